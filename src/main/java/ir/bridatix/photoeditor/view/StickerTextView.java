/*
 * Wraps one AutoResizeTextView as a sticker's content and forwards text, color, font, rotation,
 * stroke, shadow and gradient settings to it. getMainView creates that view on first call and
 * caches it in tv_main. Stroke and shadow calls also grow the text view's width and height from a
 * cached base size in w and h. strokeOrShadow records which of the two ran last, so the base size
 * is re-read when switching between them. Setters that null-check tv_main do nothing before
 * getMainView has run.
 */
package ir.bridatix.photoeditor.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ir.bridatix.photoeditor.R;

public class StickerTextView extends StickerView {
    /**
     * Assigned only by getMainView; null until then.
     */
    private AutoResizeTextView tv_main;
    /**
     * 0 before any stroke or shadow call, 1 after setStroke, 2 after setShadow.
     */
    int strokeOrShadow = 0;
    /**
     * Base width and height that stroke and shadow growth is added to; 0 means not captured yet.
     */
    int w, h;
    int widthStroke;
    int gravity = 0;
    /**
     * True when the last setShadow call changed the radius, so the next offset-only call re-reads
     * the grown size as its base.
     */
    boolean editShadowRadius = false;

    public StickerTextView(final Context context) {
        super(context);
    }

    public StickerTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public StickerTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getMainView() {
        // Returns the cached view after the first call, so setup runs once.
        if (tv_main != null) return tv_main;


        tv_main = new AutoResizeTextView(getContext());
        // The same WRAP_CONTENT, centered params object is set on both this sticker and the text
        // view.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        tv_main.setGravity(Gravity.CENTER);
        // Kept in step with the text view so getGravity reports CENTER until setGravity changes
        // it.
        gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        tv_main.setLayoutParams(layoutParams);
        invalidate();
        requestLayout();
        return tv_main;
    }

    public void setJustify(int jus) {
        tv_main.setJustificationMode(jus);
    }

    public int getGravity() {
        return this.gravity;
    }

    public float getStroke() {
        if (tv_main != null) {
            return tv_main.get_strokeWidth();
        }
        return 0;
    }

    public void setWidthText(int width) {
        ViewGroup.LayoutParams lp = tv_main.getLayoutParams();
        lp.width = width; // Use pixel values or WRAP_CONTENT / MATCH_PARENT etc.
        tv_main.setLayoutParams(lp);
    }

    public void setTextSize(float size) {
        tv_main.setTextSize(size);
    }

    public float getTextSize() {
        return tv_main.getTextSize();
    }

    public float getRadiusShadow() {
        if (tv_main != null) {
            return tv_main.getRadius_shadow();
        }
        return 0;
    }

    /**
     * Reads TextView's own shadow radius, not the value that AutoResizeTextView.setShadow stores
     * and getRadiusShadow returns.
     */
    public float getShadowRadius() {
        if (tv_main != null) {
            return tv_main.getShadowRadius();
        }
        return 0;
    }

    public float getShadowDx() {
        if (tv_main != null) {
            // Returns the stored offset plus 50, e.g. dx -5 gives 45.
            return tv_main.getDx100();
        }
        return 0;
    }

    public float getShadowDy() {
        if (tv_main != null) {
            return tv_main.getDy100();
        }
        return 0;
    }

    public void setStroke(int sizeStroke) {
        // Re-reads the base size when none is cached or the last call was setShadow, so the stroke
        // is not added on top of shadow growth.
        if (w == 0 || h == 0 || strokeOrShadow == 2) {

            w = tv_main.getWidth();
            h = tv_main.getHeight();
        }
        strokeOrShadow = 1;
        // Grows from the base once, e.g. base 200 with stroke 10 gives 210; repeated calls reuse
        // that base instead of accumulating.
        tv_main.setWidth(w + sizeStroke);
        tv_main.setHeight(h + sizeStroke);
        if (tv_main != null) {
            tv_main.setStrokeWidth(sizeStroke);
        }
    }

    public void setShadow(int radius, int dx, int dy, int color) {
        // Re-reads the base size when none is cached or the last call was setStroke.
        if (w == 0 || h == 0 || strokeOrShadow == 1) {

            w = tv_main.getWidth();
            h = tv_main.getHeight();
        }
        // Compares against the radius from the previous call, since tv_main.setShadow below stores
        // the new one. A new radius grows the view by 1.7 times it, e.g. base 200 with radius 10
        // gives 217.
        if (radius != tv_main.getRadius_shadow()) {
            tv_main.setWidth((int) (w + 1.7 * radius));
            tv_main.setHeight((int) (h + 1.7 * radius));
            editShadowRadius = true;
        } else {
            // After a radius change, the grown size becomes the new base before offsets are added.
            if (editShadowRadius && strokeOrShadow == 2) {

                w = tv_main.getWidth();
                h = tv_main.getHeight();
            }
            // Offsets count on both sides, so base 200 with dx -5 gives width 210.
            tv_main.setWidth(w + 2 * Math.abs(dx));
            tv_main.setHeight(h + 2 * Math.abs(dy));
            editShadowRadius = false;
        }
        strokeOrShadow = 2;
        if (tv_main != null) {
            tv_main.setShadow(radius, dx, dy, color);
        }

    }

    public void setText(String text) {
        if (tv_main != null) {
            tv_main.setText(text);
        }
    }

    public void setLines(int line) {
        if (tv_main != null) {
            // Single-line mode is turned off first so the requested line count can apply.
            tv_main.setSingleLine(false);
            tv_main.setLines(line);
        }
        invalidate();
        requestLayout();
    }

    public void setColor(int color) {
        if (tv_main != null) {
            tv_main.setTextColor(color);
        }
        invalidate();
        requestLayout();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        if (tv_main != null) {
            tv_main.setGravity(gravity);
        }
    }

    public void setfont(Typeface font) {
        tv_main.setTypeface(font);
    }

    public void setrotationxy(float rotationX, float rotationY) {
        if (tv_main != null) {
            tv_main.setRotationX(rotationX);
            tv_main.setRotationY(rotationY);
        }
    }

    public void setrotation(float rot) {
        if (tv_main != null) {
            tv_main.setRotation(rot);
        }
    }

    public void setSTROKE(int str) {
        if (tv_main != null) {
            tv_main.setStroke(str);
        }
    }

    public void setSTROKECOLOR(int col) {
        if (tv_main != null) {
            tv_main.setStrokeColor(col);
        }
    }

    public void setOpacity(float alpha) {
        if (tv_main != null) {
            tv_main.setAlpha(alpha);
        }
    }

    /**
     * The flag is static, so this switches gradient drawing off for every AutoResizeTextView, not
     * only this sticker.
     */
    public void GradiantFalse() {
        AutoResizeTextView.isgradiant = false;
    }

    public void GradiantTrue() {
        AutoResizeTextView.isgradiant = true;
    }

    /**
     * coordinates[0] becomes X0, coordinates[1] X1 and coordinates[2] Y0.
     */
    public void setGradiant(int[] coordinates, int[] colors) {
        if (tv_main != null) {
            // coordinates needs at least three elements; Y1 is always 0.
            tv_main.setGradiant(coordinates[0], coordinates[1], coordinates[2], 0, colors);
        }
    }

    public String getText() {
        if (tv_main != null) {
            return tv_main.getText().toString();
        }
        return null;
    }

    public void setzoomwithseekbar(int number) {
        if (tv_main != null) {
            // Width and height get the same value, so the sticker stays square; getzoomxy reads
            // the width back.
            getLayoutParams().width = number;
            getLayoutParams().height = number;
            invalidate();
            requestLayout();
        }
    }

    public float getzoomxy() {
        if (tv_main != null) {
            return getLayoutParams().width;
        }
        return 0;
    }

    /**
     * Divides by the display's scaled density, e.g. 30 px at 3.0 gives 10 sp.
     */
    public static  float pixelsToSp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }


    public void hideBorderNAll() {
        if (getImageViewBorder() != null) {
            getImageViewBorder().setBackground(null);
        }
    }

    /**
     * Sets the ic_stroke drawable as the border view's background; hideBorderNAll clears it again.
     */
    public void showBorderNAll() {
        if (getImageViewBorder() != null) {
            getImageViewBorder().setBackgroundResource(R.drawable.ic_stroke);
        }
    }

    @Override
    protected void onScaling(boolean releaseListener) {
        super.onScaling(releaseListener);
    }


}
