package ir.bridatix.photoeditor.Fragments;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.orhanobut.dialogplus.DialogPlus;

import ir.bridatix.photoeditor.Adapters.AdapterDragLayout;
import ir.bridatix.photoeditor.Adapters.RVItemEffect;
import ir.bridatix.photoeditor.Adapters.RVItemFrame;
import ir.bridatix.photoeditor.Adapters.RVItemSticker;
import ir.bridatix.photoeditor.Adapters.RVMenuEffect;
import ir.bridatix.photoeditor.Adapters.RVMenuFrame;
import ir.bridatix.photoeditor.Adapters.RVMenuLight;
import ir.bridatix.photoeditor.Adapters.RVMenuSticker;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.MainActivity;
import ir.bridatix.photoeditor.Models.ModelLayout;
import ir.bridatix.photoeditor.Models.imageItemWithName;
import ir.bridatix.photoeditor.R;
import ir.bridatix.photoeditor.view.StickerImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import org.json.JSONException;

/*
 * Photo editor fragment. init wires up the views of the editor screen, their click and
 * touch handlers, and the side menus (stickers, frames, effects and lights).
 */
public class PhotoEditor extends Fragment {
    FrameLayout photoEditor_all;
    RelativeLayout photoEditor_edit;
    GPUImageView gpuImageView;
    ImageView gpuImageViewLast;
    Switch photoEditorSetting_enable_palette;
    FrameLayout photoEditor_effect;
    ImageView photoEditor_frame, showHideBtn;
    FrameLayout photoEditor_main;
    ImageView waterMarkImg;
    LinearLayout photoEditorSetting;
    RelativeLayout photoEditorSetting_menubarSec;
    RelativeLayout photoEditorSetting_seekbarSec;
    HorizontalScrollView photoEditorSetting_menu;
    SeekBar Setting_seekbar;
    TextView Setting_megdar;
    ImageView Setting_seekbar_del;
    ImageView Setting_seekbar_rotate;
    ImageView Setting_seekbar_alpha;
    ImageView Setting_seekbar_scale;
    ImageView Setting_seekbar_size;
    ImageView Setting_seekbar_stroke;
    ImageView Setting_seekbar_shadow;
    ImageView Setting_seekbar_change_color;
    ImageView Setting_seekbar_palette_sicker;
    ImageView Setting_pallet_layout;
    ImageView Setting_size_text;
    ImageView Setting_seekbar_gravity;
    ImageView Setting_seekbar_transition;
    SeekBar seekBarShadowRadius;
    SeekBar seekBarShadowX;
    SeekBar seekBarShadowY;
    FrameLayout photoEditorSetting_menu_3drotate;
    FrameLayout photoEditorSetting_menu_alpha;
    FrameLayout photoEditorSetting_menu_scale;
    FrameLayout photoEditorSetting_menu_text_size;
    LinearLayout photoEditorSetting_menu_text_gravity;
    LinearLayout photoEditorSetting_menu_stroke;
    ScrollView photoEditorSetting_menu_shadow;
    RelativeLayout photoPalletLayout;
    LinearLayout linear_stroke_color_simple;
    LinearLayout linear_shadow_color_simple;
    LinearLayout photoEditorSetting_menu_palette_sticker;
    LinearLayout photoEditorSetting_color_palette;
    FrameLayout photoEditorSetting_menu_transition;
    FrameLayout photoEditorSetting_menu_change_color;
    FrameLayout photoEditorSetting_menu_width_text;
    Switch text_change_enable_gravity;
    RelativeLayout photoEditor_HarkLogo;

    RecyclerView SRV_Sticker;
    RecyclerView SRV_Frames;
    RecyclerView SRV_Light;
    RecyclerView SRV_Effects;
    RVMenuSticker SRVAdapter;
    RVMenuFrame FRVAdapter;
    RVMenuLight LRVAdapter;
    RVMenuEffect ERVAdapter;
    Spinner blendSpinner;
    private SeekBar seekBarX, seekBarY, seekBarZ, seekBarAlpha, seekBarScale, seekBarWidthText, seekBarStroke;
    private TextView textX, textY, textZ, textAlpha, textScale, textWidthText, textStroke;
    private SeekBar seekbarTextSize;
    private TextView textTextSize;
    private Button alphaMinus, alphaPlus, scaleMines, scalePlus, strokeMines, strokePlus, widthTextMines, textSizeMines, textSizePlus;

    private ImageView align, align_down, align_top, align_horizontal_center, align_right, align_vertical_center, align_left;
    private ImageView trans_up, trans_down, trans_right, trans_left;

    private ConstraintLayout layoutScroll, layoutAlign;


    private Button choose_from_images_color;
    private LinearLayout pixel_color_layout;

    LinearLayout color_picker;
    private Button choose_from_color_picker;
    private ImageView scroll;


    private Bitmap photo;
    Bitmap MainPhoto;
    AdapterDragLayout dragLayoutAdapter;
    public ArrayList<ModelLayout> allViewScreen;
    RecyclerView dragLayoutRecyclerView;
    public float pointX;
    public float pointY;
    TextView Setting_menu_sticker, Setting_menu_frame, Setting_menu_light, Setting_menu_effect, Setting_menu_Text, Setting_menu_AddPhoto;

    Button radiusShadowMinus;
    Button radiusShadowPlus;
    TextView radiusShadowTv;
    ImageView text_change_gravity_left;
    ImageView text_change_gravity_right;
    ImageView text_change_gravity_center;
    public static DialogPlus dialog;
    int ASP_Rate_W;

    String seekbarActiveOn;


    View dialogView;


    /**
     * This method must run before any handler it installs can fire. Several handlers read fields
     * that are assigned further down, such as photoEditorSetting_menubarSec, which the main-view
     * click and layout_back use.
     */
    public void init(View view) {

        photoEditor_edit = view.findViewById(R.id.photoEditor_edit);
        photoEditor_all = view.findViewById(R.id.photoEditor_all);
        gpuImageView = view.findViewById(R.id.gpuImageView);
        gpuImageViewLast = view.findViewById(R.id.gpuImageView_last);
        photoEditorSetting_enable_palette = view.findViewById(R.id.photoEditorSetting_enable_palette);
        photoEditor_effect = view.findViewById(R.id.photoEditor_effects);
        photoEditor_frame = view.findViewById(R.id.photoEditor_frame);
        photoEditor_main = view.findViewById(R.id.photoEditor_main);
        photoEditor_HarkLogo = view.findViewById(R.id.photoEditor_HarkLogo);
        waterMarkImg = view.findViewById(R.id.waterMarkIMG);

        // While picking a color from the image, map the touch point to the photo and read its pixel
        photoEditor_main.setOnTouchListener((v, event) -> {

            // This runs for every touch event, including each move of a drag. Each event maps the
            // point again and renders a new filtered bitmap to read the pixel under the finger.
            if (select_image_color) {
                // The touch coordinate is mapped from the view's size to the photo's size, because
                // the pixel is read in bitmap coordinates and not view coordinates.
                pointX = map((int) event.getX(),
                        new Pair<>(new Range(0, photoEditor_main.getWidth()), new Range(0, photo.getWidth())));
                pointY = map((int) event.getY(),
                        new Pair<>(new Range(0, photoEditor_main.getHeight()), new Range(0, photo.getHeight())));
                // The filtered copy is rendered from MainPhoto with only the filter now on
                // gpuImageView, so the sampled color matches what the user sees. The result
                // arrives in a callback, so the swatch update is posted back to the UI thread.
                GPUImage.getBitmapForMultipleFilters(MainPhoto, Collections.singletonList(gpuImageView.getFilter()), b -> {
                    selectedTextColor = b.getPixel((int) pointX, (int) pointY);

                    getActivity().runOnUiThread(() -> {
                        pixel_color_layout.findViewById(R.id.view).setBackgroundColor(selectedTextColor);
                    });
                });
            }


            // Returning false leaves the event to the view's own handling, so the click listener
            // below still fires. That click listener checks select_image_color so that picking a
            // color does not also reset the settings panel.
            return false;
        });


        photoEditor_main.setOnClickListener(view4 -> {
            if (!select_image_color) {
                new Utiles().showHideBorder(photoEditor_main, 999);
                // Clearing this drops the current selection, so the buttons shown below do not act
                // on the sticker that was selected before.
                viewMayBeShouldDel = null;

                {
                    photoEditorSetting_seekbarSec.setVisibility(View.GONE);
                    photoEditorSetting_menu_3drotate.setVisibility(View.GONE);
                    photoEditorSetting_menu_alpha.setVisibility(View.GONE);
                    photoEditorSetting_menu_scale.setVisibility(View.GONE);
                    photoEditorSetting_menu_text_size.setVisibility(View.GONE);
                    photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);
                    photoEditorSetting_menu_stroke.setVisibility(View.GONE);
                    photoEditorSetting_menu_shadow.setVisibility(View.GONE);
                    photoPalletLayout.setVisibility(View.GONE);
                    photoEditorSetting_menu_transition.setVisibility(View.GONE);
                    photoEditorSetting_menu_change_color.setVisibility(View.GONE);
                    photoEditorSetting_menu_width_text.setVisibility(View.GONE);
                    photoEditorSetting_menu_palette_sticker.setVisibility(View.GONE);
                    photoEditorSetting_menubarSec.setVisibility(View.VISIBLE);
                    Setting_seekbar.setVisibility(View.VISIBLE);
                    Setting_megdar.setVisibility(View.VISIBLE);
                    Setting_seekbar_del.setVisibility(View.VISIBLE);
                    Setting_seekbar_rotate.setVisibility(View.VISIBLE);
                    Setting_seekbar_alpha.setVisibility(View.VISIBLE);
                    Setting_seekbar_scale.setVisibility(View.VISIBLE);
                    Setting_seekbar_size.setVisibility(View.VISIBLE);
                    Setting_seekbar_stroke.setVisibility(View.VISIBLE);
                    Setting_seekbar_shadow.setVisibility(View.VISIBLE);
                    Setting_seekbar_change_color.setVisibility(View.VISIBLE);
                    Setting_size_text.setVisibility(View.VISIBLE);
                    Setting_seekbar_gravity.setVisibility(View.VISIBLE);
                    Setting_seekbar_palette_sicker.setVisibility(View.VISIBLE);
                    Setting_seekbar_transition.setVisibility(View.VISIBLE);
                }

                // Only when ASP_Rate_W is 9 does a click on the empty area also hide the whole
                // setting section.
                if (ASP_Rate_W == 9) {
                    hideSettingSection();
                }
            }
        });

        showHideBtn = view.findViewById(R.id.showHideBtn);
        showHideBtn.setOnClickListener(v -> {
            showSettingSection();
        });

        photoEditorSetting = view.findViewById(R.id.photoEditorSetting);

        photoEditorSetting_seekbarSec = view.findViewById(R.id.photoEditorSetting_seekbarSec);
        {
            Setting_seekbar = view.findViewById(R.id.Setting_seekbar);

            // Touches on the horizontal bar are forwarded to the seekbar while it is shown
            HorizontalScrollView photoEditorSetting_rvFrames = view.findViewById(R.id.photoEditorSetting_horizantal);
            // While the seekbar is visible, touches on the horizontal bar go to the seekbar.
            // Returning true then stops the scroll view from scrolling. When the seekbar is
            // INVISIBLE or GONE, the scroll view handles the touch as usual.
            photoEditorSetting_rvFrames.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (Setting_seekbar.getVisibility() != (View.INVISIBLE) &&
                            Setting_seekbar.getVisibility() != (View.GONE)) {
                        Setting_seekbar.onTouchEvent(motionEvent);
                        return true;
                    }
                    return false;
                }
            });


            Setting_megdar = view.findViewById(R.id.Setting_seekbarMax);
            Setting_seekbar_del = view.findViewById(R.id.Setting_seekbar_del);
            Setting_seekbar_rotate = view.findViewById(R.id.Setting_seekbar_rotate);
            Setting_seekbar_alpha = view.findViewById(R.id.Setting_seekbar_alpha);
            Setting_seekbar_scale = view.findViewById(R.id.Setting_seekbar_scale);
            Setting_seekbar_size = view.findViewById(R.id.Setting_seekbar_size);
            Setting_seekbar_stroke = view.findViewById(R.id.Setting_seekbar_stroke);
            Setting_seekbar_shadow = view.findViewById(R.id.Setting_seekbar_shadow);
            Setting_seekbar_change_color = view.findViewById(R.id.Setting_seekbar_change_color);
            Setting_seekbar_palette_sicker = view.findViewById(R.id.Setting_palette_sticker);
            Setting_pallet_layout = view.findViewById(R.id.Setting_pallet_layout);
            Setting_size_text = view.findViewById(R.id.Setting_size_text);
            Setting_seekbar_gravity = view.findViewById(R.id.Setting_gravity);
            Setting_seekbar_transition = view.findViewById(R.id.Setting_seekbar_transition);
            seekBarShadowRadius = view.findViewById(R.id.seek_bar_shadow_radius);
            seekBarShadowX = view.findViewById(R.id.seek_bar_shadow_x);
            seekBarShadowY = view.findViewById(R.id.seek_bar_shadow_y);

            photoEditorSetting_menu_3drotate = view.findViewById(R.id.photoEditorSetting_menu_3drotate);
            photoEditorSetting_menu_alpha = view.findViewById(R.id.photoEditorSetting_menu_alpha);
            photoEditorSetting_menu_scale = view.findViewById(R.id.photoEditorSetting_menu_scale);
            photoEditorSetting_menu_text_size = view.findViewById(R.id.photoEditorSetting_menu_text_size);
            photoEditorSetting_menu_text_gravity = view.findViewById(R.id.photoEditorSetting_menu_text_gravity);
            photoEditorSetting_menu_stroke = view.findViewById(R.id.photoEditorSetting_menu_stroke);
            photoEditorSetting_menu_shadow = view.findViewById(R.id.photoEditorSetting_menu_shadow);
            photoPalletLayout = view.findViewById(R.id.photo_pallet_layout);
            linear_stroke_color_simple = view.findViewById(R.id.linear_stroke_color_simple);
            linear_shadow_color_simple = view.findViewById(R.id.linear_shadow_color_simple);
            photoEditorSetting_menu_palette_sticker = view.findViewById(R.id.photoEditorSetting_parent_palette);
            photoEditorSetting_color_palette = view.findViewById(R.id.photoEditorSetting_color_palette);
            photoEditorSetting_menu_transition = view.findViewById(R.id.photoEditorSetting_menu_transition);
            photoEditorSetting_menu_change_color = view.findViewById(R.id.photoEditorSetting_menu_change_color);
            photoEditorSetting_menu_width_text = view.findViewById(R.id.photoEditorSetting_menu_width_text);

            seekBarX = view.findViewById(R.id.seekBarX);
            seekBarY = view.findViewById(R.id.seekBarY);
            seekBarZ = view.findViewById(R.id.seekBarZ);
            seekBarAlpha = view.findViewById(R.id.seekBarAlpha);
            seekBarScale = view.findViewById(R.id.seekBarScale);
            seekBarWidthText = view.findViewById(R.id.seekBarWidthText);
            seekBarStroke = view.findViewById(R.id.seekBarStroke);
            seekbarTextSize = view.findViewById(R.id.seekBartext_size);
            textX = view.findViewById(R.id.x);
            textY = view.findViewById(R.id.y);
            textZ = view.findViewById(R.id.z);
            textAlpha = view.findViewById(R.id.alpha);
            textScale = view.findViewById(R.id.scale);
            textStroke = view.findViewById(R.id.stroke);
            textWidthText = view.findViewById(R.id.widthText);
            textTextSize = view.findViewById(R.id.text_size);
            xMinus = view.findViewById(R.id.xMinus);
            xPlus = view.findViewById(R.id.xPlus);
            yMinus = view.findViewById(R.id.yMinus);
            yPlus = view.findViewById(R.id.yPlus);
            zMinus = view.findViewById(R.id.zMinus);
            zPlus = view.findViewById(R.id.zPlus);
            alphaMinus = view.findViewById(R.id.alphaMinus);
            alphaPlus = view.findViewById(R.id.alphaPlus);
            scaleMines = view.findViewById(R.id.scaleMinus);
            scalePlus = view.findViewById(R.id.scalePlus);
            strokeMines = view.findViewById(R.id.strokeMinus);
            strokePlus = view.findViewById(R.id.strokePlus);
            widthTextMines = view.findViewById(R.id.widthTextMinus);
            widthTextPlus = view.findViewById(R.id.widthTextPlus);
            textSizeMines = view.findViewById(R.id.text_sizeMinus);
            textSizePlus = view.findViewById(R.id.text_sizePlus);
            scroll = view.findViewById(R.id.scroll);
            align = view.findViewById(R.id.align);
            trans_right = view.findViewById(R.id.trans_right);
            trans_up = view.findViewById(R.id.trans_up);
            trans_down = view.findViewById(R.id.trans_down);
            trans_left = view.findViewById(R.id.trans_left);
            align_top = view.findViewById(R.id.align_top);
            align_down = view.findViewById(R.id.align_down);
            align_horizontal_center = view.findViewById(R.id.align_horizontal_center);
            align_left = view.findViewById(R.id.align_left);
            align_vertical_center = view.findViewById(R.id.align_vertical_center);
            align_right = view.findViewById(R.id.align_right);
            layoutScroll = view.findViewById(R.id.layoutScroll);
            layoutAlign = view.findViewById(R.id.layoutAlign);

            choose_from_images_color = view.findViewById(R.id.choose_from_images_color);
            choose_from_color_picker = view.findViewById(R.id.choose_from_color_picker);
            pixel_color_layout = view.findViewById(R.id.pixel_color);
            color_picker = view.findViewById(R.id.color_picker);
            text_change_enable_gravity = view.findViewById(R.id.text_change_enable_gravity);
            xShadowTv = view.findViewById(R.id.x_shadow_tv);
            xShadowMinus = view.findViewById(R.id.x_shadow_minus);
            xShadowPlus = view.findViewById(R.id.x_shadow_plus);
            photoEditorSetting_menu = view.findViewById(R.id.photoEditorSetting_menu);

            yShadowTv = view.findViewById(R.id.y_shadow_tv);
            yShadowPlus = view.findViewById(R.id.y_shadow_plus);
            yShadowMinus = view.findViewById(R.id.y_shadow_minus);
            radiusShadowMinus = view.findViewById(R.id.radiusMinus);
            radiusShadowPlus = view.findViewById(R.id.radiusPlus);
            radiusShadowTv = view.findViewById(R.id.radiusTv);
            dragLayoutRecyclerView = view.findViewById(R.id.drag_recyclerview);
            text_change_gravity_left = view.findViewById(R.id.text_change_gravity_left);
            text_change_gravity_right = view.findViewById(R.id.text_change_gravity_right);
            text_change_gravity_center = view.findViewById(R.id.text_change_gravity_center);

            view.findViewById(R.id.layout_back).setOnClickListener(v -> {
                photoPalletLayout.setVisibility(View.GONE);
                photoEditorSetting_menubarSec.setVisibility(View.VISIBLE);
            });


            // The list is created before populateRecyclerView and before any sticker or frame
            // callback can add to it.
            allViewScreen = new ArrayList<>();

            populateRecyclerView();


            // The labels start from the seekbars' current progress. Each plus or minus press below
            // changes that progress by one step.
            xShadowTv.setText("R : " + seekBarShadowX.getProgress());
            yShadowTv.setText("Y : " + seekBarShadowY.getProgress());
            radiusShadowTv.setText("X : " + seekBarShadowRadius.getProgress());

            // Minus/plus buttons step their seekbars within range
            xShadowMinus.setOnClickListener(v -> {
                if (seekBarShadowX.getProgress() - 1 > -1) {
                    seekBarShadowX.setProgress(seekBarShadowX.getProgress() - 1);
                }
            });
            xShadowPlus.setOnClickListener(v -> {
                if (seekBarShadowX.getProgress() + 1 < 101) {
                    seekBarShadowX.setProgress(seekBarShadowX.getProgress() + 1);
                }
            });

            // Shadow Y uses the same 0 to 100 range as shadow X.
            yShadowMinus.setOnClickListener(v -> {
                if (seekBarShadowY.getProgress() - 1 > -1) {
                    seekBarShadowY.setProgress(seekBarShadowY.getProgress() - 1);
                }
            });
            yShadowPlus.setOnClickListener(v -> {
                if (seekBarShadowY.getProgress() + 1 < 101) {
                    seekBarShadowY.setProgress(seekBarShadowY.getProgress() + 1);
                }
            });

            // The shadow radius stops at 50, not 100. At 50, the check 50 + 1 < 51 fails, so the
            // plus press does nothing.
            radiusShadowMinus.setOnClickListener(v -> {
                if (seekBarShadowRadius.getProgress() - 1 > -1) {
                    seekBarShadowRadius.setProgress(seekBarShadowRadius.getProgress() - 1);
                }
            });
            radiusShadowPlus.setOnClickListener(v -> {
                if (seekBarShadowRadius.getProgress() + 1 < 51) {
                    seekBarShadowRadius.setProgress(seekBarShadowRadius.getProgress() + 1);
                }
            });
            // The X, Y and Z rotation steppers each stay within 0 to 360. For example, at 360 the
            // plus press does nothing, and at 0 the minus press does nothing.
            xMinus.setOnClickListener(v -> {
                if (seekBarX.getProgress() - 1 > -1) {
                    seekBarX.setProgress(seekBarX.getProgress() - 1);
                }
            });
            xPlus.setOnClickListener(v -> {
                if (seekBarX.getProgress() + 1 < 361) {
                    seekBarX.setProgress(seekBarX.getProgress() + 1);
                }
            });
            yMinus.setOnClickListener(v -> {
                if (seekBarY.getProgress() - 1 > -1) {
                    seekBarY.setProgress(seekBarY.getProgress() - 1);
                }
            });
            yPlus.setOnClickListener(v -> {
                if (seekBarY.getProgress() + 1 < 361) {
                    seekBarY.setProgress(seekBarY.getProgress() + 1);
                }
            });
            zMinus.setOnClickListener(v -> {
                if (seekBarZ.getProgress() - 1 > -1) {
                    seekBarZ.setProgress(seekBarZ.getProgress() - 1);
                }
            });
            zPlus.setOnClickListener(v -> {
                if (seekBarZ.getProgress() + 1 < 361) {
                    seekBarZ.setProgress(seekBarZ.getProgress() + 1);
                }
            });
            // Alpha steps by one within 0 to 100.
            alphaMinus.setOnClickListener(v -> {
                if (seekBarAlpha.getProgress() - 1 > -1) {
                    seekBarAlpha.setProgress(seekBarAlpha.getProgress() - 1);
                }
            });
            alphaPlus.setOnClickListener(v -> {
                if (seekBarAlpha.getProgress() + 1 < 101) {
                    seekBarAlpha.setProgress(seekBarAlpha.getProgress() + 1);
                }
            });
            scaleMines.setOnClickListener(v -> {
                if (seekBarScale.getProgress() - 1 > -1) {
                    seekBarScale.setProgress(seekBarScale.getProgress() - 4);
                }
            });
            scalePlus.setOnClickListener(v -> {
                if (seekBarScale.getProgress() + 1 < 401) {
                    seekBarScale.setProgress(seekBarScale.getProgress() + 4);
                }
            });
            // Stroke, text width and text size use the same 0 to 100 range and a step of one.
            strokeMines.setOnClickListener(v -> {
                if (seekBarStroke.getProgress() - 1 > -1) {
                    seekBarStroke.setProgress(seekBarStroke.getProgress() - 1);
                }
            });
            strokePlus.setOnClickListener(v -> {
                if (seekBarStroke.getProgress() + 1 < 101) {
                    seekBarStroke.setProgress(seekBarStroke.getProgress() + 1);
                }
            });

            widthTextMines.setOnClickListener(v -> {
                if (seekBarWidthText.getProgress() - 1 > -1) {
                    seekBarWidthText.setProgress(seekBarWidthText.getProgress() - 1);
                }
            });
            widthTextPlus.setOnClickListener(v -> {
                if (seekBarWidthText.getProgress() + 1 < 101) {
                    seekBarWidthText.setProgress(seekBarWidthText.getProgress() + 1);
                }
            });

            textSizeMines.setOnClickListener(v -> {
                if (seekbarTextSize.getProgress() - 1 > -1) {
                    seekbarTextSize.setProgress(seekbarTextSize.getProgress() - 1);
                }
            });
            textSizePlus.setOnClickListener(v -> {
                if (seekbarTextSize.getProgress() + 1 < 101) {
                    seekbarTextSize.setProgress(seekbarTextSize.getProgress() + 1);
                }
            });
        }

        // The menu bar is looked up here, after the click handlers above that use it were
        // installed. Those handlers only run after init has returned.
        photoEditorSetting_menubarSec = view.findViewById(R.id.photoEditorSetting_menubarSec);
        Setting_menu_sticker = view.findViewById(R.id.Setting_menu_sticker);
        Setting_menu_sticker.setOnClickListener(v -> {
            setSettingMenuItem(0);
        });
        Setting_menu_frame = view.findViewById(R.id.Setting_menu_frame);
        Setting_menu_frame.setOnClickListener(v -> {
            setSettingMenuItem(1);
        });
        Setting_menu_light = view.findViewById(R.id.Setting_menu_light);
        Setting_menu_light.setOnClickListener(v -> {
            setSettingMenuItem(2);

        });
        Setting_menu_effect = view.findViewById(R.id.Setting_menu_effect);
        Setting_menu_effect.setOnClickListener(v -> {
            setSettingMenuItem(3);
        });
        Setting_menu_Text = view.findViewById(R.id.Setting_menu_text);
        Setting_menu_Text.setOnClickListener(v -> {
            openAddNewText();
        });
        Setting_menu_AddPhoto = view.findViewById(R.id.Setting_menu_add_photo);
        Setting_menu_AddPhoto.setOnClickListener(v -> {
            openAddNewPhotoSticker();
        });

        // All four menu lists scroll horizontally in normal order.
        SRV_Sticker = view.findViewById(R.id.photoEditorSetting_menu_rvSticker);
        SRV_Sticker.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        SRV_Frames = view.findViewById(R.id.photoEditorSetting_menu_rvFrames);
        SRV_Frames.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        SRV_Light = view.findViewById(R.id.photoEditorSetting_menu_rvLight);
        SRV_Light.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        SRV_Effects = view.findViewById(R.id.photoEditorSetting_menu_rvEffects);
        SRV_Effects.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        SRVAdapter = new RVMenuSticker(getActivity(), sizeType,
                new RVMenuSticker.MyAdapterCallback() {
                    @Override
                    public void itemclicked(imageItemWithName data) {

                        // The RV lookup and dialog.show() read the dialogView and dialog fields
                        // after this call, so makeDialogPlus has to come first.
                        makeDialogPlus("Sticker", data.getName());
                        RecyclerView reco = dialogView.findViewById(R.id.RV);
                        reco.setAdapter(new RVItemSticker(data.getId(), getActivity(), new RVItemSticker.MyAdapterCallback() {
                            @Override
                            public void itemclicked(imageItemWithName data) {
                                InputStream Picture_Root = null;
                                // A location of "asset", in any letter case, reads the file from
                                // the app assets. Any other location is treated as a directory
                                // that holds the file.
                                try {
                                    if (data.getPicLocation().equalsIgnoreCase("asset"))
                                        Picture_Root = getActivity().getAssets().open(data.getPicName());
                                    else {
                                        File img = new File(data.getPicLocation() + "/" + data.getPicName());
                                        Picture_Root = new FileInputStream(img);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                Bitmap bitmap = BitmapFactory.decodeStream(Picture_Root);


                                StickerImageView imageView = new Utiles().AddSticker(getActivity(), bitmap, stickerCount, photoEditor_main, StickerImageView.StatusImageView.STICKER);
                                // New stickers go to the front of allViewScreen, so the drag list
                                // shows the newest sticker first.
                                allViewScreen.add(0, new ModelLayout(imageView));

                                dragLayoutAdapter.notifyDataSetChanged();


                                // The counter is bumped only after AddSticker has used it. The
                                // first sticker therefore gets the starting value of stickerCount.
                                stickerCount = stickerCount + 1;
                                // The picker closes itself after the sticker is added, and only if
                                // it is still open.
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }));
                        dialog.show();
                    }

                    @Override
                    public void download() {

                        String profileOrStory;
                        // A value of 1 opens the archive page for "profile", and every other value
                        // opens it for "story". The frame and effect download callbacks use the
                        // same rule.
                        if (ASP_Rate_W == 1) {
                            profileOrStory = "profile";
                        } else {
                            profileOrStory = "story";

                        }
                        ((MainActivity) getActivity()).MakeNewFragment(3, "MoreElementPage", "آرشیو", MoreElementPage.newInstance(profileOrStory, null));
                    }


                });
        SRV_Sticker.setAdapter(SRVAdapter);

        // A one-element array lets the callback inside the RVItemFrame reach the adapter that is
        // created in the same expression. A plain local could not be captured here, because it
        // would not be assigned until the constructor returns.
        RVItemFrame[] adapterFrame = new RVItemFrame[1];

        FRVAdapter = new RVMenuFrame(getActivity(), sizeType, new RVMenuFrame.MyAdapterCallback() {
            @Override
            public void clearItem() {
                // Clearing resets the selected frame id to 0 and sets the frame image to
                // transparent. The frame entry in allViewScreen is not touched here.
                currentFrame = 0;
                photoEditor_frame.setImageResource(android.R.color.transparent);
                framNameID = "";
            }

            @Override
            public void itemclicked(imageItemWithName data) {
                makeDialogPlus("Frame", data.getName());
                RecyclerView reco = dialogView.findViewById(R.id.RV);
                // currentFrame is passed in so the new adapter can mark the frame that is already
                // applied.
                adapterFrame[0] = new RVItemFrame(data.getId(), getActivity(), currentFrame, new RVItemFrame.MyAdapterCallback() {

                    @Override
                    public void itemclicked(imageItemWithName data) {

                        InputStream Picture_Root = null;
                        try {
                            if (data.getPicLocation().equalsIgnoreCase("asset"))
                                Picture_Root = getActivity().getAssets().open(data.getPicName());
                            else {
                                File img = new File(data.getPicLocation() + "/" + data.getPicName());
                                Picture_Root = new FileInputStream(img);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        Bitmap bitmap = BitmapFactory.decodeStream(Picture_Root);


                        photoEditor_frame.setImageBitmap(bitmap);

                        // Once a frame is applied, the per-item buttons are hidden, because none
                        // of them act on a frame.
                        Setting_seekbar_rotate.setVisibility(View.GONE);
                        Setting_seekbar_alpha.setVisibility(View.GONE);
                        Setting_seekbar_scale.setVisibility(View.GONE);
                        Setting_seekbar_size.setVisibility(View.GONE);
                        Setting_seekbar_stroke.setVisibility(View.GONE);
                        Setting_seekbar_shadow.setVisibility(View.GONE);
                        Setting_seekbar_change_color.setVisibility(View.GONE);
                        Setting_size_text.setVisibility(View.GONE);
                        Setting_seekbar_gravity.setVisibility(View.GONE);
                        Setting_seekbar_palette_sicker.setVisibility(View.GONE);
                        Setting_seekbar_transition.setVisibility(View.GONE);
                        data.select = true;
                        // currentFrame is updated before notifyDataSetChanged so the redrawn list
                        // marks the new frame.
                        currentFrame = data.getId();
                        adapterFrame[0].notifyDataSetChanged();

                        // framNameID holds the same frame id as currentFrame, as a string.
                        framNameID = String.valueOf(data.getId());
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        // Replace the previous frame entry in the layer list
                        for (int i = 0; i < allViewScreen.size(); i++) {

                            if (allViewScreen.get(i).getView() instanceof ImageView) {
                                allViewScreen.remove(i);

                                break;
                            }

                        }

                        // The frame entry is appended at the end of the layer list. Stickers are
                        // inserted at index 0, so the two kinds of entry grow from opposite ends.
                        allViewScreen.add(new ModelLayout(photoEditor_frame));


                        dragLayoutAdapter.notifyDataSetChanged();

                    }


                });
                reco.setAdapter(adapterFrame[0]);
                dialog.show();
            }


            @Override
            public void download() {
                String profileOrStory;
                if (ASP_Rate_W == 1) {
                    profileOrStory = "profile";
                } else {
                    profileOrStory = "story";

                }
                ((MainActivity) getActivity()).MakeNewFragment(3, "MoreElementPage", "آرشیو", MoreElementPage.newInstance(profileOrStory, null));

            }


        });
        SRV_Frames.setAdapter(FRVAdapter);

        // This one-element array plays the same role as adapterFrame. The effect callback needs to
        // notify the adapter that owns it.
        RVItemEffect[] adapterEf = new RVItemEffect[1];

        ERVAdapter = new RVMenuEffect(getActivity(), sizeType, new RVMenuEffect.MyAdapterCallback() {
            @Override
            public void itemclicked(imageItemWithName data) {
                makeDialogPlus("Effect", data.getName());
                RecyclerView reco = dialogView.findViewById(R.id.RV);
                adapterEf[0] = new RVItemEffect(data.getId(), getActivity(), effectUse, new RVItemEffect.MyAdapterCallback() {
                    @Override
                    public void itemclicked(imageItemWithName data) {

                        // The effect is recorded before the dialog check. The selection mark, the
                        // button hiding and the effectUse update below happen only while the
                        // dialog is still showing.
                        addEffectIn_effectsJsonArray(data);
                        if (dialog.isShowing()) {
                            data.select = true;
                            adapterEf[0].notifyDataSetChanged();

                            Setting_seekbar_rotate.setVisibility(View.GONE);
                            Setting_seekbar_alpha.setVisibility(View.GONE);
                            Setting_seekbar_scale.setVisibility(View.GONE);
                            Setting_seekbar_size.setVisibility(View.GONE);
                            Setting_seekbar_stroke.setVisibility(View.GONE);
                            Setting_seekbar_shadow.setVisibility(View.GONE);
                            Setting_seekbar_change_color.setVisibility(View.GONE);
                            Setting_size_text.setVisibility(View.GONE);
                            Setting_seekbar_gravity.setVisibility(View.GONE);
                            Setting_seekbar_palette_sicker.setVisibility(View.GONE);
                            Setting_seekbar_transition.setVisibility(View.GONE);

                            // effectUse keeps each effect id at most once, however many times that
                            // effect is picked.
                            if (!effectUse.contains(data.getId())) {
                                effectUse.add(data.getId());
                            }
                            dialog.dismiss();
                        }

                    }
                });
                reco.setAdapter(adapterEf[0]);
                dialog.show();
            }

            @Override
            public void download() {
                String profileOrStory;
                if (ASP_Rate_W == 1) {
                    profileOrStory = "profile";
                } else {
                    profileOrStory = "story";

                }
                ((MainActivity) getActivity()).MakeNewFragment(3, "MoreElementPage", "آرشیو", MoreElementPage.newInstance(profileOrStory, null));

            }

        });
        SRV_Effects.setAdapter(ERVAdapter);


        // Choosing a light hides every per-item button, including the palette, because the seekbar
        // now controls the light value named by seekbarActiveOn.
        LRVAdapter = new RVMenuLight(getActivity(), type -> {
            Setting_seekbar_rotate.setVisibility(View.GONE);
            Setting_seekbar_alpha.setVisibility(View.GONE);
            Setting_seekbar_scale.setVisibility(View.GONE);
            Setting_seekbar_size.setVisibility(View.GONE);
            Setting_seekbar_stroke.setVisibility(View.GONE);
            Setting_seekbar_shadow.setVisibility(View.GONE);
            Setting_seekbar_change_color.setVisibility(View.GONE);
            Setting_size_text.setVisibility(View.GONE);
            Setting_seekbar_gravity.setVisibility(View.GONE);
            Setting_seekbar_palette_sicker.setVisibility(View.GONE);
            Setting_seekbar_transition.setVisibility(View.GONE);
            Setting_pallet_layout.setVisibility(View.GONE);
            // The cases match the item titles exactly, so a renamed title falls through without
            // matching. In that case seekbarActiveOn keeps the previous light's key, and
            // setSeekbarForLight still runs with it.
            switch (type.getTitle()) {
                case "سپیا تن":
                    seekbarActiveOn = "SepiaTone";
                    break;
                case "کارتونی":
                    seekbarActiveOn = "ToonFilter";
                    break;
                case "خودکاری":
                    seekbarActiveOn = "SketchFilter";
                    break;
                case "روشنایی":
                    seekbarActiveOn = "Brightness";
                    break;
                case "اشباع":
                    seekbarActiveOn = "Saturation";
                    break;
                case "زوم بلور":
                    seekbarActiveOn = "ZoomBlur";
                    break;
                case "بلور":
                    seekbarActiveOn = "Blur";
                    break;
                case "رنگبندی":
                    seekbarActiveOn = "Hue";
                    break;
                case "کنتراست":
                    seekbarActiveOn = "Contrast";
                    break;

                case "سیاه سفید":
                    seekbarActiveOn = "Monochrome";
                    break;
            }
            // A JSONException from setting up the light seekbar is printed and dropped. The
            // buttons hidden above stay hidden.
            try {
                setSeekbarForLight();
            } catch (JSONException e) {
                e.printStackTrace();
            }


        });
        SRV_Light.setAdapter(LRVAdapter);
        // The sticker menu is selected only after all four adapters are set, so it opens as the
        // first tab.
        setSettingMenuItem(0);


        blendSpinner = view.findViewById(R.id.Setting_spinner);

        // Both arrays are filled in one pass over blendFilters. This way index i pairs each
        // spinner label with its filter value, in the map's iteration order.
        spinnerArray = new String[blendFilters.size()];
        spinnerValueArray = new String[blendFilters.size()];

        int i = 0;
        for (String key : blendFilters.keySet()) {
            spinnerArray[i] = key;
            spinnerValueArray[i] = blendFilters.get(key);
            i++;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinneritemsmall, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The per-item buttons start hidden until an item is selected.
        Setting_seekbar_rotate.setVisibility(View.GONE);
        Setting_seekbar_alpha.setVisibility(View.GONE);
        Setting_seekbar_scale.setVisibility(View.GONE);
        Setting_seekbar_size.setVisibility(View.GONE);
        Setting_seekbar_stroke.setVisibility(View.GONE);
        Setting_seekbar_shadow.setVisibility(View.GONE);
        Setting_seekbar_change_color.setVisibility(View.GONE);
        Setting_size_text.setVisibility(View.GONE);
        Setting_seekbar_gravity.setVisibility(View.GONE);
        Setting_seekbar_palette_sicker.setVisibility(View.GONE);
        Setting_seekbar_transition.setVisibility(View.GONE);
        // INVISIBLE, unlike GONE, keeps the seekbar section's space in the layout while nothing is
        // selected.
        photoEditorSetting_seekbarSec.setVisibility(View.INVISIBLE);
        // The adapter is attached last, after both arrays are complete.
        blendSpinner.setAdapter(adapter);

    }

}
