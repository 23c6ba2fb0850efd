package ir.bridatix.photoeditor.Fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import com.orhanobut.dialogplus.DialogPlus;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.bridatix.photoeditor.Adapters.AdapterDragLayout;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.Models.ModelLayout;
import ir.bridatix.photoeditor.R;
import ir.bridatix.photoeditor.view.StickerImageView;
import ir.bridatix.photoeditor.view.StickerTextView;
import ir.bridatix.photoeditor.view.StickerView;
import ir.bridatix.photoeditor.view.TouchesEvent;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment holding the sticker canvas (photoEditor_main) and its settings bar. A few int and
 * boolean fields act as small state machines: select_image_color marks picking a color from the
 * image, while status_select_color and selectColor decide where a chosen color goes.
 */
public class PhotoEditor extends Fragment {

    Spinner blendSpinner;
    Switch photoEditorSetting_enable_palette;
    private Button choose_from_images_color, choose_from_color_picker;
    /**
     * True while the next color is to be taken from the image. While it is set, touching an image
     * sticker opens no settings and its selection border is not toggled.
     */
    private boolean select_image_color = false;
    /**
     * Mirrors photoEditorSetting_enable_palette. Palette taps are ignored while it is false.
     */
    private boolean enable_color_sticker = false;
    private LinearLayout pixel_color_layout;
    /**
     * Target of the Set button in pixel_color_layout. 0 means nothing; 1 means the touched text
     * sticker, fill and stroke; 2 means the image sticker whose id is in idSelectImage.
     */
    int status_select_color = 0;
    /**
     * View id of the image sticker to recolor under status 2. 0 means none is stored, and Set then
     * does nothing.
     */
    int idSelectImage = 0;
    /**
     * Where the FragmentColorPicker result goes: 1 is text stroke, 2 is text shadow, 3 is the
     * image sticker color. Any other value only hides the picker.
     */
    int selectColor = 0;
    RelativeLayout photoEditorSetting_seekbarSec, photoPalletLayout;
    ImageView Setting_seekbar_alpha, Setting_seekbar_del, Setting_seekbar_rotate, Setting_seekbar_transition;
    ImageView Setting_seekbar_scale, Setting_seekbar_size, Setting_seekbar_stroke, Setting_seekbar_shadow;
    LinearLayout photoEditorSetting_menu_stroke;
    ScrollView photoEditorSetting_menu_shadow;
    ImageView Setting_pallet_layout, Setting_seekbar_gravity, Setting_seekbar_palette_sicker;
    FrameLayout photoEditorSetting_menu_alpha, photoEditorSetting_menu_3drotate;
    FrameLayout photoEditorSetting_menu_scale, photoEditorSetting_menu_text_size, photoEditorSetting_menu_width_text, photoEditorSetting_menu_transition;
    LinearLayout photoEditorSetting_menu_text_gravity;
    ImageView Setting_seekbar_change_color, Setting_size_text;
    LinearLayout photoEditorSetting_menu_palette_sticker;
    FrameLayout photoEditorSetting_menu_change_color;
    LinearLayout photoEditorSetting_color_palette;
    LinearLayout color_picker;
    ImageView text_change_gravity_left, text_change_gravity_center, text_change_gravity_right;
    Switch text_change_enable_gravity;
    public static DialogPlus dialog;
    FrameLayout photoEditor_main;
    HorizontalScrollView photoEditorSetting_menu;
    TextView Setting_megdar;
    SeekBar Setting_seekbar;
    /**
     * Layers shown by dragLayoutAdapter. Delete removes the entry whose view is the removed
     * sticker, matched by reference.
     */
    public ArrayList<ModelLayout> allViewScreen;
    RelativeLayout photoEditorSetting_menubarSec;
    AdapterDragLayout dragLayoutAdapter;

    private ImageView align;
    private ImageView align_top, align_down, align_right, align_left, align_vertical_center, align_horizontal_center;
    private ImageView scroll;
    private ConstraintLayout layoutScroll, layoutAlign;

    SeekBar seekBarShadowRadius, seekBarShadowX, seekBarShadowY;
    LinearLayout linear_stroke_color_simple, linear_shadow_color_simple;

    private TextView textScale, textX, textY, textZ, textAlpha, textTextSize, textWidthText, textStroke;
    private SeekBar seekbarTextSize, seekBarWidthText;
    private SeekBar seekBarX, seekBarY, seekBarZ, seekBarScale, seekBarAlpha;
    private SeekBar seekBarStroke;

    private ImageView trans_up, trans_down, trans_left, trans_right;

    /**
     * Read by every setShadowText call in this class. Both the shadow palette and the picker under
     * selectColor 2 change it.
     */
    int colorShadow = Color.BLACK;
    int colorStroke = Color.BLACK;
    int selectedTextColor = Color.parseColor("#FFFFFF");

    /**
     * Replaced on every qualifying touch. Setting_seekbar_del removes this view from the canvas.
     */
    View viewMayBeShouldDel = null;

    /**
     * Reacts to a touched sticker view: wires the settings panels, alignment buttons,
     * color palettes, text gravity and shadow controls for that view.
     */
    @Subscribe
    public void onMessageEvent(final TouchesEvent event) {
        Log.e("onMessageEvent", "event(ViewId):" + event.id);
        // By precedence this reads (image sticker and not picking a color) or text sticker. While
        // select_image_color is true, touching an image sticker leaves the settings panels as they
        // are, but a text sticker is always set up.
        if ((!select_image_color && photoEditor_main.findViewById(event.id) instanceof StickerImageView) || photoEditor_main.findViewById(event.id) instanceof StickerTextView) {
            blendSpinner.setVisibility(View.GONE);
            // The swatch shows selectedTextColor, the color the Set button applies.
            pixel_color_layout.findViewById(R.id.view).setBackgroundColor(selectedTextColor);
            // The delete button removes whatever this field holds when it is tapped.
            viewMayBeShouldDel = photoEditor_main.findViewById(event.id);
            // Every listener below is set again on each qualifying touch and replaces the previous
            // one. Each lambda captures this event, so the controls act on the sticker from the
            // most recent touch.
            photoEditorSetting_seekbarSec.setVisibility(View.VISIBLE);

            ((StickerView) event.view).setOnRotateListener(((StickerView) event.view), seekBarX, seekBarY, seekBarZ, new StickerView.OnRotateListener() {
                @Override
                public void onRotateX(int x) {
                    textX.setText("X: " + x);
                }

                @Override
                public void onRotateY(int y) {
                    textY.setText("Y: " + y);
                }

                @Override
                public void onRotateZ(int z) {
                    textZ.setText("Z: " + z);
                }
            });

            // These metrics feed only the text width bar.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            ((StickerView) event.view).setOnAlphaChanged(((StickerView) event.view), seekBarAlpha, value -> textAlpha.setText("" + (int) value));

            ((StickerView) event.view).setOnScaleChanged(((StickerView) event.view), seekBarScale, value -> textScale.setText("" + (int) (value / 4f * 100f)));

            // Scroll and align share one area. The active tab is drawn at full alpha and the other
            // at 0.6.
            scroll.setOnClickListener(v -> {
                scroll.setAlpha(1.0f);
                align.setAlpha(0.6f);
                layoutScroll.setVisibility(View.VISIBLE);
                layoutAlign.setVisibility(View.GONE);
            });

            align.setOnClickListener(v -> {
                align.setAlpha(1.0f);
                scroll.setAlpha(0.6f);
                layoutAlign.setVisibility(View.VISIBLE);
                layoutScroll.setVisibility(View.GONE);
            });

            // Holding this button nudges the sticker 1 dp right every 100 ms, starting 100 ms
            // after the event. The listener returns true, so it receives every event of the
            // gesture, and each event starts its own Timer. Each tick reads the action of the
            // event that started that timer and cancels only when that action is ACTION_UP. A
            // timer started by the ACTION_UP itself cancels on its first tick without moving
            // anything.
            trans_right.setOnTouchListener((v, mevent) -> {
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (mevent.getAction() == MotionEvent.ACTION_UP) {
                            timer.cancel();
                        } else {
                            // TimerTask runs on the Timer's background thread, and views may only
                            // be changed on the UI thread, so the move is posted through
                            // runOnUiThread. getActivity() returns null once the fragment is
                            // detached.
                            getActivity().runOnUiThread(() -> event.view.setTranslationX(event.view.getTranslationX() + Utiles.convertDpToPixel(1, getContext())));
                        }
                    }
                }, 100, 100);
                return true;
            });

            // Same as trans_right, but on Y with a -1 dp step. Screen Y grows downward, so a
            // negative step moves the sticker up.
            trans_up.setOnTouchListener((v, mevent) -> {
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (mevent.getAction() == MotionEvent.ACTION_UP) {
                            timer.cancel();
                        } else {
                            getActivity().runOnUiThread(() -> event.view.setTranslationY(event.view.getTranslationY() + Utiles.convertDpToPixel(-1, getContext())));
                        }
                    }
                }, 100, 100);
                return true;
            });

            // Same as trans_right with a -1 dp step on X.
            trans_left.setOnTouchListener((v, mevent) -> {
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (mevent.getAction() == MotionEvent.ACTION_UP) {
                            timer.cancel();
                        } else {
                            getActivity().runOnUiThread(() -> event.view.setTranslationX(event.view.getTranslationX() + Utiles.convertDpToPixel(-1, getContext())));
                        }
                    }
                }, 100, 100);
                return true;
            });

            // Same as trans_up with a +1 dp step, which moves the sticker down.
            trans_down.setOnTouchListener((v, mevent) -> {
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (mevent.getAction() == MotionEvent.ACTION_UP) {
                            timer.cancel();
                        } else {
                            getActivity().runOnUiThread(() -> event.view.setTranslationY(event.view.getTranslationY() + Utiles.convertDpToPixel(1, getContext())));
                        }
                    }
                }, 100, 100);
                return true;
            });

            align_top.setOnClickListener(v -> {
                // Puts the drawn top edge on the parent's top. setY moves the unscaled layout box,
                // and scaling about a centered pivot (the View default) makes the drawn box
                // overhang it by (scaled - unscaled) / 2 on each side, so that overhang is added
                // back. Example: height 100, scaleY 1.5 gives (150 - 100) / 2 = 25, Y = 25, and
                // the drawn top lands at 25 + 50 - 75 = 0. If the pivot moves off center these
                // offsets no longer line up.
                float yOld = event.view.getHeight();
                float yNew = event.view.getHeight() * event.view.getScaleY();
                float viewX = event.view.getX();
                event.view.setX(viewX);
                event.view.setY(0f + ((float) (yNew - yOld) / 2));
            });
            align_down.setOnClickListener(v -> {
                // Puts the drawn bottom edge on the parent's bottom edge: parent height minus
                // scaled height, plus the same half overhang as align_top. Example: parent 1000,
                // height 100, scaleY 1.5 gives Y = 1000 - 150 + 25 = 875, and the drawn bottom is
                // 875 + 50 + 75 = 1000. With scaleY 1 this reduces to parentHeight - height.
                float yOld = event.view.getHeight();
                float yNew = event.view.getHeight() * event.view.getScaleY();
                float parentHeight = ((ViewGroup) event.view.getParent()).getHeight();
                float viewX = event.view.getX();
                int newHeight = (int) (event.view.getHeight() * event.view.getScaleY());
                event.view.setX(viewX);
                event.view.setY(parentHeight - newHeight + ((float) (yNew - yOld) / 2));
            });
            align_horizontal_center.setOnClickListener(v -> {
                // Centers the drawn box: half the parent width minus half the scaled width, plus
                // the half overhang, which is negative when the view is shrunk. newWidth is
                // truncated to whole pixels before halving. Example: parent 1080, width 200,
                // scaleX 0.5 gives 540 - 50 - 50 = 440, and the drawn box spans 490 to 590,
                // centered on 540.
                float xOld = event.view.getWidth();
                float xNew = event.view.getWidth() * event.view.getScaleX();
                float parentWidth = ((ViewGroup) event.view.getParent()).getWidth();
                float viewY = event.view.getY();
                int newWidth = (int) (event.view.getWidth() * event.view.getScaleX());
                float newX = parentWidth / 2 - newWidth / 2f + ((float) (xNew - xOld) / 2);
                event.view.setX(newX);
                event.view.setY(viewY);
            });
            align_left.setOnClickListener(v -> {
                // align_top applied to X. Y is kept and X is the half overhang alone. Example:
                // width 100 and scaleX 2 give X = 50, so the drawn box starts at 50 + 50 - 100 =
                // 0.
                float xOld = event.view.getWidth();
                float xNew = event.view.getWidth() * event.view.getScaleX();
                float viewY = event.view.getY();
                event.view.setX(0f + ((float) (xNew - xOld) / 2));
                event.view.setY(viewY);
            });
            align_vertical_center.setOnClickListener(v -> {
                // The vertical form of align_horizontal_center. newHeight is truncated to whole
                // pixels here in the same way.
                float yOld = event.view.getHeight();
                float yNew = event.view.getHeight() * event.view.getScaleY();
                float parentHeight = ((ViewGroup) event.view.getParent()).getHeight();
                float viewX = event.view.getX();
                int newHeight = (int) (event.view.getHeight() * event.view.getScaleY());
                event.view.setX(viewX);
                event.view.setY(parentHeight / 2 - newHeight / 2f + ((float) (yNew - yOld) / 2));
            });
            align_right.setOnClickListener(v -> {
                // Same shape as align_down but on X. newWidth stays a float here, so no truncation
                // happens.
                float xOld = event.view.getWidth();
                float xNew = event.view.getWidth() * event.view.getScaleX();
                float parentWidth = ((ViewGroup) event.view.getParent()).getWidth();
                float newWidth = event.view.getWidth() * event.view.getScaleX();
                float viewY = event.view.getY();
                float newX = parentWidth - newWidth + ((float) (xNew - xOld) / 2);
                event.view.setX(newX);
                event.view.setY(viewY);
            });

            // pick the color from the image
            choose_from_images_color.setOnClickListener(v -> {
                select_image_color = true;
                status_select_color = 1;
                pixel_color_layout.setVisibility(View.VISIBLE);
            });

            // Every child here must be a CircleImageView with a non-null tag, or the cast or
            // getTag().equals throws. Tag "add" opens the choice dialog. Any other tag is hex
            // digits without '#', and Color.parseColor accepts only 6 or 8 digits, throwing
            // IllegalArgumentException otherwise.
            for (int i = 0; i < photoEditorSetting_color_palette.getChildCount(); i++) {
                CircleImageView childAt = (CircleImageView) photoEditorSetting_color_palette.getChildAt(i);

                childAt.setOnClickListener(v -> {
                    // Taps do nothing unless the palette switch is on.
                    if (enable_color_sticker) {
                        if (childAt.getTag().equals("add")) {
                            Dialog mdialog = new Dialog(getContext());
                            mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            mdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            mdialog.setContentView(R.layout.dialog_select_palette_select_color);
                            AppCompatTextView buttonOne = (AppCompatTextView) mdialog.findViewById(R.id.btn1);
                            AppCompatTextView buttonTwo = (AppCompatTextView) mdialog.findViewById(R.id.btn2);
                            // First choice: the color picker, whose result reaches the sticker
                            // through selectColor 3.
                            buttonOne.setOnClickListener(v1 -> {
                                selectColor = 3;
                                visiColorPicker();
                                mdialog.dismiss();
                            });
                            buttonTwo.setOnClickListener(v1 -> {
                                // Second choice: pick from the image. The id is stored because the
                                // Set button looks the sticker up later, and by then later touches
                                // may have rebound its listener to another event.
                                select_image_color = true;
                                status_select_color = 2;
                                idSelectImage = event.id;
                                photoEditorSetting_menu_change_color.setVisibility(View.VISIBLE);
                                pixel_color_layout.setVisibility(View.VISIBLE);
                                photoEditorSetting_menu_palette_sticker.setVisibility(View.GONE);
                                mdialog.dismiss();
                            });
                            mdialog.show();
                        } else {
                            String Hxcolor = "#" + childAt.getTag();
                            setColorSticker(((StickerImageView) event.view), Color.parseColor(Hxcolor));
                        }
                    }
                });
            }

            pixel_color_layout.findViewById(R.id.set).setOnClickListener(v -> {
                // For text, the selected color becomes both fill and stroke.
                if (status_select_color == 1) {
                    ((StickerTextView) event.view).setColor(selectedTextColor);
                    ((StickerTextView) event.view).setSTROKECOLOR(selectedTextColor);
                } else if (status_select_color == 2) {
                    // 0 means no image was chosen through the dialog.
                    if (idSelectImage != 0) {
                        setColorSticker(((StickerImageView) photoEditor_main.findViewById(idSelectImage)), selectedTextColor);
                    }
                }
            });

            choose_from_color_picker.setOnClickListener(v -> openChangeColorText((StickerTextView) event.view));

            // setting to do rotate
            resetSeekBarRotate(((StickerView) event.view));
            Setting_seekbar_rotate.setVisibility(View.VISIBLE);
            Setting_seekbar_alpha.setVisibility(View.VISIBLE);
            Setting_seekbar_scale.setVisibility(View.VISIBLE);
            Setting_seekbar_size.setVisibility(View.VISIBLE);
            Setting_seekbar_change_color.setVisibility(event.view instanceof StickerTextView ? View.VISIBLE : View.GONE);
            Setting_size_text.setVisibility(event.view instanceof StickerTextView ? View.VISIBLE : View.GONE);
            Setting_seekbar_gravity.setVisibility(event.view instanceof StickerTextView ? View.VISIBLE : View.GONE);
            Setting_seekbar_transition.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the space of the main seekbar and its label while a
            // sticker is selected. Delete makes them visible again.
            Setting_seekbar.setVisibility(View.INVISIBLE);
            Setting_megdar.setVisibility(View.INVISIBLE);

            Setting_seekbar_del.setVisibility(View.VISIBLE);
            Setting_pallet_layout.setVisibility(View.VISIBLE);
            Setting_seekbar_rotate.setVisibility(View.VISIBLE);
            // Each settings button follows one pattern: leave pick mode, hide the other panels,
            // then toggle its own. The menu bar is hidden while that panel is open and shown again
            // when it closes.
            Setting_seekbar_rotate.setOnClickListener(v -> {
                select_image_color = false;
                photoEditorSetting_menu_alpha.setVisibility(View.GONE);
                photoEditorSetting_menu_scale.setVisibility(View.GONE);
                photoEditorSetting_menu_text_size.setVisibility(View.GONE);
                photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);
                photoEditorSetting_menu_stroke.setVisibility(View.GONE);
                photoEditorSetting_menu_shadow.setVisibility(View.GONE);
                photoPalletLayout.setVisibility(View.GONE);

                photoEditorSetting_menu_palette_sticker.setVisibility(View.GONE);
                photoEditorSetting_menu_transition.setVisibility(View.GONE);
                photoEditorSetting_menu_change_color.setVisibility(View.GONE);
                photoEditorSetting_menu_width_text.setVisibility(View.GONE);

                if (photoEditorSetting_menu_3drotate.getVisibility() == View.GONE) {
                    photoEditorSetting_menu_3drotate.setVisibility(View.VISIBLE);
                    photoEditorSetting_menubarSec.setVisibility(View.GONE);
                } else {
                    photoEditorSetting_menu_3drotate.setVisibility(View.GONE);
                    photoEditorSetting_menubarSec.setVisibility(View.VISIBLE);
                }
            });

            // setting to do alpha
            Setting_seekbar_alpha.setOnClickListener(v -> {
                select_image_color = false;
                photoEditorSetting_menu_scale.setVisibility(View.GONE);
                photoEditorSetting_menu_text_size.setVisibility(View.GONE);
                photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);
                photoEditorSetting_menu_stroke.setVisibility(View.GONE);
                photoEditorSetting_menu_shadow.setVisibility(View.GONE);
                photoPalletLayout.setVisibility(View.GONE);
                photoEditorSetting_menu_palette_sticker.setVisibility(View.GONE);
                photoEditorSetting_menu_3drotate.setVisibility(View.GONE);
                photoEditorSetting_menu_transition.setVisibility(View.GONE);
                photoEditorSetting_menu_change_color.setVisibility(View.GONE);
                photoEditorSetting_menu_width_text.setVisibility(View.GONE);
                if (photoEditorSetting_menu_alpha.getVisibility() == View.GONE) {
                    photoEditorSetting_menu_alpha.setVisibility(View.VISIBLE);
                    photoEditorSetting_menubarSec.setVisibility(View.GONE);
                } else {
                    photoEditorSetting_menu_alpha.setVisibility(View.GONE);
                    photoEditorSetting_menubarSec.setVisibility(View.VISIBLE);
                }
            });

            // setting to do scale
            Setting_seekbar_scale.setOnClickListener(v -> {
                select_image_color = false;
                photoEditorSetting_menu_alpha.setVisibility(View.GONE);
                photoEditorSetting_menu_3drotate.setVisibility(View.GONE);
                photoEditorSetting_menu_transition.setVisibility(View.GONE);
                photoEditorSetting_menu_stroke.setVisibility(View.GONE);
                photoEditorSetting_menu_shadow.setVisibility(View.GONE);
                photoEditorSetting_menu_text_size.setVisibility(View.GONE);
                photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);
                photoPalletLayout.setVisibility(View.GONE);
                photoEditorSetting_menu_palette_sticker.setVisibility(View.GONE);
                photoEditorSetting_menu_change_color.setVisibility(View.GONE);
                photoEditorSetting_menu_width_text.setVisibility(View.GONE);
                if (photoEditorSetting_menu_scale.getVisibility() == View.GONE) {
                    photoEditorSetting_menu_scale.setVisibility(View.VISIBLE);
                    photoEditorSetting_menubarSec.setVisibility(View.GONE);
                } else {
                    photoEditorSetting_menu_scale.setVisibility(View.GONE);
                    photoEditorSetting_menubarSec.setVisibility(View.VISIBLE);
                }
            });

            Setting_seekbar_size.setOnClickListener(v -> {
                select_image_color = false;
                photoEditorSetting_menu_alpha.setVisibility(View.GONE);
                photoEditorSetting_menu_3drotate.setVisibility(View.GONE);
                photoEditorSetting_menu_transition.setVisibility(View.GONE);
                photoEditorSetting_menu_stroke.setVisibility(View.GONE);
                photoEditorSetting_menu_shadow.setVisibility(View.GONE);
                photoEditorSetting_menu_scale.setVisibility(View.GONE);
                photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);
                photoPalletLayout.setVisibility(View.GONE);
                photoEditorSetting_menu_palette_sticker.setVisibility(View.GONE);
                photoEditorSetting_menu_change_color.setVisibility(View.GONE);
                photoEditorSetting_menu_width_text.setVisibility(View.GONE);
                if (photoEditorSetting_menu_text_size.getVisibility() == View.GONE) {
                    photoEditorSetting_menu_text_size.setVisibility(View.VISIBLE);
                    photoEditorSetting_menubarSec.setVisibility(View.GONE);
                } else {
                    photoEditorSetting_menu_text_size.setVisibility(View.GONE);
                    photoEditorSetting_menubarSec.setVisibility(View.VISIBLE);
                }
            });

            // setting to do stroke
            Setting_seekbar_stroke.setOnClickListener(v -> {
                select_image_color = false;
                photoEditorSetting_menu_alpha.setVisibility(View.GONE);
                photoEditorSetting_menu_3drotate.setVisibility(View.GONE);
                photoEditorSetting_menu_scale.setVisibility(View.GONE);
                photoEditorSetting_menu_text_size.setVisibility(View.GONE);
                photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);
                photoEditorSetting_menu_shadow.setVisibility(View.GONE);
                photoPalletLayout.setVisibility(View.GONE);
                photoEditorSetting_menu_palette_sticker.setVisibility(View.GONE);
                photoEditorSetting_menu_transition.setVisibility(View.GONE);
                photoEditorSetting_menu_change_color.setVisibility(View.GONE);
                photoEditorSetting_menu_width_text.setVisibility(View.GONE);
                if (photoEditorSetting_menu_stroke.getVisibility() == View.GONE) {
                    photoEditorSetting_menu_stroke.setVisibility(View.VISIBLE);
                    photoEditorSetting_menubarSec.setVisibility(View.GONE);
                } else {
                    photoEditorSetting_menu_stroke.setVisibility(View.GONE);
                    photoEditorSetting_menubarSec.setVisibility(View.VISIBLE);
                }
            });

            // setting to do shadow
            Setting_seekbar_shadow.setOnClickListener(v -> {
                select_image_color = false;
                photoEditorSetting_menu_alpha.setVisibility(View.GONE);
                photoEditorSetting_menu_3drotate.setVisibility(View.GONE);
                photoEditorSetting_menu_scale.setVisibility(View.GONE);
                photoEditorSetting_menu_text_size.setVisibility(View.GONE);
                photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);
                photoEditorSetting_menu_transition.setVisibility(View.GONE);
                photoEditorSetting_menu_stroke.setVisibility(View.GONE);
                photoEditorSetting_menu_change_color.setVisibility(View.GONE);
                photoEditorSetting_menu_width_text.setVisibility(View.GONE);
                photoEditorSetting_menu_palette_sticker.setVisibility(View.GONE);
                if (photoEditorSetting_menu_shadow.getVisibility() == View.GONE) {
                    photoEditorSetting_menu_shadow.setVisibility(View.VISIBLE);
                    photoEditorSetting_menubarSec.setVisibility(View.GONE);
                } else {
                    photoEditorSetting_menu_shadow.setVisibility(View.GONE);
                    photoEditorSetting_menubarSec.setVisibility(View.VISIBLE);
                }
            });

            // Refreshes the layer list from allViewScreen before it is shown. Unlike the other
            // buttons, this one does not clear select_image_color.
            Setting_pallet_layout.setOnClickListener(view1 -> {
                dragLayoutAdapter.notifyDataSetChanged();
                photoEditorSetting_menu_alpha.setVisibility(View.GONE);
                photoEditorSetting_menu_3drotate.setVisibility(View.GONE);
                photoEditorSetting_menu_scale.setVisibility(View.GONE);
                photoEditorSetting_menu_text_size.setVisibility(View.GONE);
                photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);
                photoEditorSetting_menu_transition.setVisibility(View.GONE);
                photoEditorSetting_menu_stroke.setVisibility(View.GONE);
                photoEditorSetting_menu_shadow.setVisibility(View.GONE);
                photoEditorSetting_menu_change_color.setVisibility(View.GONE);
                photoEditorSetting_menu_width_text.setVisibility(View.GONE);
                photoEditorSetting_menu_palette_sticker.setVisibility(View.GONE);
                if (photoPalletLayout.getVisibility() == View.GONE) {
                    photoPalletLayout.setVisibility(View.VISIBLE);
                    photoEditorSetting_menubarSec.setVisibility(View.GONE);
                } else {
                    photoPalletLayout.setVisibility(View.GONE);
                    photoEditorSetting_menubarSec.setVisibility(View.VISIBLE);
                }
            });

            Setting_seekbar_transition.setOnClickListener(v -> {
                select_image_color = false;
                photoEditorSetting_menu_scale.setVisibility(View.GONE);
                photoEditorSetting_menu_text_size.setVisibility(View.GONE);
                photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);
                photoEditorSetting_menu_stroke.setVisibility(View.GONE);
                photoEditorSetting_menu_shadow.setVisibility(View.GONE);
                photoPalletLayout.setVisibility(View.GONE);
                photoEditorSetting_menu_palette_sticker.setVisibility(View.GONE);
                photoEditorSetting_menu_3drotate.setVisibility(View.GONE);
                photoEditorSetting_menu_alpha.setVisibility(View.GONE);
                photoEditorSetting_menu_change_color.setVisibility(View.GONE);
                photoEditorSetting_menu_width_text.setVisibility(View.GONE);
                if (photoEditorSetting_menu_transition.getVisibility() == View.GONE) {
                    photoEditorSetting_menu_transition.setVisibility(View.VISIBLE);
                    photoEditorSetting_menubarSec.setVisibility(View.GONE);
                } else {
                    photoEditorSetting_menu_transition.setVisibility(View.GONE);
                    photoEditorSetting_menubarSec.setVisibility(View.VISIBLE);
                }
            });

            Setting_seekbar_change_color.setOnClickListener(v -> {
                select_image_color = false;
                pixel_color_layout.setVisibility(View.GONE);
                photoEditorSetting_menu_scale.setVisibility(View.GONE);
                photoEditorSetting_menu_text_size.setVisibility(View.GONE);
                photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);
                photoEditorSetting_menu_stroke.setVisibility(View.GONE);
                photoEditorSetting_menu_shadow.setVisibility(View.GONE);
                photoPalletLayout.setVisibility(View.GONE);
                photoEditorSetting_menu_palette_sticker.setVisibility(View.GONE);
                photoEditorSetting_menu_3drotate.setVisibility(View.GONE);
                photoEditorSetting_menu_alpha.setVisibility(View.GONE);
                photoEditorSetting_menu_transition.setVisibility(View.GONE);
                photoEditorSetting_menu_width_text.setVisibility(View.GONE);
                if (photoEditorSetting_menu_change_color.getVisibility() == View.GONE) {
                    photoEditorSetting_menu_change_color.setVisibility(View.VISIBLE);
                    photoEditorSetting_menubarSec.setVisibility(View.GONE);
                } else {
                    photoEditorSetting_menu_change_color.setVisibility(View.GONE);
                    photoEditorSetting_menubarSec.setVisibility(View.VISIBLE);
                }
            });

            Setting_size_text.setOnClickListener(v -> {
                select_image_color = false;
                pixel_color_layout.setVisibility(View.GONE);
                photoEditorSetting_menu_scale.setVisibility(View.GONE);
                photoEditorSetting_menu_text_size.setVisibility(View.GONE);
                photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);
                photoEditorSetting_menu_stroke.setVisibility(View.GONE);
                photoEditorSetting_menu_shadow.setVisibility(View.GONE);
                photoPalletLayout.setVisibility(View.GONE);
                photoEditorSetting_menu_palette_sticker.setVisibility(View.GONE);
                photoEditorSetting_menu_3drotate.setVisibility(View.GONE);
                photoEditorSetting_menu_alpha.setVisibility(View.GONE);
                photoEditorSetting_menu_transition.setVisibility(View.GONE);
                if (photoEditorSetting_menu_width_text.getVisibility() == View.GONE) {
                    photoEditorSetting_menu_width_text.setVisibility(View.VISIBLE);
                    photoEditorSetting_menubarSec.setVisibility(View.GONE);
                } else {
                    photoEditorSetting_menu_width_text.setVisibility(View.GONE);
                    photoEditorSetting_menubarSec.setVisibility(View.VISIBLE);
                }
            });

            Setting_seekbar_gravity.setOnClickListener(v -> {
                select_image_color = false;
                pixel_color_layout.setVisibility(View.GONE);
                photoEditorSetting_menu_scale.setVisibility(View.GONE);
                photoEditorSetting_menu_text_size.setVisibility(View.GONE);
                photoEditorSetting_menu_width_text.setVisibility(View.GONE);

                photoEditorSetting_menu_stroke.setVisibility(View.GONE);
                photoEditorSetting_menu_shadow.setVisibility(View.GONE);
                photoPalletLayout.setVisibility(View.GONE);
                photoEditorSetting_menu_palette_sticker.setVisibility(View.GONE);
                photoEditorSetting_menu_3drotate.setVisibility(View.GONE);
                photoEditorSetting_menu_alpha.setVisibility(View.GONE);
                photoEditorSetting_menu_transition.setVisibility(View.GONE);
                if (photoEditorSetting_menu_text_gravity.getVisibility() == View.GONE) {
                    photoEditorSetting_menu_text_gravity.setVisibility(View.VISIBLE);
                    photoEditorSetting_menubarSec.setVisibility(View.GONE);
                } else {
                    photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);
                    photoEditorSetting_menubarSec.setVisibility(View.VISIBLE);
                }
            });

            // delete the selected view and go back to the main menu
            Setting_seekbar_del.setOnClickListener(v -> {
                select_image_color = false;
                // Removes the sticker, then the first list entry holding that same view. The break
                // stops after one removal, so the index shift caused by remove never matters.
                photoEditor_main.removeView(viewMayBeShouldDel);

                for (int i = 0; i < allViewScreen.size(); i++) {
                    if (allViewScreen.get(i).getView() == viewMayBeShouldDel) {
                        allViewScreen.remove(i);
                        dragLayoutAdapter.notifyDataSetChanged();
                        break;
                    }
                }

                // Returns to the top-level bar: every panel is hidden, and the main buttons,
                // Setting_seekbar and its label are shown again.
                photoEditorSetting_seekbarSec.setVisibility(View.GONE);
                photoEditorSetting_menu_3drotate.setVisibility(View.GONE);
                photoEditorSetting_menu_alpha.setVisibility(View.GONE);
                photoEditorSetting_menu_scale.setVisibility(View.GONE);
                photoEditorSetting_menu_text_size.setVisibility(View.GONE);
                photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);
                photoEditorSetting_menu_stroke.setVisibility(View.GONE);
                photoEditorSetting_menu_shadow.setVisibility(View.GONE);
                photoPalletLayout.setVisibility(View.GONE);
                photoEditorSetting_menu_palette_sticker.setVisibility(View.GONE);
                photoEditorSetting_menu_transition.setVisibility(View.GONE);
                photoEditorSetting_menu_change_color.setVisibility(View.GONE);
                photoEditorSetting_menu_width_text.setVisibility(View.GONE);
                photoEditorSetting_menubarSec.setVisibility(View.VISIBLE);
                Setting_seekbar_del.setVisibility(View.VISIBLE);
                Setting_seekbar_rotate.setVisibility(View.VISIBLE);
                Setting_seekbar_alpha.setVisibility(View.VISIBLE);
                Setting_seekbar_scale.setVisibility(View.VISIBLE);
                Setting_seekbar_size.setVisibility(View.VISIBLE);
                Setting_seekbar_stroke.setVisibility(View.VISIBLE);
                Setting_seekbar_shadow.setVisibility(View.VISIBLE);

                // event here is the touch that installed this listener, so these follow the
                // deleted sticker's type.
                Setting_seekbar_change_color.setVisibility(event.view instanceof StickerTextView ? View.VISIBLE : View.GONE);
                Setting_size_text.setVisibility(event.view instanceof StickerTextView ? View.VISIBLE : View.GONE);
                Setting_seekbar_gravity.setVisibility(event.view instanceof StickerTextView ? View.VISIBLE : View.GONE);
                Setting_seekbar_transition.setVisibility(View.VISIBLE);
                Setting_seekbar.setVisibility(View.VISIBLE);
                Setting_megdar.setVisibility(View.VISIBLE);
            });

            Setting_seekbar_palette_sicker.setOnClickListener(v -> {
                select_image_color = false;
                photoEditorSetting_menu_alpha.setVisibility(View.GONE);
                photoEditorSetting_menu_3drotate.setVisibility(View.GONE);
                photoEditorSetting_menu_scale.setVisibility(View.GONE);
                photoEditorSetting_menu_text_size.setVisibility(View.GONE);
                photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);
                photoEditorSetting_menu_transition.setVisibility(View.GONE);
                photoEditorSetting_menu_stroke.setVisibility(View.GONE);
                photoEditorSetting_menu_width_text.setVisibility(View.GONE);
                photoEditorSetting_menu_shadow.setVisibility(View.GONE);
                photoEditorSetting_menu_change_color.setVisibility(View.GONE);
                photoPalletLayout.setVisibility(View.GONE);
                if (photoEditorSetting_menu_palette_sticker.getVisibility() == View.GONE) {
                    photoEditorSetting_menu_palette_sticker.setVisibility(View.VISIBLE);
                    photoEditorSetting_menubarSec.setVisibility(View.GONE);
                } else {
                    photoEditorSetting_menu_palette_sticker.setVisibility(View.GONE);
                    photoEditorSetting_menubarSec.setVisibility(View.VISIBLE);
                }

                dragLayoutAdapter.notifyDataSetChanged();
            });

            // Turning the palette off clears the sticker's colors before the flag is passed to it.
            photoEditorSetting_enable_palette.setOnCheckedChangeListener((buttonView, isChecked) -> {
                enable_color_sticker = isChecked;
                photoEditorSetting_color_palette.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (!isChecked) {
                    clearColorSticker(((StickerImageView) event.view));
                }
                ((StickerImageView) event.view).setPaletteEnable(isChecked);
            });


            if (event.view instanceof StickerTextView) {
                // Detaches the listener left by the previously touched sticker before binding this
                // one.
                seekbarTextSize.setOnSeekBarChangeListener(null);
                ((StickerView) event.view).setOnTextSize(((StickerTextView) event.view), seekbarTextSize, getContext(), value -> textTextSize.setText(String.valueOf((int) value)));

                // The width bar works with the full screen width in pixels, read from the default
                // display above.
                int widthScreenPixel = displayMetrics.widthPixels;
                seekBarWidthText.setOnSeekBarChangeListener(null);
                ((StickerView) event.view).setOnWidthText(((StickerTextView) event.view), seekBarWidthText, widthScreenPixel, value -> textWidthText.setText(String.valueOf((int) value)));
                Setting_seekbar_shadow.setVisibility(View.VISIBLE);
                Setting_seekbar_stroke.setVisibility(View.VISIBLE);
                Setting_seekbar_palette_sicker.setVisibility(View.GONE);
                Setting_seekbar_size.setVisibility(View.VISIBLE);
                StickerTextView StickerTextViewHelper = ((StickerTextView) event.view);
                // Only unchecking acts. It drops justification, paints all three icons black and
                // recenters the text. Checking leaves gravity alone until an icon is tapped.
                text_change_enable_gravity.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (!isChecked) {
                        // The JUSTIFICATION_MODE constants exist only from API 26, so older
                        // devices get the gravity change alone.
                        if (Build.VERSION.SDK_INT >= 26) {
                            StickerTextViewHelper.setJustify(Layout.JUSTIFICATION_MODE_NONE);
                        }

                        text_change_gravity_left.setImageDrawable(changeDrawableColor(R.drawable.ic_align_left_justify_svgrepo_com, R.color.black));
                        text_change_gravity_center.setImageDrawable(changeDrawableColor(R.drawable.ic_align_center_justify_svgrepo_com, R.color.black));
                        text_change_gravity_right.setImageDrawable(changeDrawableColor(R.drawable.ic_align_right_justify_svgrepo_com, R.color.black));
                        StickerTextViewHelper.setGravity(Gravity.CENTER);
                    }
                });

                // Gravity is compared by raw value: 3 is Gravity.LEFT, 17 is Gravity.CENTER, 5 is
                // Gravity.RIGHT and 0 is Gravity.NO_GRAVITY. A gravity that also carries a
                // vertical flag, such as LEFT | TOP (51), matches none of them and leaves the
                // switch and icons as they were. Only left and right turn the switch on. Center
                // and none turn it off and highlight no icon.
                if (StickerTextViewHelper.getGravity() == 3) {
                    text_change_enable_gravity.setChecked(true);
                    text_change_gravity_left.setImageDrawable(changeDrawableColor(R.drawable.ic_align_left_justify_svgrepo_com, R.color.green));
                    text_change_gravity_center.setImageDrawable(changeDrawableColor(R.drawable.ic_align_center_justify_svgrepo_com, R.color.black));
                    text_change_gravity_right.setImageDrawable(changeDrawableColor(R.drawable.ic_align_right_justify_svgrepo_com, R.color.black));
                } else if (StickerTextViewHelper.getGravity() == 17) {
                    text_change_enable_gravity.setChecked(false);
                    text_change_gravity_center.setImageDrawable(changeDrawableColor(R.drawable.ic_align_center_justify_svgrepo_com, R.color.black));
                    text_change_gravity_left.setImageDrawable(changeDrawableColor(R.drawable.ic_align_left_justify_svgrepo_com, R.color.black));
                    text_change_gravity_right.setImageDrawable(changeDrawableColor(R.drawable.ic_align_right_justify_svgrepo_com, R.color.black));
                } else if (StickerTextViewHelper.getGravity() == 5) {
                    text_change_enable_gravity.setChecked(true);
                    text_change_gravity_right.setImageDrawable(changeDrawableColor(R.drawable.ic_align_right_justify_svgrepo_com, R.color.green));
                    text_change_gravity_left.setImageDrawable(changeDrawableColor(R.drawable.ic_align_left_justify_svgrepo_com, R.color.black));
                    text_change_gravity_center.setImageDrawable(changeDrawableColor(R.drawable.ic_align_center_justify_svgrepo_com, R.color.black));
                } else if (StickerTextViewHelper.getGravity() == 0) {
                    text_change_enable_gravity.setChecked(false);
                    text_change_gravity_right.setImageDrawable(changeDrawableColor(R.drawable.ic_align_right_justify_svgrepo_com, R.color.black));
                    text_change_gravity_left.setImageDrawable(changeDrawableColor(R.drawable.ic_align_left_justify_svgrepo_com, R.color.black));
                    text_change_gravity_center.setImageDrawable(changeDrawableColor(R.drawable.ic_align_center_justify_svgrepo_com, R.color.black));

                }
                // One listener is shared by the three gravity icons, and the tapped icon is told
                // apart by view id. Taps are ignored while the switch is off. Each accepted tap
                // turns on inter-word justification on API 26 and up, sets gravity, then reads
                // gravity back to highlight the matching icon in green.
                View.OnClickListener CLICK_LISTENER_LEFT = view1 -> {
                    if (text_change_enable_gravity.isChecked()) {
                        if (Build.VERSION.SDK_INT >= 26) {
                            StickerTextViewHelper.setJustify(Layout.JUSTIFICATION_MODE_INTER_WORD);
                        }

                        if (view1.getId() == text_change_gravity_left.getId()) {
                            StickerTextViewHelper.setGravity(Gravity.LEFT);
                        } else if (view1.getId() == text_change_gravity_center.getId()) {
                            StickerTextViewHelper.setGravity(Gravity.CENTER);
                        } else if (view1.getId() == text_change_gravity_right.getId()) {
                            StickerTextViewHelper.setGravity(Gravity.RIGHT);
                        }
                        if (StickerTextViewHelper.getGravity() == 3) {
                            text_change_gravity_left.setImageDrawable(changeDrawableColor(R.drawable.ic_align_left_justify_svgrepo_com, R.color.green));
                            text_change_gravity_center.setImageDrawable(changeDrawableColor(R.drawable.ic_align_center_justify_svgrepo_com, R.color.black));
                            text_change_gravity_right.setImageDrawable(changeDrawableColor(R.drawable.ic_align_right_justify_svgrepo_com, R.color.black));
                        } else if (StickerTextViewHelper.getGravity() == 17) {
                            text_change_gravity_center.setImageDrawable(changeDrawableColor(R.drawable.ic_align_center_justify_svgrepo_com, R.color.green));
                            text_change_gravity_left.setImageDrawable(changeDrawableColor(R.drawable.ic_align_left_justify_svgrepo_com, R.color.black));
                            text_change_gravity_right.setImageDrawable(changeDrawableColor(R.drawable.ic_align_right_justify_svgrepo_com, R.color.black));
                        } else if (StickerTextViewHelper.getGravity() == 5) {
                            text_change_gravity_right.setImageDrawable(changeDrawableColor(R.drawable.ic_align_right_justify_svgrepo_com, R.color.green));
                            text_change_gravity_left.setImageDrawable(changeDrawableColor(R.drawable.ic_align_left_justify_svgrepo_com, R.color.black));
                            text_change_gravity_center.setImageDrawable(changeDrawableColor(R.drawable.ic_align_center_justify_svgrepo_com, R.color.black));
                        }
                    }
                };
                text_change_gravity_left.setOnClickListener(CLICK_LISTENER_LEFT);
                text_change_gravity_center.setOnClickListener(CLICK_LISTENER_LEFT);
                text_change_gravity_right.setOnClickListener(CLICK_LISTENER_LEFT);

                ((StickerView) event.view).setOnStrokeChanged(((StickerTextView) event.view), seekBarStroke, value -> textStroke.setText(String.valueOf((int) value)));

                // Same tag rules as the sticker palette. "add" opens the picker under selectColor
                // 1. Other tags go straight to the stroke without updating colorStroke.
                for (int i = 0; i < linear_stroke_color_simple.getChildCount(); i++) {
                    CircleImageView childAt = (CircleImageView) linear_stroke_color_simple.getChildAt(i);
                    childAt.setOnClickListener(view1 -> {
                        if (childAt.getTag().equals("add")) {
                            selectColor = 1;
                            visiColorPicker();
                        } else {
                            String Hxcolor = "#" + childAt.getTag();
                            ((StickerTextView) event.view).setSTROKECOLOR(Color.parseColor(Hxcolor));
                            Log.e("colorStroke", Hxcolor);
                        }
                    });
                }


                StickerTextView stickerView = ((StickerTextView) event.view);
                // The stroke width is truncated to int for the bar's progress.
                int stroke = (int) stickerView.getStroke();
                seekBarStroke.setProgress(stroke);

                // "add" opens the picker under selectColor 2. Other tags replace colorShadow, then
                // rebuild the shadow from the current bars.
                for (int i = 0; i < linear_shadow_color_simple.getChildCount(); i++) {
                    CircleImageView childAt = (CircleImageView) linear_shadow_color_simple.getChildAt(i);
                    childAt.setOnClickListener(view1 -> {
                        if (childAt.getTag().equals("add")) {
                            selectColor = 2;
                            visiColorPicker();
                        } else {
                            String Hxcolor = "#" + childAt.getTag();
                            colorShadow = Color.parseColor(Hxcolor);
                            setShadowText(((StickerTextView) event.view), seekBarShadowX.getProgress(), seekBarShadowY.getProgress(), seekBarShadowRadius.getProgress());
                        }
                    });
                }

                // One listener serves all three shadow bars. Whichever bar moves, the shadow is
                // rebuilt from the progress of all three bars plus colorShadow, so colorShadow
                // must already hold the wanted color.
                SeekBar.OnSeekBarChangeListener ShadowOnSeekBar = new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        setShadowText(((StickerTextView) event.view), seekBarShadowX.getProgress(), seekBarShadowY.getProgress(), seekBarShadowRadius.getProgress());
                        insertShadow(seekBar, i);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                };

                seekBarShadowRadius.setOnSeekBarChangeListener(ShadowOnSeekBar);
                seekBarShadowX.setOnSeekBarChangeListener(ShadowOnSeekBar);
                seekBarShadowY.setOnSeekBarChangeListener(ShadowOnSeekBar);

                // A stored offset of 0 seeds progress 50 instead of 0. Other offsets are truncated
                // to int. ShadowOnSeekBar is attached above, so each of these setProgress calls
                // that changes a bar fires onProgressChanged. That calls setShadowText and
                // insertShadow with the current progress of all three bars, so a sticker whose
                // offset was 0 is handed progress 50 for that axis.
                int shadowX = stickerView.getShadowDx() == 0.0f ? 50 : (int) stickerView.getShadowDx();
                int shadowY = stickerView.getShadowDy() == 0.0f ? 50 : (int) stickerView.getShadowDy();
                int shadowR = (int) stickerView.getRadiusShadow();
                seekBarShadowX.setProgress(shadowX);
                seekBarShadowY.setProgress(shadowY);
                seekBarShadowRadius.setProgress(shadowR);

            } else {
                // Non-text stickers get the palette button and the menu, but no text size control.
                Setting_seekbar_palette_sicker.setVisibility(View.VISIBLE);
                photoEditorSetting_menu.setVisibility(View.VISIBLE);
                Setting_seekbar_size.setVisibility(View.GONE);
            }
            // Photos and stickers alike hide shadow and stroke, show the palette button and sync
            // the switch with the sticker.
            if (event.view instanceof StickerImageView && ((StickerImageView) event.view).getStatusImageView() == StickerImageView.StatusImageView.PHOTO) {
                Setting_seekbar_shadow.setVisibility(View.GONE);
                Setting_seekbar_stroke.setVisibility(View.GONE);
                Setting_seekbar_palette_sicker.setVisibility(View.VISIBLE);
                // The switch listener is already attached, so if this changes the checked state it
                // fires. Switching to off clears the sticker's colors.
                photoEditorSetting_enable_palette.setChecked(((StickerImageView) event.view).isPaletteEnable());
            }

            if (event.view instanceof StickerImageView && ((StickerImageView) event.view).getStatusImageView() == StickerImageView.StatusImageView.STICKER) {
                Setting_seekbar_shadow.setVisibility(View.GONE);
                Setting_seekbar_stroke.setVisibility(View.GONE);
                Setting_seekbar_palette_sicker.setVisibility(View.VISIBLE);
                photoEditorSetting_enable_palette.setChecked(((StickerImageView) event.view).isPaletteEnable());
            }

            // Each touch puts a new picker into R.id.color_picker, so its callback acts on this
            // event's sticker. Every pick is routed by selectColor, then the picker is hidden.
            FragmentColorPicker fragment = new FragmentColorPicker(color -> {
                if (selectColor == 1) {
                    colorStroke = color;
                    ((StickerTextView) event.view).setSTROKECOLOR(colorStroke);
                } else if (selectColor == 2) {
                    colorShadow = color;
                    setShadowText(((StickerTextView) event.view), seekBarShadowX.getProgress(), seekBarShadowY.getProgress(), seekBarShadowRadius.getProgress());
                } else if (selectColor == 3) {
                    setColorSticker(((StickerImageView) event.view), color);
                }
                inVisiColorPicker();
            });

            getFragmentManager().beginTransaction().replace(R.id.color_picker, fragment).commit();
        }
        // The border is toggled for text stickers always and for anything else only outside pick
        // mode, including a view that is neither sticker type.
        if (!select_image_color || photoEditor_main.findViewById(event.id) instanceof StickerTextView)
            new Utiles().showHideBorder(photoEditor_main, event.id);
    }

}
