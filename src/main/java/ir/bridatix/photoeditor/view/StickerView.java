/*
 * Abstract FrameLayout that wraps a view supplied by a subclass through getMainView and lets the
 * user move it, pinch-scale it and resize it. init pads the main view, gives it a stroke
 * background, adds it as a child and attaches mTouchListener to the sticker itself. A first-finger
 * touch posts a TouchesEvent to the default EventBus. After that, one-finger moves drag the
 * sticker and two-finger moves scale it relative to the start of the pinch. The setOn... methods
 * bind SeekBars to alpha, stroke, width, text size, scale and rotation. The SeekBar given to
 * setOnScaleChanged is kept so that pinch scaling can update its progress.
 */
package ir.bridatix.photoeditor.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import ir.bridatix.photoeditor.DeHelper;
import ir.bridatix.photoeditor.R;

import org.greenrobot.eventbus.EventBus;

public abstract class StickerView extends FrameLayout {

    public static final String TAG = "stickerView";
    /**
     * When true, one-finger drags stop moving the sticker; pinch scaling still applies.
     */
    public Boolean isLock = false;
    private static final int BUTTON_SIZE_DP = 30;
    private static final int SELF_SIZE_DP = 100;
    FrameLayout.LayoutParams parms;
    int startwidth;
    int startheight;
    /**
     * View scale when the second finger went down. Each pinch move multiplies it by the spread
     * ratio, so scaling stays relative to the start of the pinch instead of compounding on every
     * event.
     */
    float startScale;
    private BorderView iv_border;
    private OnScaleListener onScaleListener;
    private SeekBar scale;
    private float this_orgX = -1;
    private float this_orgY = -1;
    /**
     * Raw screen position of the previous resize-handle event. It is replaced on every move, so
     * each move adds only the distance since the last one.
     */
    private float scale_orgX = -1;
    private float scale_orgY = -1;
    private double scale_orgWidth = -20;
    private double scale_orgHeight = -20;
    private float rotate_orgX = -1;
    private float rotate_orgY = -1;

    private float rotate_newX = -1;
    private float rotate_newY = -1;
    private float move_orgX = -1;
    private float move_orgY = -1;
    /**
     * Approximate screen center of the sticker. It is computed on a resize-handle down and used as
     * the pivot for the distance and angle tests during the move.
     */
    private double centerX = 5;
    private double centerY = 5;

    /**
     * Gesture state for the image/text branch: DRAG after a down inside the main view, ZOOM after
     * a second finger with enough spread, and NONE after a finger lifts.
     */
    private int mode = 0;
    /**
     * Finger spread when the second finger went down. It is the divisor for the pinch ratio and is
     * only used once it exceeds 10 px.
     */
    private float oldDist = 1f;
    private float oldRot = 0f;
    private float newRot = 0f;
    /**
     * dx and dy hold the last raw touch position of a drag, so each move shifts the view by the
     * distance since the previous event.
     */
    float dx = 0f, dy = 0f, x = 0f, y = 0f;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Change in the two-finger angle since the second finger went down, in degrees, recomputed on
     * each pinch move.
     */
    float angle = 0;
    /**
     * Checked once when setOnRotateListener runs; when it is false, the rotation SeekBars get no
     * listeners at all.
     */
    private boolean enableRotate = true;
    public StickerView(Context context) {
        super(context);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        init(context);
    }

    /**
     * Maps progress to alpha by dividing by 100, so progress 50 gives 0.5 and 100 gives fully
     * opaque. The listener receives the raw progress, not the fraction, and the stickerView
     * argument is the view that changes.
     */
    public void setOnAlphaChanged(final StickerView stickerView, SeekBar alpha, final OnAlphaListener onAlphaListener){
        alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                stickerView.setAlpha(i/100f);
                onAlphaListener.onAlpha(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Each progress change is passed unchanged to the listener first and then to the text
     * sticker's setStroke.
     */
    public void setOnStrokeChanged(final StickerTextView stickerView, SeekBar stroke, final OnStrokeListener listener){
        stroke.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                listener.onStrike(i);
                stickerView.setStroke(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * The max is set before the progress because SeekBar clamps progress to its current max, so
     * the current width is not cut down to the previous max. The listener is called once at once
     * with the width in pixels, which is 0 if the sticker is not yet laid out, and again on every
     * change.
     */
    public void setOnWidthText(final StickerTextView stickerView, SeekBar widthText, int imageHeight, final OnWidthTextListener listener){
        int widthPix = stickerView.getWidth();
        widthText.setMax(imageHeight);
        widthText.setProgress(widthPix);

        listener.onWidthText(widthPix);
        widthText.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                listener.onWidthText(i);
                stickerView.setWidthText(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Starts the bar at the sticker's text size, converted from pixels to dp by DeHelper, and
     * reports that value to the listener at once. Later progress values, limited to 72, go
     * straight to setTextSize and the listener.
     */
    public void setOnTextSize(final StickerTextView stickerView, SeekBar textSize, Context context, final OnWidthTextListener listener){
        int textSizePix = (int) DeHelper.convertPixelsToDp(stickerView.getTextSize(), context);

        textSize.setProgress(textSizePix);
        listener.onWidthText(textSizePix);
        textSize.setMax(72);
        textSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                listener.onWidthText(i);
                stickerView.setTextSize(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Keeps the SeekBar in the scale field so pinch gestures can move it too. Progress is the
     * scale times 100: 100 is natural size and 250 gives 2.5 on both axes. The listener gets the
     * resulting scaleX.
     */
    public void setOnScaleChanged(final StickerView stickerView, SeekBar scale, final OnScaleListener onScaleListener){
        this.scale = scale;
        scale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                stickerView.setScaleX(i/100f);
                stickerView.setScaleY(i/100f);
                onScaleListener.onScale(stickerView.getScaleX());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Each progress value is used directly as degrees: x and y tilt the view around its horizontal
     * and vertical axes, and z is the in-plane rotation. The listener receives the same integer.
     */
    public void setOnRotateListener(final StickerView stickerView, SeekBar x,SeekBar y,SeekBar z, final OnRotateListener onRotateListener){
        if(enableRotate){
            x.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    stickerView.setRotationX(i);
                    onRotateListener.onRotateX(i);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            y.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    stickerView.setRotationY(i);
                    onRotateListener.onRotateY(i);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            z.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    stickerView.setRotation(i);
                    onRotateListener.onRotateZ(i);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

    }

    /**
     * Runs from every constructor, so getMainView is called before any subclass constructor body
     * or field initializer has run. The subclass must be able to return its view at that point,
     * and must return the same view on each call.
     */
    private void init(Context context) {
        iv_border = new BorderView(context);
        iv_border.setTag("iv_border");

        // Half of the 30 dp button size, in pixels.
        int borderSize = convertDpToPixel(BUTTON_SIZE_DP, getContext()) / 2;
        int selfSize = convertDpToPixel(SELF_SIZE_DP, getContext());

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        FrameLayout.LayoutParams mainLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // 3 dp of padding on every side of the main view, converted to pixels for this screen's
        // density.
        int padding = convertDpToPixel(3, getContext());
        getMainView().setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams imgLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imgLp.setMargins(borderSize,borderSize,borderSize,borderSize);

        FrameLayout.LayoutParams ivScaleLp = new FrameLayout.LayoutParams(convertDpToPixel(BUTTON_SIZE_DP, getContext()), convertDpToPixel(BUTTON_SIZE_DP, getContext()));
        ivScaleLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        FrameLayout.LayoutParams ivRotateLp = new FrameLayout.LayoutParams(convertDpToPixel(BUTTON_SIZE_DP, getContext()), convertDpToPixel(BUTTON_SIZE_DP, getContext()));
        ivRotateLp.gravity = Gravity.TOP | Gravity.RIGHT;

        FrameLayout.LayoutParams ivFlipLp = new FrameLayout.LayoutParams(convertDpToPixel(BUTTON_SIZE_DP, getContext()), convertDpToPixel(BUTTON_SIZE_DP, getContext()));
        ivFlipLp.gravity = Gravity.TOP | Gravity.LEFT;

        FrameLayout.LayoutParams ivBorderScaleLp = new FrameLayout.LayoutParams(convertDpToPixel(BUTTON_SIZE_DP, getContext()), convertDpToPixel(BUTTON_SIZE_DP, getContext()));
        ivBorderScaleLp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        // The sticker itself is wrap-content and centered in its parent until a resize writes
        // explicit sizes into its layout params.
        setLayoutParams(lp);
        getMainView().setBackgroundResource(R.drawable.ic_stroke);
        addView(getMainView(), mainLp);
        // The listener is set on the sticker, so in onTouch the view is this sticker and its tag
        // picks the branch.
        setOnTouchListener(mTouchListener);

    }
    /**
     * True only when the main view's Y rotation is exactly -180 degrees; 180 or any other value
     * counts as not flipped.
     */
    public boolean isFlip() {
        return getMainView().getRotationY() == -180f;
    }
    /**
     * Plain Euclidean distance; for (0,0) and (3,4) it returns 5.
     */
    private double getLength(double x1, double y1, double x2, double y2) {
        return Math.sqrt(Math.pow((y2 - y1), 2) + Math.pow((x2 - x1), 2));
    }
    /**
     * Converts raw screen coordinates to coordinates relative to the parent by subtracting the
     * parent's x and y.
     */
    private float[] getRelativePos(float absX, float absY) {
        return new float[] {
                absX - ((View) getParent()).getX(),
                absY - ((View) getParent()).getY()
        };
    }
    /**
     * Handles the sticker's own gestures and the resize handle. It returns true for every event,
     * so the rest of the gesture keeps reaching this listener.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motion) {


            if (view.getTag().equals("image")|view.getTag().equals("text")) {


                // Masking drops the pointer index bits, so a second finger arrives as
                // ACTION_POINTER_DOWN whatever its index.
                switch (motion.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Posted on every first-finger down, before the mode is decided, so
                        // subscribers learn which sticker was touched even when no drag follows.
                        EventBus.getDefault().post(new TouchesEvent(view, view.getId()));

                        if (view.getTag().equals("text")) {

                        }
                        else if( view.getTag().equals("image")){


                        }

                        startwidth= getMainView().getWidth();
                        startheight = getMainView().getHeight();

                        // Raw coordinates are screen-based and do not shift when the view itself
                        // moves, so the deltas between events stay correct during a drag.
                        dx = motion.getRawX();
                        dy = motion.getRawY();


                        Log.d("viewQQ", startwidth + ", " + startheight + ", " + dx + ", " + dy);
                        // Dragging only starts when the touch lands inside the main view
                        if (

                                getMainView().getLeft() < motion.getX()
                                && motion.getX() < getMainView().getRight()
                                && getMainView().getTop() < motion.getY()
                                && motion.getY() < getMainView().getBottom()
                        ) {
                            mode = DRAG;
                        } else {
                            // A value matching neither DRAG nor ZOOM, so one-finger moves that
                            // start outside the main view do nothing.
                            mode = 2222;
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        oldDist = spacing(motion);
                        startScale = view.getScaleX();
                        // ZOOM is entered only when the spread is over 10 px, so the pinch ratio
                        // never divides by a near-zero spread.
                        if (oldDist > 10f) {
                            mode = ZOOM;
                        }
                        // Starting angle of the two fingers; later moves subtract it to get angle.
                        oldRot = rotation(motion);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting any finger that is not the last ends both drag and zoom, and the
                        // remaining finger cannot drag again until a new first-finger down.
                        mode = NONE;

                        break;


                    case MotionEvent.ACTION_MOVE:

                        if (mode == DRAG) {
                            if (!isLock) {
                                x = motion.getRawX();
                                y = motion.getRawY();

                                // Moves by the integer part of the change since the last event,
                                // then makes this event the new reference. For example, a last raw
                                // x of 100 and a new one of 112.7 moves the view 12 px and stores
                                // 112.7.
                                view.setX(view.getX() + (int) (x - dx));
                                dx = x;
                                view.setY(view.getY() + (int) (y - dy));
                                dy = y;
                            }
                        } else if (mode == ZOOM && motion.getPointerCount() == 2) {
                            newRot = rotation(motion);
                            angle = (newRot - oldRot);
                            x = motion.getRawX();
                            y = motion.getRawY();
                            float newDist=spacing(motion);

                            if (newDist > 10f) {

                                // Ratio of the current spread to the spread at pointer-down, times
                                // the scale at pointer-down. For example, 100 px at pointer-down
                                // and 150 px now applies 1.5 to the scale the pinch started from.
                                float scale = newDist / oldDist*startScale;
                                // Pinch scales of 0.1 or below are ignored, so the sticker cannot
                                // collapse to nothing.
                                if(scale>0.1){
                                    view.setScaleX(scale);
                                    view.setScaleY(scale);

                                    if (StickerView.this.scale != null) {
                                        // Mirrors the scale into the bound SeekBar as the scale
                                        // times 100, capped at 400: 1.5 gives 150 and 5.0 gives
                                        // 400.
                                        StickerView.this.scale.setProgress(Math.min((int) (scale * 100),400));


                                    }

                                }

                            }
                        }
                        break;
                }

            } else if (view.getTag().equals("iv_scale")) {

                // Uses the unmasked action, so only plain down and move events reach the cases
                // below.
                switch (motion.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this_orgX = getX();
                        this_orgY = getY();

                        scale_orgX = motion.getRawX();
                        scale_orgY = motion.getRawY();

                        // Wrap-content params become the current size, so a resize grows or
                        // shrinks from what is shown.
                        getLayoutParams().width = getWidth();
                        getLayoutParams().height = getHeight();
                        scale_orgWidth = getLayoutParams().width;
                        scale_orgHeight = getLayoutParams().height;

                        rotate_orgX = motion.getRawX();
                        rotate_orgY = motion.getRawY();

                        // Adds the parent's x and half the sticker's width to the sticker's x,
                        // which approximates the sticker's center in the same screen coordinates
                        // as getRawX.
                        centerX = getX() + ((View)getParent()).getX() + getWidth() / 2f;

                        // Looks up the system status bar height by resource name, leaving it at 0
                        // when the platform does not define it. It is added to centerY so that the
                        // center lines up with raw y, which counts from the top of the screen.
                        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                        double statusBarHeight = 0;
                        if(resourceId > 0) {
                            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                        }

                        centerY = getY() + ((View)getParent()).getY() + statusBarHeight + getHeight() / 2f;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        rotate_newX = motion.getRawX();
                        rotate_newY = motion.getRawY();

                        // Degrees between the direction of this move and the direction from the
                        // center to the previous touch point. A value near 0 or near 180 means the
                        // finger is moving along that radial line.
                        double angle_diff = Math.abs(Math.atan2(motion.getRawY() - scale_orgY, motion.getRawX() - scale_orgX) - Math.atan2(scale_orgY - centerY, scale_orgX - centerX)) * 180 / Math.PI;

                        double length1 = getLength(centerX, centerY, scale_orgX, scale_orgY);
                        double length2 = getLength(centerX, centerY, motion.getRawX(), motion.getRawY());

                        int fixSize = convertDpToPixel(SELF_SIZE_DP, getContext());

                        // Grows only when the finger is farther from the center than at the
                        // previous event and moves within 25 degrees of the radial line. Both
                        // sides grow by the larger axis move, rounded, so a move of 7.4 px across
                        // and 3 px down adds 7 px to both width and height.
                        if (length2 > length1 && (angle_diff < 25 || Math.abs(angle_diff-180) < 25)) {
                            double a = Math.abs(motion.getRawX() - scale_orgX);
                            double b = Math.abs(motion.getRawY() - scale_orgY);

                            double diff = Math.max(a, b);
                            diff = Math.round(diff);

                            ViewGroup.LayoutParams lp = getLayoutParams();
                            lp.width += diff;
                            lp = getLayoutParams();
                            lp.height += diff;

                            onScaling(true);
                        } else if (length2 < length1 && (angle_diff < 25 || Math.abs(angle_diff-180) < 25)) {
                            // Shrinking is allowed only while both sides are over half of
                            // SELF_SIZE_DP (50 dp), which gives the sticker a lower size bound.
                            if (getLayoutParams().width > fixSize / 2 && getLayoutParams().height > fixSize / 2) {
                                double a = Math.abs(motion.getRawX() - scale_orgX);
                                double b = Math.abs(motion.getRawY() - scale_orgY);

                                double diff = Math.max(a, b);
                                diff = Math.round(diff);

                                ViewGroup.LayoutParams lp = getLayoutParams();
                                lp.width -= diff;
                                lp = getLayoutParams();
                                lp.height -= diff;

                                onScaling(false);
                            }
                        }

                        double rot = (Math.atan2(motion.getRawY() - centerY, motion.getRawX() - centerX) * 180 / Math.PI);

                        // Makes this event the reference for the next move, so the distance and
                        // angle tests work on per-event steps.
                        rotate_orgX = rotate_newX;
                        rotate_orgY = rotate_newY;
                        scale_orgX = motion.getRawX();
                        scale_orgY = motion.getRawY();

                        // The layout params were changed in place, so requestLayout is needed for
                        // the new size to take effect.
                        postInvalidate();
                        requestLayout();
                        break;
                }
            }
            return true;
        }
    };
    /**
     * Subclass hook called after each resize step, with true after growing and false after
     * shrinking; the default does nothing.
     */
    protected void onScaling(boolean scaleUp) {

    }

    /**
     * Empty hook that subclasses can override.
     */
    protected void onRotating() {

    }
    /**
     * The main view doubles as the border view.
     */
    protected View getImageViewBorder() {
        return getMainView();
    }

    /**
     * Supplies the content view; it is called from init during construction, so see the rule
     * there.
     */
    protected abstract View getMainView();

    /**
     * Scales by densityDpi / 160 and truncates: 30 dp at 480 dpi gives 90 px, and at 420 dpi gives
     * 78.75, stored as 78.
     */
    private static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    /**
     * On every draw, paints a 4 px white outline the size of the main view, starting at this
     * view's top-left corner.
     */
    private class BorderView extends View {

        public BorderView(Context context) {
            super(context);
        }

        public BorderView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public BorderView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            FrameLayout.LayoutParams lp = (LayoutParams) getLayoutParams();
            Rect rect = new Rect();
            rect.left = 0;
            rect.top = 0;
            rect.right = getMainView().getWidth();
            rect.bottom = getMainView().getHeight();

            Log.d("stroke", rect.left + ", " + rect.top + ", " + rect.right + ", " + rect.bottom);

            Paint paint = new Paint();
            paint.setStrokeWidth(4);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);

            canvas.drawRect(rect, paint);
        }
    }


    public interface OnScaleListener {
        void onScale(float scale);
    }
    /**
     * Receives the raw alpha progress, not the 0 to 1 alpha set on the view.
     */
    public interface OnAlphaListener {
        void onAlpha(float alpha);
    }
    public interface OnStrokeListener {
        void onStrike(float stroke);
    }
    /**
     * Receives a width in pixels or a text size progress, depending on which binder registered it.
     */
    public interface OnWidthTextListener {
        void onWidthText(float widthpx);
    }
    /**
     * Each method receives the progress value that was applied as degrees.
     */
    public interface OnRotateListener {
        void onRotateX(int x);
        void onRotateY(int y);
        void onRotateZ(int z);
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) {
        // Uses pointers 0 and 1 in view coordinates, so the event must carry at least two
        // pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the degree to be rotated by.
     *
     * @return Degrees
     */
    private float rotation(MotionEvent event) {
        // Angle of the line from pointer 1 to pointer 0, in degrees from -180 to 180. The
        // difference between two calls gives the twist of the pinch.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

}
