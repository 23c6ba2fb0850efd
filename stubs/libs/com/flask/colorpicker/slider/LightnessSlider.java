// Stand-in for com.flask.colorpicker.slider.LightnessSlider (QuadFlask colorpicker, not served
// here): a horizontal black-to-white bar usable from XML layouts. A touch sets the lightness of
// the linked ColorPickerView's colour (left end black, right end full colour).
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;

public class LightnessSlider extends View {

    private ColorPickerView colorPicker;
    private float lightness = 1f;
    private final Paint barPaint = new Paint();
    private final Paint handlePaint = new Paint();

    {
        handlePaint.setColor(Color.RED);
        handlePaint.setStrokeWidth(6f);
    }

    public LightnessSlider(Context context) {
        super(context);
    }

    public LightnessSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorPicker(ColorPickerView colorPicker) {
        this.colorPicker = colorPicker;
        colorPicker.setLightness(lightness);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bar always runs from black to white here, whereas the library's slider shades from
        // black to the linked picker's current colour.
        barPaint.setShader(new LinearGradient(0, 0, w, 0, Color.BLACK, Color.WHITE, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), barPaint);
        float x = lightness * getWidth();
        canvas.drawLine(x, 0, x, getHeight(), handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            lightness = Math.max(0f, Math.min(1f, event.getX() / Math.max(1, getWidth())));
            if (colorPicker != null) {
                colorPicker.setLightness(lightness);
            }
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
