// Stand-in for br.com.simplepass.loadingbutton.customViews.CircularProgressButton
// (loading-button-android 2.x, not served here): a plain Button usable from XML layouts. Loading
// disables it and shows an ellipsis, done fills it with the colour and shows the icon, revert
// restores the label, background and icon it had before.
package br.com.simplepass.loadingbutton.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class CircularProgressButton extends Button {

    private CharSequence savedText;
    private Drawable savedBackground;
    private Drawable[] savedDrawables;

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnimation() {
        saveState();
        setEnabled(false);
        setText("\u2026");
    }

    public void doneLoadingAnimation(int fillColor, Bitmap bitmap) {
        saveState();
        setEnabled(false);
        setText("");
        setBackgroundColor(fillColor);
        setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), bitmap), null, null);
    }

    public void revertAnimation() {
        if (savedText != null) {
            setText(savedText);
            setBackground(savedBackground);
            setCompoundDrawablesWithIntrinsicBounds(savedDrawables[0], savedDrawables[1], savedDrawables[2], savedDrawables[3]);
            savedText = null;
        }
        setEnabled(true);
    }

    /**
     * Keeps the idle look once, so a done after a start still reverts to the idle label.
     */
    private void saveState() {
        if (savedText == null) {
            savedText = getText();
            savedBackground = getBackground();
            savedDrawables = getCompoundDrawables();
        }
    }
}
