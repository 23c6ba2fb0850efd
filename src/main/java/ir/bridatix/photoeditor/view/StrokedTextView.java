/*
 * When strokeWidth is positive, each frame draws the text twice. The first pass uses a stroking
 * paint in strokeColor, and the second is the normal fill pass with the original colours on top.
 * Because a stroke is centred on the glyph outline, the fill covers its inner half, so a width of
 * 8 shows about 4 px of outline outside the letters.
 */
package ir.bridatix.photoeditor.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws an outline of strokeWidth px in strokeColor under its text. A width of 0
 * draws no outline.
 */
public class StrokedTextView extends TextView {

    private float strokeWidth = 0;
    private int strokeColor = Color.WHITE;
    /**
     * True only between the colour swap and its restore in onDraw.
     */
    private boolean drawingStroke = false;

    public StrokedTextView(Context context) {
        super(context);
    }

    public StrokedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float get_strokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        invalidate();
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        invalidate();
    }

    @Override
    public void invalidate() {
        // Colour swaps inside onDraw must not schedule another draw.
        if (!drawingStroke) super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            drawingStroke = true;
            // The whole ColorStateList is kept, not just the current colour, so state-dependent
            // colours come back after the stroke pass.
            ColorStateList textColors = getTextColors();
            TextPaint paint = getPaint();
            setTextColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            // Round joins keep the outline's corners rounded instead of mitred spikes on sharp
            // glyph angles.
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeWidth);
            super.onDraw(canvas);
            // FILL must be restored before the second pass, or the text would be drawn as an
            // outline only.
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColors);
            drawingStroke = false;
        }
        super.onDraw(canvas);
    }
}
