// Stand-in for com.flask.colorpicker.ColorPickerView (QuadFlask colorpicker, not served here): a
// hue/saturation wheel usable from XML layouts. A touch picks the hue by angle and the saturation
// by distance from the centre; the lightness comes from a LightnessSlider (1 = full). It starts on
// white (the centre).
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    private final float[] hsv = {0f, 0f, 1f};
    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    {
        markerEdgePaint.setStyle(Paint.Style.STROKE);
        markerEdgePaint.setStrokeWidth(3f);
        markerEdgePaint.setColor(Color.BLACK);
    }

    public ColorPickerView(Context context) {
        super(context);
    }

    /**
     * Layout attributes go only to View in this stub, whereas the library reads its own picker
     * attributes from them too, such as the initial colour and wheel density.
     */
    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getSelectedColor() {
        return Color.HSVToColor(hsv);
    }

    /**
     * Called by LightnessSlider with 0 (black) to 1 (full colour).
     */
    public void setLightness(float lightness) {
        hsv[2] = lightness;
        invalidate();
    }

    private float radius() {
        return Math.max(1f, Math.min(getWidth(), getHeight()) / 2f - 12f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float cx = w / 2f;
        float cy = h / 2f;
        int[] hues = new int[7];
        for (int i = 0; i < 7; i++) {
            hues[i] = Color.HSVToColor(new float[]{(i * 60) % 360, 1f, 1f});
        }
        wheelPaint.setShader(new SweepGradient(cx, cy, hues, null));
        whitePaint.setShader(new RadialGradient(cx, cy, radius(), Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        canvas.drawCircle(cx, cy, r, wheelPaint);
        canvas.drawCircle(cx, cy, r, whitePaint);
        double angle = Math.toRadians(hsv[0]);
        float mx = cx + (float) Math.cos(angle) * hsv[1] * r;
        float my = cy + (float) Math.sin(angle) * hsv[1] * r;
        markerPaint.setColor(getSelectedColor());
        canvas.drawCircle(mx, my, 10f, markerPaint);
        canvas.drawCircle(mx, my, 10f, markerEdgePaint);
    }

    /**
     * A touch here sets a continuous hue and saturation from the point, whereas the library snaps
     * to the nearest drawn colour circle and notifies its colour listeners; this stub keeps no
     * listeners.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float dx = event.getX() - getWidth() / 2f;
            float dy = event.getY() - getHeight() / 2f;
            float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
            hsv[0] = hue < 0 ? hue + 360f : hue;
            hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / radius());
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
