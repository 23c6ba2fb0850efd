package ir.bridatix.photoeditor.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoResizeTextView extends StrokedTextView {
    private int SizeStroke = 0;
    private float radius_shadow = 0;
    private float dx_shadow = 0;
    private float dx100 = 0;
    private float dy_shadow = 0;
    private float dy100 = 0;
    private int colorshadow = Color.BLACK;
    /**
     * Static, so one flag is shared by every instance; setting it from one view affects all of
     * them.
     */
    public static Boolean isgradiant = false;
    private float x0_gra = 90, x1_gra = 0, y0_gra = 0, y1_gra = 0;
    private int[] colorgradiant1 = new int[2];
    private int strokecolor;
    private int ColorStroke = Color.WHITE;

    public AutoResizeTextView(Context context) {
        super(context);
        initialize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {

    }

    public float getDx100() {
        return dx100;
    }

    public float getDy100() {
        return dy100;
    }

    @Override
    public void setText(final CharSequence text, TextView.BufferType type) {
        super.setText(text, type);

    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
    }

    public void setStroke(int size) {
        this.SizeStroke = size;
        invalidate();
        requestLayout();
    }


    public float getRadius_shadow() {
        return radius_shadow;
    }

    public void setShadow(float radius, float dx, float dy, int color) {
        this.radius_shadow = radius;
        this.dx_shadow = dx;
        this.dy_shadow = dy;
        // Stores the offsets shifted by 50, so getDx100 and getDy100 never return the raw values;
        // for example, dx -10 is stored as 40.
        dx100 = dx + 50;
        dy100 = dy + 50;

        this.colorshadow = color;

        invalidate();
        requestLayout();
    }


    /**
     * X0, X1, Y0 and Y1 go to x0_gra, x1_gra, y0_gra and y1_gra. This call also turns on the
     * shared static flag for all instances.
     */
    public void setGradiant(int X0, int X1, int Y0, int Y1, int[] color1) {
        this.x0_gra = X0;
        this.x1_gra = X1;
        this.y0_gra = Y0;
        this.y1_gra = Y1;

        this.colorgradiant1 = color1;
        isgradiant = true;
        invalidate();
        requestLayout();

    }

    /**
     * Draws the text twice. The first pass uses the shadow layer with no shader. The second pass
     * draws again after the text colors captured at the start are restored, with the gradient from
     * (X0, Y0) to (X1, Y1) as its shader while the gradient flag is on.
     */
    @Override
    public void onDraw(Canvas canvas) {
        ColorStateList oldColors = this.getTextColors();
        TextPaint paint = getPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setShadowLayer(radius_shadow, dx_shadow, dy_shadow, colorshadow);
        // Clears any shader still on the shared paint, so the fill pass draws plain colored text.
        paint.setShader(null);

        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        this.setTextColor(oldColors);
        if (isgradiant)
            paint.setShader(new LinearGradient(x0_gra, y0_gra, x1_gra, y1_gra, colorgradiant1, null, Shader.TileMode.CLAMP));

        super.onDraw(canvas);
    }


}
