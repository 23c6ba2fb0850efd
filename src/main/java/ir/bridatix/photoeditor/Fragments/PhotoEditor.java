/*
 * Drives a one-photo editor: the base picture is drawn by a GPUImage view through a chain of
 * filters, image and text stickers live in photoEditor_main, a frame ImageView covers the same
 * box, and savePicture flattens that box into a bitmap 1080 pixels wide. onCreateView must run
 * init, setHeight and setImage in that order, because the last two use the views that init looks
 * up. Light sliders write percentages into mainImageProperties and effect picks add entries to
 * ImageBlendProperties; setImage rebuilds the whole filter group from both each time either one
 * changes. Sticker touches arrive as TouchesEvent posts over EventBus between onStart and onStop,
 * and onMessageEvent rebinds the shared seekbars and buttons to the touched sticker. Choosing a
 * light or an effect rebinds the same buttons again, and stickers and the frame are also tracked
 * in allViewScreen, the list behind the draggable layer panel.
 */
package ir.bridatix.photoeditor.Fragments;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.math.MathUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import de.hdodenhof.circleimageview.CircleImageView;

import ir.bridatix.photoeditor.Adapters.AdapterDragLayout;
import ir.bridatix.photoeditor.Adapters.ItemMoveCallback;
import ir.bridatix.photoeditor.Adapters.RVItemEffect;
import ir.bridatix.photoeditor.Adapters.RVItemFrame;
import ir.bridatix.photoeditor.Adapters.RVItemSticker;
import ir.bridatix.photoeditor.Adapters.RVMenuEffect;
import ir.bridatix.photoeditor.Adapters.RVMenuFrame;
import ir.bridatix.photoeditor.Adapters.RVMenuLight;
import ir.bridatix.photoeditor.Adapters.RVMenuSticker;
import ir.bridatix.photoeditor.HarkUtilis.MySharedPref;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.MainActivity;
import ir.bridatix.photoeditor.Models.ModelLayout;
import ir.bridatix.photoeditor.Models.MyFont;
import ir.bridatix.photoeditor.Models.imageItemWithName;
import ir.bridatix.photoeditor.R;
import ir.bridatix.photoeditor.view.StickerImageView;
import ir.bridatix.photoeditor.view.StickerTextView;
import ir.bridatix.photoeditor.view.StickerView;
import ir.bridatix.photoeditor.view.TouchesEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageChromaKeyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSourceOverBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageZoomBlurFilter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for editing one photo. The file path and aspect-rate values come from the arguments
 * bundle, and the layout, blend list and filter defaults are prepared in onCreateView.
 *
 * Photo editor fragment. init wires up the views of the editor screen, their click and
 * touch handlers, and the side menus (stickers, frames, effects and lights).
 *
 * Editor screen that stacks stickers, a frame and effects over a canvas sized in setHeight();
 * allViewScreen lists the layers front-most first.
 *
 * Fragment holding the sticker canvas (photoEditor_main) and its settings bar. A few int and
 * boolean fields act as small state machines: select_image_color marks picking a color from the
 * image, while status_select_color and selectColor decide where a chosen color goes.
 */
public class PhotoEditor extends Fragment {
    /**
     * Either a path that Utiles.getBitmap loads, or the prefix "color:" followed by a decimal int,
     * which setImage turns into a solid fill. The field is set only when the arguments carry the
     * key. getString falls back to the shared-preference value only when the stored value is null,
     * since the key was already checked.
     */
    String fileAddress;
    /**
     * Aspect numbers of the canvas. A width of 9 selects the tall layout in setHeight and hides
     * the settings bar. A width of 1 picks "profile" items in the download callbacks. savePicture
     * divides by ASP_Rate_W, so it must not be 0 by the time a picture is saved.
     */
    int ASP_Rate_H;
    int ASP_Rate_W;

    /**
     * dbid of the blend layer that setBlend touched last. In EffectsV2 mode the main seekbar
     * writes its value to this layer, so any setBlend call moves the bar's target.
     */
    int BlendImageId;
    RVMenuEffect ERVAdapter;
    RVMenuFrame FRVAdapter;
    RVMenuLight LRVAdapter;
    /**
     * The unfiltered base bitmap. setImage hands it to gpuImageView, and the color-pick touch
     * handler renders it again through the current filter group to read one pixel.
     */
    Bitmap MainPhoto;
    TextView MoreFont;
    RVMenuSticker SRVAdapter;
    RecyclerView SRV_Effects;
    RecyclerView SRV_Frames;
    RecyclerView SRV_Light;
    RecyclerView SRV_Sticker;
    /**
     * Text label showing the main seekbar's number. Every branch that shows or hides
     * Setting_seekbar does the same to this label, so the two stay in step.
     */
    TextView Setting_megdar;
    TextView Setting_menu_AddPhoto;
    TextView Setting_menu_Text;
    TextView Setting_menu_effect;
    TextView Setting_menu_frame;
    TextView Setting_menu_light;
    TextView Setting_menu_sticker;
    ImageView Setting_pallet_layout;
    /**
     * The single main slider, shared by the light keys and the blend layers.
     * setSeekBarListenerAndProgress replaces its listener each time a light or an effect is
     * chosen, and the horizontal bar's touch listener in init forwards touches to it while it is
     * shown.
     */
    SeekBar Setting_seekbar;
    ImageView Setting_seekbar_alpha;
    ImageView Setting_seekbar_change_color;
    /**
     * Delete button whose click handler is reassigned by whatever was chosen last: onMessageEvent
     * makes it remove a sticker, addEffectIn_effectsJsonArray makes it remove a blend layer, and
     * setSeekbarForLight makes it reset one light key to its default.
     */
    ImageView Setting_seekbar_del;
    ImageView Setting_seekbar_gravity;
    ImageView Setting_seekbar_palette_sicker;
    ImageView Setting_seekbar_rotate;
    ImageView Setting_seekbar_scale;
    ImageView Setting_seekbar_shadow;
    ImageView Setting_seekbar_size;
    ImageView Setting_seekbar_stroke;
    ImageView Setting_seekbar_transition;
    ImageView Setting_size_text;
    private ImageView align;
    private ImageView align_down;
    private ImageView align_horizontal_center;
    private ImageView align_left;
    private ImageView align_right;
    private ImageView align_top;
    private ImageView align_vertical_center;
    private Button alphaMinus;
    private Button alphaPlus;
    private Button choose_from_color_picker;
    private Button choose_from_images_color;
    /**
     * Container that receives the full FragmentColorPicker placed by onMessageEvent.
     * visiColorPicker shows it in place of photoEditor_edit, and inVisiColorPicker swaps them
     * back.
     */
    LinearLayout color_picker;
    View dialogView;
    /**
     * Adapter of the draggable layer list, built over allViewScreen in populateRecyclerView. Each
     * place in this class that adds to or removes from allViewScreen calls notifyDataSetChanged on
     * it afterwards.
     */
    AdapterDragLayout dragLayoutAdapter;
    RecyclerView dragLayoutRecyclerView;
    ImageView gpuImageViewLast;
    private ConstraintLayout layoutAlign;
    private ConstraintLayout layoutScroll;
    LinearLayout linear_shadow_color_simple;
    LinearLayout linear_stroke_color_simple;
    /**
     * Target of the "Effects" mode of the main seekbar, which sets this view's image alpha on a 0
     * to 255 scale.
     */
    ImageView nowWhichViewShouldChangeOpacity;
    /**
     * Same bitmap object as MainPhoto. map() uses its width and height as the output range when a
     * touch on the canvas is converted into a pixel position.
     */
    private Bitmap photo;
    /**
     * The whole bottom settings area. hideSettingSection and showSettingSection switch it and
     * showHideBtn between opposite states.
     */
    LinearLayout photoEditorSetting;
    LinearLayout photoEditorSetting_color_palette;
    Switch photoEditorSetting_enable_palette;
    HorizontalScrollView photoEditorSetting_menu;
    FrameLayout photoEditorSetting_menu_3drotate;
    FrameLayout photoEditorSetting_menu_alpha;
    FrameLayout photoEditorSetting_menu_change_color;
    LinearLayout photoEditorSetting_menu_palette_sticker;
    FrameLayout photoEditorSetting_menu_scale;
    ScrollView photoEditorSetting_menu_shadow;
    LinearLayout photoEditorSetting_menu_stroke;
    LinearLayout photoEditorSetting_menu_text_gravity;
    FrameLayout photoEditorSetting_menu_text_size;
    FrameLayout photoEditorSetting_menu_transition;
    FrameLayout photoEditorSetting_menu_width_text;
    /**
     * Row of setting buttons. It is hidden while any sub-panel is open, so the panel takes its
     * place, and it is shown again when that panel closes.
     */
    RelativeLayout photoEditorSetting_menubarSec;
    /**
     * Section holding the setting buttons and the main bar. init leaves it INVISIBLE, a delete
     * hides it, and a sticker touch or a light or effect choice shows it again.
     */
    RelativeLayout photoEditorSetting_seekbarSec;
    RelativeLayout photoEditor_HarkLogo;
    /**
     * Outer box of the canvas stack, sized by setHeight. It is the view that savePicture draws
     * into a bitmap.
     */
    FrameLayout photoEditor_all;
    RelativeLayout photoEditor_edit;
    FrameLayout photoEditor_effect;
    /**
     * Full-canvas ImageView holding the chosen frame bitmap. Clearing the frame sets a transparent
     * resource instead of removing the view.
     */
    ImageView photoEditor_frame;
    /**
     * Parent of all sticker views. Sticker touches are looked up in it by id, and its touch
     * listener performs the photo color pick.
     */
    FrameLayout photoEditor_main;
    RelativeLayout photoPalletLayout;
    /**
     * Swatch panel for the photo color pick. Its "view" child shows the sampled color, and its
     * "set" child applies that color according to status_select_color.
     */
    private LinearLayout pixel_color_layout;
    /**
     * Pixel position inside photo from the last color-pick touch, computed with map() from the
     * touch coordinates.
     */
    public float pointX;
    public float pointY;
    Button radiusShadowMinus;
    Button radiusShadowPlus;
    TextView radiusShadowTv;
    private Button scaleMines;
    private Button scalePlus;
    private ImageView scroll;
    private SeekBar seekBarAlpha;
    float seekBarMax;
    float seekBarMin;
    private SeekBar seekBarScale;
    SeekBar seekBarShadowRadius;
    /**
     * Shadow bars. X and Y hold the offset plus 50, so progress 50 means no offset, and the radius
     * bar holds the blur radius directly; setShadowText does the conversion.
     */
    SeekBar seekBarShadowX;
    SeekBar seekBarShadowY;
    private SeekBar seekBarStroke;
    private SeekBar seekBarWidthText;
    private SeekBar seekBarX;
    private SeekBar seekBarY;
    private SeekBar seekBarZ;
    /**
     * Chooses what the main seekbar edits: a key of mainImageProperties for a light filter,
     * "EffectsV2" for the value of the current blend layer, or "Effects" for the image alpha of
     * nowWhichViewShouldChangeOpacity. It starts null and is set by the light adapter or
     * addEffectIn_effectsJsonArray before setSeekBarListenerAndProgress reads it.
     */
    String seekbarActiveOn;
    private SeekBar seekbarTextSize;
    /**
     * Font chosen in the add-text dialog's spinner. A text sticker is created only once this is
     * non-null.
     */
    MyFont selectedFont;
    /**
     * Shown while the settings bar is hidden; a tap calls showSettingSection. setHeight sizes it
     * from the canvas width.
     */
    ImageView showHideBtn;
    private Button strokeMines;
    private Button strokePlus;
    private TextView textAlpha;
    private TextView textScale;
    private Button textSizeMines;
    private Button textSizePlus;
    private TextView textStroke;
    private TextView textTextSize;
    private TextView textWidthText;
    private TextView textX;
    private TextView textY;
    private TextView textZ;
    Switch text_change_enable_gravity;
    ImageView text_change_gravity_center;
    ImageView text_change_gravity_left;
    ImageView text_change_gravity_right;
    private ImageView trans_down;
    private ImageView trans_left;
    private ImageView trans_right;
    private ImageView trans_up;
    /** The timer of the nudge button now held; stopped when the finger lifts. */
    private Timer nudgeTimer;
    ImageView waterMarkImg;
    private Button widthTextMines;
    private Button widthTextPlus;
    private Button xMinus;
    private Button xPlus;
    Button xShadowMinus;
    Button xShadowPlus;
    TextView xShadowTv;
    private Button yMinus;
    private Button yPlus;
    Button yShadowMinus;
    Button yShadowPlus;
    TextView yShadowTv;
    private Button zMinus;
    private Button zPlus;
    private volatile boolean start = false;
    /**
     * True while the next canvas touch should pick a color from the filtered photo.
     * choose_from_images_color and the palette's second dialog button set it; each settings button
     * clears it. While it is true, canvas taps keep the panels open and onMessageEvent ignores
     * image stickers.
     */
    private boolean select_image_color = false;
    /**
     * Mirrors the palette switch. Palette circles do nothing while it is false.
     */
    private boolean enable_color_sticker = false;
    /**
     * Where the picked photo color goes when "set" is pressed: 1 sends it to the touched text
     * sticker's fill and stroke, and 2 tints the image sticker whose id is idSelectImage. With 0
     * or any other value, "set" does nothing.
     */
    int status_select_color = 0;
    /**
     * View id of the image sticker to tint in mode 2. The value 0 means none, and "set" then skips
     * the tint.
     */
    int idSelectImage = 0;
    /**
     * Canvas size in pixels, computed by setHeight. The width is the screen width; the height
     * equals it, except with an aspect width of 9, where it is width * ASP_Rate_H / 9.
     */
    int ImageDeskWidth = 0;
    int ImageDeskHeight = 0;
    List<JsonObject> backlist = new ArrayList<>();
    /**
     * String form of the chosen frame's id; it is empty when no frame is set.
     */
    String framNameID = "";
    /**
     * Destination of a color from the full picker in color_picker: 1 means stroke, 2 means shadow,
     * 3 means tint of an image sticker. The "add" circles set it just before calling
     * visiColorPicker.
     */
    int selectColor = 0;
    /**
     * Starts as opaque black, as does colorStroke below.
     * Read by every setShadowText call in this class. Both the shadow palette and the picker under
     * selectColor 2 change it.
     */
    int colorShadow = Color.BLACK;
    /**
     * Stroke color last taken from the full picker under selectColor 1. Palette circles set the
     * stroke straight on the sticker and leave this field as it was.
     */
    int colorStroke = Color.BLACK;
    /**
     * Set by visiColorPicker; inVisiColorPicker returns early until then. Nothing in this class
     * sets it back to false, so after the first showing each later call restores the edit panel.
     */
    private boolean isColorPicker = false;
    /**
     * Rebuilt from the fontpkg table each time the add-text dialog opens; font spinner position i
     * indexes entry i.
     */
    List<MyFont> fontList = new ArrayList<>();
    /**
     * Size taken from the font size spinner by parsing the selected label; it is 14 until a size
     * is picked.
     */
    int selectedTextSize = 14;
    /**
     * Shared color slot: the add-text picker, the text color sheet and the photo color pick all
     * write it, and the "set" button and the swatch read it. A color picked for one purpose
     * therefore remains here for the next.
     */
    int selectedTextColor = Color.parseColor("#FFFFFF");
    /**
     * Sticker last touched. The sticker delete button removes it from the canvas and from
     * allViewScreen, and a tap on empty canvas sets it back to null.
     */
    View viewMayBeShouldDel = null;

    /**
     * Handed to dragLayoutAdapter, so each change here must be followed by notifyDataSetChanged.
     * New stickers go in at index 0. The frame callback removes the first ImageView entry it finds
     * and then appends photoEditor_frame at the end.
     */
    public ArrayList<ModelLayout> allViewScreen;
    /**
     * Displays MainPhoto through the filter group built by setImage. savePicture hides it while
     * photoEditor_all is captured, with the filtered bitmap painted as that box's background
     * instead.
     */
    GPUImageView gpuImageView;
    /**
     * "11" for a square canvas, "916" when ASP_Rate_W is not 1. It is passed to the sticker, frame
     * and effect menu adapters and is checked in savePicture.
     */
    String sizeType = "11";


    /**
     * Spinner that lists the labels of blendFilters. It is shown only while a blend effect is the
     * current selection.
     */
    Spinner blendSpinner;
    /**
     * Passed to Utiles.AddSticker and Utiles.AddTextSticker, then incremented, so each new sticker
     * receives the next number.
     */
    int stickerCount = 0;

    /**
     * Current light settings, each stored as a percentage. setImage turns them into filter values
     * through the get...FromPercentage methods, and the main seekbar writes them in light mode.
     */
    JSONObject mainImageProperties = new JSONObject();
    /**
     * Holds the same starting values as mainImageProperties, but as a separate object, so edits to
     * one never change the other. If a default changes, change it in both blocks.
     * Holds the reset value for each key in mainImageProperties; the delete button copies from
     * here.
     */
    JSONObject mainImageDefaultProperties = new JSONObject();

    /**
     * Maps each spinner label to the type string that setImage switches on. A HashMap does not
     * iterate in insertion order, so the spinner's order comes from the two arrays filled from it
     * in init, not from the order of the put calls.
     */
    HashMap<String, String> blendFilters = new HashMap<String, String>();
    /**
     * Spinner labels and their type strings at matching indices. Both arrays are filled in one
     * pass over blendFilters.
     */
    String[] spinnerArray = null;
    String[] spinnerValueArray = null;

    /**
     * Each entry needs string fields "path", "location" and "type", and optionally an int "value"
     * that only BLEND_DISSOLVE reads. Entries become blend layers in array order, the last one
     * drawn on top.
     * One object per blend layer, with keys dbid, value, path, location and type.
     */
    JSONArray ImageBlendProperties = new JSONArray();

    /**
     * Id of the frame in use, 0 for none. It is handed to RVItemFrame, which receives the current
     * frame when its dialog opens.
     */
    int currentFrame = 0;

    /**
     * Ids of effects already added as blend layers, passed to RVItemEffect. An id is added only if
     * absent, and the effect's delete button removes it.
     */
    List<Integer> effectUse = new ArrayList<>();

    ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Reads the arguments, derives sizeType, fills blendFilters and both light property objects,
     * and then builds the screen. The last three calls must keep their order: init finds every
     * view, setHeight sizes them, and setImage loads the photo into gpuImageView. With no
     * arguments the aspect numbers stay 0 and fileAddress stays null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_editor, container, false);
        // Each key is read only when present; a missing key leaves its field at the Java default
        // of null or 0.
        if (getArguments() != null && getActivity() != null) {
            if (getArguments().containsKey("fileAddress")) {
                fileAddress = getArguments().getString("fileAddress", MySharedPref.getSharedPrefString(getActivity(), "editor_FileAddress"));
            }
            if (getArguments().containsKey("ASP_Rate_H")) {
                ASP_Rate_H = getArguments().getInt("ASP_Rate_H", MySharedPref.getSharedPrefInt(getActivity(), "editor_ASP_Rate_H"));
            }
            if (getArguments().containsKey("ASP_Rate_W")) {
                ASP_Rate_W = getArguments().getInt("ASP_Rate_W", MySharedPref.getSharedPrefInt(getActivity(), "editor_ASP_Rate_W"));
            }
        }
        // Any width other than 1, including 0 when no argument arrived, selects the tall size
        // type.
        if (ASP_Rate_W != 1) {
            sizeType = "916";
        }


        // Each type string on the right needs a matching case in setImage's switch, otherwise
        // choosing that label adds no layer. getTypePosition looks these strings up through
        // spinnerValueArray.
        blendFilters.put("Blend (Difference)", "BLEND_DIFFERENCE");
        blendFilters.put("Blend (Source Over)", "BLEND_SOURCE_OVER");
        blendFilters.put("Blend (Color Burn)", "BLEND_COLOR_BURN");
        blendFilters.put("Blend (Color Dodge)", "BLEND_COLOR_DODGE");
        blendFilters.put("Blend (Darken)", "BLEND_DARKEN");
        blendFilters.put("Blend (Dissolve)", "BLEND_DISSOLVE");
        blendFilters.put("Blend (Exclusion)", "BLEND_EXCLUSION");
        blendFilters.put("Blend (Hard Light)", "BLEND_HARD_LIGHT");
        blendFilters.put("Blend (Lighten)", "BLEND_LIGHTEN");
        blendFilters.put("Blend (Add)", "BLEND_ADD");
        blendFilters.put("Blend (Divide)", "BLEND_DIVIDE");
        blendFilters.put("Blend (Multiply)", "BLEND_MULTIPLY");
        blendFilters.put("Blend (Overlay)", "BLEND_OVERLAY");
        blendFilters.put("Blend (Screen)", "BLEND_SCREEN");
        blendFilters.put("Blend (Alpha)", "BLEND_ALPHA");
        blendFilters.put("Blend (Color)", "BLEND_COLOR");
        blendFilters.put("Blend (Hue)", "BLEND_HUE");
        blendFilters.put("Blend (Saturation)", "BLEND_SATURATION");
        blendFilters.put("Blend (Luminosity)", "BLEND_LUMINOSITY");
        blendFilters.put("Blend (Linear Burn)", "BLEND_LINEAR_BURN");
        blendFilters.put("Blend (Soft Light)", "BLEND_SOFT_LIGHT");
        blendFilters.put("Blend (Subtract)", "BLEND_SUBTRACT");
        blendFilters.put("Blend (Chroma Key)", "BLEND_CHROMA_KEY");
        blendFilters.put("Blend (Normahghl)", "BLEND_NORMAL");

        // Starting light values, each chosen so the filter is neutral or left out. Brightness 50
        // maps to 0, contrast 25 maps to 4 * 0.25 = 1.0, and saturation 50 maps to 1.0. Monochrome
        // 100, ToonFilter 20 and ZoomBlur 25 are the values at which setImage leaves those filters
        // out of the chain.
        try {
            mainImageProperties.put("Brightness", 50);
            mainImageProperties.put("Contrast", 25);
            mainImageProperties.put("Blur", 0);
            mainImageProperties.put("Saturation", 50);
            mainImageProperties.put("Hue", 0);
            mainImageProperties.put("Monochrome", 100);
            mainImageProperties.put("SepiaTone", 0);
            mainImageProperties.put("SketchFilter", 0);
            mainImageProperties.put("ToonFilter", 20);
            mainImageProperties.put("ZoomBlur", 25);

            mainImageDefaultProperties.put("Brightness", 50);
            mainImageDefaultProperties.put("Contrast", 25);
            mainImageDefaultProperties.put("Blur", 0);
            mainImageDefaultProperties.put("Saturation", 50);
            mainImageDefaultProperties.put("Hue", 0);
            mainImageDefaultProperties.put("Monochrome", 100);
            mainImageDefaultProperties.put("SepiaTone", 0);
            mainImageDefaultProperties.put("SketchFilter", 0);
            mainImageDefaultProperties.put("ToonFilter", 20);
            mainImageDefaultProperties.put("ZoomBlur", 25);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        init(view);
        setHeight();
        setImage();
        return view;
    }

    /**
     * Bottom sheet built by the latest makeDialogPlus call. It is static, so all PhotoEditor
     * instances share it, and each item callback dismisses whichever dialog is current.
     */
    public static DialogPlus dialog;
    /**
     * Receives false from hideSettingSection and true from showSettingSection, after the settings
     * bar changes visibility.
     */
    public interface MyCallback {
        public void changeShowHideVisibility(boolean status);
    }
    /**
     * Set through setInterface. It may stay null; both callers check for that.
     */
    MyCallback myCallback;

    /**
     * Packs the three values into the arguments bundle under the keys onCreateView reads.
     */
    public static PhotoEditor newInstance(String FileAddress, int ASP_Rate_H, int ASP_Rate_W) {
        PhotoEditor fragment = new PhotoEditor();
        Bundle args = new Bundle();

        args.putString("fileAddress", FileAddress);
        args.putInt("ASP_Rate_H", ASP_Rate_H);
        args.putInt("ASP_Rate_W", ASP_Rate_W);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds the whole render from scratch: it loads the base bitmap, builds a new filter list
     * from mainImageProperties and ImageBlendProperties, and installs the list as one group. Every
     * slider move and blend change calls it, so the base file and each blend bitmap are decoded
     * again each time. A JSONException thrown while building the list stops before setFilter,
     * leaving the new image shown under the previous filter.
     */
    private void setImage() {
        try {
            // A "color:" address means a plain colour fill instead of an image file
            if (fileAddress.startsWith("color:")){
                // The text after the prefix is parsed as a decimal int and used as an ARGB color;
                // for example "color:-16777216" gives opaque black. A non-numeric rest throws
                // NumberFormatException, which the JSONException catch below does not handle.
                int color= Integer.parseInt(fileAddress.replace("color:",""));
                // The solid fill always has a fixed size of 860 by 860 pixels, whatever the canvas
                // size.
                Bitmap bitmap=Bitmap.createBitmap(860,860, Bitmap.Config.RGB_565);
                Canvas canvas=new Canvas(bitmap);
                canvas.drawColor(color);
                photo=bitmap;
            }else
                photo=Utiles.getBitmap(fileAddress);
            MainPhoto =photo;
            gpuImageView.setImage(MainPhoto);
            List<GPUImageFilter> filterList=new ArrayList<>();
            // Brightness, contrast, blur, saturation, hue and sepia are always in the chain; at
            // their defaults they map to neutral values. The list order is the order in which the
            // group applies the filters.
            GPUImageBrightnessFilter brightnessFilter=new GPUImageBrightnessFilter(getBrightnessFromPercentage());
            filterList.add(brightnessFilter);
            GPUImageContrastFilter contrastFilter=new GPUImageContrastFilter(getContrastFromPercentage());
            filterList.add(contrastFilter);
            GPUImageGaussianBlurFilter gpuImageGaussianBlurFilter=new GPUImageGaussianBlurFilter(getBlurFromPercentage());
            filterList.add(gpuImageGaussianBlurFilter);
            GPUImageSaturationFilter gpuImageSaturationFilter= new GPUImageSaturationFilter(getSaturationFromPercentage());
            filterList.add(gpuImageSaturationFilter);
            GPUImageHueFilter gpuImageHueFilter=new GPUImageHueFilter(getHueFromPercentage());
            filterList.add(gpuImageHueFilter);
            // Monochrome is added only below 100, so 100 means off rather than full strength.
            if (mainImageProperties.getInt("Monochrome")<100){
                GPUImageMonochromeFilter gpuImageMonochromeFilter=new GPUImageMonochromeFilter(getMonochromeFromPercentage(),new float[]{1.0f, 1.0f, 1.0f, 1.0f});
                filterList.add(gpuImageMonochromeFilter);
            }
            GPUImageSepiaToneFilter gpuImageSepiaToneFilter=new GPUImageSepiaToneFilter(getSepiaToneFromPercentage());
            filterList.add(gpuImageSepiaToneFilter);
            // The sketch filter takes no strength here, so any value above 0 turns on the full
            // effect.
            if (mainImageProperties.getInt("SketchFilter")>0){
                GPUImageSketchFilter gpuImageSketchFilter=new GPUImageSketchFilter();
                filterList.add(gpuImageSketchFilter);
            }

            // Toon threshold is the percentage over 100, so 40 gives 0.4; quantization is fixed at
            // 10 levels.
            if (mainImageProperties.getInt("ToonFilter")!=20){
                GPUImageToonFilter gpuImageToonFilter=new GPUImageToonFilter(getToonFilterFromPercentage(),10f);
                filterList.add(gpuImageToonFilter);
            }
            // The zoom blur is centred on the middle of the image; a value of 50 gives a blur size
            // of 0.5.
            if (mainImageProperties.getInt("ZoomBlur")!=25){
                GPUImageZoomBlurFilter gpuImageZoomBlurFilter=new GPUImageZoomBlurFilter(new PointF(0.5f,0.5f),getZoomBlurFromPercentage());
                filterList.add(gpuImageZoomBlurFilter);
            }
            // Blend layers come after the light filters, in array order, so each entry blends onto
            // the result of everything before it.
            for (int i=0;i<ImageBlendProperties.length();i++){
                JSONObject object=ImageBlendProperties.getJSONObject(i);
                String path=object.getString("path");
                String pathLocation=object.getString("location");
                GPUImageTwoInputFilter blendFilter = null;

                // Decode the bitmap once per blend layer
                Bitmap photoFromFile = null;
                try {

                    // A location of "asset" in any case reads the path from the app's assets; any
                    // other location is used as a directory and joined with the path.
                    if (pathLocation.toLowerCase().equals("asset")) {
                        photoFromFile = BitmapFactory.decodeStream(getActivity().getAssets().open(path));

                    } else {
                        File source=new File(pathLocation+"/"+path);
                        photoFromFile = BitmapFactory.decodeStream(new FileInputStream(source));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A type string with no case here adds no layer for that entry.
                switch (object.getString("type")) {
                    // Each case builds a fresh two-input filter and sets the layer bitmap as its
                    // second input; inside the group the first input is the output of the filters
                    // before it.
                    case "BLEND_DIFFERENCE":
                        blendFilter = new GPUImageDifferenceBlendFilter();
                        blendFilter.setBitmap(photoFromFile); filterList.add(blendFilter);

                        break;
                    case "BLEND_SOURCE_OVER":
                        blendFilter = new GPUImageSourceOverBlendFilter();
                        blendFilter.setBitmap(photoFromFile); filterList.add(blendFilter);

                        break;
                    case "BLEND_COLOR_BURN":
                        blendFilter = new GPUImageColorBurnBlendFilter();
                        blendFilter.setBitmap(photoFromFile); filterList.add(blendFilter);

                        break;
                    case "BLEND_COLOR_DODGE":
                        blendFilter = new GPUImageColorDodgeBlendFilter();
                        blendFilter.setBitmap(photoFromFile); filterList.add(blendFilter);

                        break;
                    case "BLEND_DARKEN":
                        blendFilter = new GPUImageDarkenBlendFilter();
                        blendFilter.setBitmap(photoFromFile); filterList.add(blendFilter);

                        break;
                    case "BLEND_DISSOLVE":
                        // Dissolve is the only type with a parameter: the stored value over 100 is
                        // the mix, so 30 gives 0.3. When the entry has no int "value", 50 is used,
                        // giving 0.5.
                        int intValue=50;
                        try{
                            intValue=object.getInt("value");
                        }
                        catch (JSONException e){
                            // keep the default mix value
                        }
                        float v=intValue/100.0f;
                        Log.d("blend_diss",""+v);
                        blendFilter =   new GPUImageDissolveBlendFilter(v);
                        blendFilter.setBitmap(photoFromFile); filterList.add(blendFilter);

                        break;
                    case "BLEND_EXCLUSION":
                        blendFilter = new GPUImageExclusionBlendFilter();
                        blendFilter.setBitmap(photoFromFile); filterList.add(blendFilter);

                        break;
                    case "BLEND_HARD_LIGHT":
                        blendFilter = new GPUImageHardLightBlendFilter();
                        blendFilter.setBitmap(photoFromFile); filterList.add(blendFilter);

                        break;
                    case "BLEND_LIGHTEN":
                        blendFilter = new GPUImageLightenBlendFilter();
                        blendFilter.setBitmap(photoFromFile); filterList.add(blendFilter);

                        break;
                    case "BLEND_ADD":
                        blendFilter = new GPUImageAddBlendFilter();
                        blendFilter.setBitmap(photoFromFile); filterList.add(blendFilter);

                        break;
                    case "BLEND_DIVIDE":
                        blendFilter = new GPUImageDivideBlendFilter();
                        blendFilter.setBitmap(photoFromFile); filterList.add(blendFilter);

                        break;
                    case "BLEND_MULTIPLY":
                        blendFilter = new GPUImageMultiplyBlendFilter();
                        blendFilter.setBitmap(photoFromFile); filterList.add(blendFilter);

                        break;
                    case "BLEND_OVERLAY":
                        blendFilter = new GPUImageOverlayBlendFilter();
                        blendFilter.setBitmap(photoFromFile); filterList.add(blendFilter);

                        break;
                    case "BLEND_SCREEN":
                        blendFilter = new GPUImageScreenBlendFilter();
                        blendFilter.setBitmap(photoFromFile); filterList.add(blendFilter);

                        break;
                    case "BLEND_ALPHA":
                        blendFilter = new GPUImageAlphaBlendFilter();
                        blendFilter.setBitmap(photoFromFile); filterList.add(blendFilter);

                        break;
                    case "BLEND_COLOR":
                        blendFilter = new GPUImageColorBlendFilter();
                        blendFilter.setBitmap(photoFromFile); filterList.add(blendFilter);

                        break;
                    case "BLEND_HUE":
                        blendFilter = new GPUImageHueBlendFilter();
                        blendFilter.setBitmap(photoFromFile); filterList.add(blendFilter);

                        break;
                    case "BLEND_SATURATION":
                        blendFilter = new GPUImageSaturationBlendFilter();
                        blendFilter.setBitmap(photoFromFile); filterList.add(blendFilter);

                        break;
                    case "BLEND_LUMINOSITY":
                        blendFilter = new GPUImageLuminosityBlendFilter();
                        blendFilter.setBitmap(photoFromFile); filterList.add(blendFilter);

                        break;
                    case "BLEND_LINEAR_BURN":
                        blendFilter = new GPUImageLinearBurnBlendFilter();
                        blendFilter.setBitmap(photoFromFile); filterList.add(blendFilter);

                        break;
                    case "BLEND_SOFT_LIGHT":
                        blendFilter = new GPUImageSoftLightBlendFilter();
                        blendFilter.setBitmap(photoFromFile); filterList.add(blendFilter);

                        break;
                    case "BLEND_SUBTRACT":
                        blendFilter = new GPUImageSubtractBlendFilter();
                        blendFilter.setBitmap(photoFromFile); filterList.add(blendFilter);

                        break;
                    case "BLEND_CHROMA_KEY":
                        blendFilter = new GPUImageChromaKeyBlendFilter();
                        blendFilter.setBitmap(photoFromFile); filterList.add(blendFilter);

                        break;
                    case "BLEND_NORMAL":
                        blendFilter = new GPUImageNormalBlendFilter();
                        blendFilter.setBitmap(photoFromFile); filterList.add(blendFilter);

                        break;
                }

            }
            // The group replaces the view's previous filter in a single call.
            GPUImageFilterGroup gpuImageFilterGroup=new GPUImageFilterGroup(filterList);
            gpuImageView.setFilter(gpuImageFilterGroup);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private GPUImageFilter createBlendFilter(Class<GPUImageTwoInputFilter> filterClass, Bitmap bitmap) {
        GPUImageTwoInputFilter gpuImageFilter=null;
        try {
            gpuImageFilter=filterClass.newInstance();
            gpuImageFilter.setBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gpuImageFilter;
    }


    /**
     * Maps the 0 to 100 percentage onto -1 to 1 around 50: 75 gives 0.5 and 0 gives -1. If the key
     * is missing it logs and returns 0, which is the neutral brightness.
     */
    public float getBrightnessFromPercentage(){
        try {
            int i=mainImageProperties.getInt("Brightness");
           return (i-50f)/50;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0f;
    }

    /**
     * Scales the percentage linearly onto 0 to 4: 25 gives 1.0, the unchanged image, and 50 gives
     * 2.0. min starts at 0, so the result is i / 100 * 4.
     */
    public float getContrastFromPercentage(){
        try {
            int i=mainImageProperties.getInt("Contrast");
            float min=0;
            float max=4;
            min+=((float) i/100f)*(max);
            return min;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0f;
    }
    /**
     * Integer arithmetic onto 0 to 25: 50 gives 25 * 50 / 100 = 12, and small values truncate to
     * 0, for example 3 gives 75 / 100 = 0.
     */
    public int getBlurFromPercentage(){

        try {
            int i=mainImageProperties.getInt("Blur");
            int min=0;
            int max=25;
            min+=max*i/100;
            return min;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Percentage over 50: 50 gives 1.0, the unchanged image, 0 gives 0.0 and 100 gives 2.0.
     */
    public float getSaturationFromPercentage(){

        try {
            int i=mainImageProperties.getInt("Saturation");
            return ((float)i/50f);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0f;
    }
    /**
     * Percentage of a full turn, in degrees: 25 gives 90 and 100 gives 360.
     */
    public float getHueFromPercentage(){
        try {
            int i=mainImageProperties.getInt("Hue");
            float min=0;
            float max=360;
            min+=(max * (float) i/100f);
            return min;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0f;
    }
    /**
     * Percentage over 100 used as the filter intensity; setImage calls this only while the value
     * is below 100.
     */
    public float getMonochromeFromPercentage(){

        try {
            int i=mainImageProperties.getInt("Monochrome");
            return (((float)i)/100f);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0f;
    }

    /**
     * Percentage over 100 used as the sepia intensity; the default 0 leaves the colors as they
     * are.
     */
    public float getSepiaToneFromPercentage(){
        try {
            int i=mainImageProperties.getInt("SepiaTone");
            return (((float)i)/100f);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0f;
    }
    /**
     * Percentage over 100 used as the toon threshold; 20 gives 0.2, the value at which setImage
     * skips the filter.
     */
    public float getToonFilterFromPercentage(){
        try {
            int i=mainImageProperties.getInt("ToonFilter");
            return (((float)i)/100f);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0f;
    }
    /**
     * Percentage over 100 used as the blur size; 25 gives 0.25, the value at which setImage skips
     * the filter.
     */
    public float getZoomBlurFromPercentage(){
        try {
            int i=mainImageProperties.getInt("ZoomBlur");
            return (((float)i)/100f);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0f;
    }

    /**
     * Looks up every view, wires their listeners and the four side menus, builds the blend spinner
     * from blendFilters, and leaves the seekbar section invisible with the sticker list open.
     * setHeight and setImage rely on the fields filled here.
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

            if (select_image_color) {
                // Touch coordinates are scaled from the view's size to photo's pixel range. A
                // touch at x 540 on a view 1080 wide over a photo 860 wide gives 540 / 1080 * 859
                // = 429.5, truncated to 429.
                pointX = map((int) event.getX(),
                        new Pair<>(new Range(0, photoEditor_main.getWidth()), new Range(0, photo.getWidth() - 1)));
                pointY = map((int) event.getY(),
                        new Pair<>(new Range(0, photoEditor_main.getHeight()), new Range(0, photo.getHeight() - 1)));
                // The pixel is read from MainPhoto rendered through the view's current filter
                // group, so the picked color matches the filtered image on screen rather than the
                // raw file. The swatch update is posted with runOnUiThread.
                GPUImage.getBitmapForMultipleFilters(MainPhoto, Collections.singletonList(gpuImageView.getFilter()), b -> {
                    selectedTextColor = b.getPixel((int) pointX, (int) pointY);

                    getActivity().runOnUiThread(() -> {
                        pixel_color_layout.findViewById(R.id.view).setBackgroundColor(selectedTextColor);
                    });
                });
            }


            // Returning false leaves the event to the view's own handling, so the click listener
            // below still receives the tap.
            return false;
        });


        // A tap on empty canvas clears the selection: showHideBorder is called with 999, the
        // delete target is cleared, every sub-panel closes and the menu bar with all setting
        // buttons is shown. During a color pick the tap does nothing here.
        photoEditor_main.setOnClickListener(v -> {
            if (!select_image_color) {
                new Utiles().showHideBorder(photoEditor_main, 999);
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

                // In the tall layout a canvas tap also hides the whole settings bar; showHideBtn
                // brings it back.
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
            HorizontalScrollView photoEditorSetting_horizontal = view.findViewById(R.id.photoEditorSetting_horizantal);
            photoEditorSetting_horizontal.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only a shown seekbar takes the touch. Returning true consumes the event, so
                    // the scroll view does not also scroll while the bar is dragged.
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

            // The back button of the palette layout closes it and brings back the menu bar.
            view.findViewById(R.id.layout_back).setOnClickListener(v -> {
                photoPalletLayout.setVisibility(View.GONE);
                photoEditorSetting_menubarSec.setVisibility(View.VISIBLE);
            });


            // Created before populateRecyclerView, which hands this same list to the drag adapter.
            allViewScreen = new ArrayList<>();

            populateRecyclerView();


            // The labels start from the bars' current progress; later moves update them through
            // insertShadow.
            xShadowTv.setText("X : " + seekBarShadowX.getProgress());
            yShadowTv.setText("Y : " + seekBarShadowY.getProgress());
            radiusShadowTv.setText("R : " + seekBarShadowRadius.getProgress());

            // Minus/plus buttons step their seekbars within range
            xShadowMinus.setOnClickListener(v -> {
                // Upper bounds differ per bar: shadow X and Y stop at 100, the shadow radius at
                // 50, the three rotations at 360, alpha at 100, scale at 400, and stroke, text
                // width and text size at 100. The lower bound of each is 0.
                if (seekBarShadowX.getProgress() - 1 > -1) {
                    seekBarShadowX.setProgress(seekBarShadowX.getProgress() - 1);
                }
            });
            xShadowPlus.setOnClickListener(v -> {
                if (seekBarShadowX.getProgress() + 1 < 101) {
                    seekBarShadowX.setProgress(seekBarShadowX.getProgress() + 1);
                }
            });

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
            // Scale moves 4 units per press while the bounds are checked one unit ahead;
            // SeekBar.setProgress clamps any value outside the bar's own range.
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

        // Tabs 0 to 3 switch the strip below between the sticker, frame, light and effect lists;
        // text and photo open their own dialogs instead.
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

        SRV_Sticker = view.findViewById(R.id.photoEditorSetting_menu_rvSticker);
        SRV_Sticker.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        SRV_Frames = view.findViewById(R.id.photoEditorSetting_menu_rvFrames);
        SRV_Frames.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        SRV_Light = view.findViewById(R.id.photoEditorSetting_menu_rvLight);
        SRV_Light.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        SRV_Effects = view.findViewById(R.id.photoEditorSetting_menu_rvEffects);
        SRV_Effects.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // Tapping a sticker pack opens a three-column grid of its items. Tapping an item decodes
        // its bitmap, adds it to the canvas through Utiles.AddSticker as a STICKER type, puts it
        // at the front of the layer list and closes the dialog.
        SRVAdapter = new RVMenuSticker(getActivity(), sizeType,
                new RVMenuSticker.MyAdapterCallback() {
                    @Override
                    public void itemclicked(imageItemWithName data) {

                        makeDialogPlus("Sticker", data.getName());
                        RecyclerView reco = dialogView.findViewById(R.id.RV);
                        reco.setAdapter(new RVItemSticker(data.getId(), getActivity(), new RVItemSticker.MyAdapterCallback() {
                            @Override
                            public void itemclicked(imageItemWithName data) {
                                // Same loading rule as setImage: "asset" in any case reads from
                                // the assets, anything else is treated as a directory. A failed
                                // open only logs.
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


                                StickerImageView imageView = new Utiles().AddSticker(getActivity(), bitmap, stickerCount, photoEditor_main, StickerImageView.StatusImageView.STICKER);
                                // Index 0 puts the new sticker first in the layer list, where the
                                // front-most view belongs.
                                allViewScreen.add(0, new ModelLayout(imageView));

                                dragLayoutAdapter.notifyDataSetChanged();


                                stickerCount = stickerCount + 1;
                                // The dialog here is the one just built by makeDialogPlus for this
                                // pack.
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }));
                        dialog.show();
                    }

                    // Opens MoreElementPage, asking for "profile" items when the aspect width is 1
                    // and "story" items otherwise. The frame and effect menus use the same rule.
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
        SRV_Sticker.setAdapter(SRVAdapter);

        // A one-element array, so the item callback can reach the adapter it is passed to, which
        // is only assigned after the callback object exists.
        RVItemFrame[] adapterFrame = new RVItemFrame[1];

        FRVAdapter = new RVMenuFrame(getActivity(), sizeType, new RVMenuFrame.MyAdapterCallback() {
            // Removing the frame clears its image, its id and its name string, but leaves its
            // entry in allViewScreen.
            @Override
            public void clearItem() {
                currentFrame = 0;
                photoEditor_frame.setImageResource(android.R.color.transparent);
                framNameID = "";
            }

            @Override
            public void itemclicked(imageItemWithName data) {
                makeDialogPlus("Frame", data.getName());
                RecyclerView reco = dialogView.findViewById(R.id.RV);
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


                        // The frame is a single ImageView over the canvas, so picking another
                        // frame only swaps its bitmap.
                        photoEditor_frame.setImageBitmap(bitmap);

                        // A frame has no sticker settings, so every sticker-specific button is
                        // hidden.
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
                        currentFrame = data.getId();
                        adapterFrame[0].notifyDataSetChanged();

                        framNameID = String.valueOf(data.getId());
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        // Replace the previous frame entry in the layer list
                        for (int i = 0; i < allViewScreen.size(); i++) {

                            // Only the first ImageView entry is removed; photoEditor_frame is then
                            // appended, putting the frame last, at the back of the layer order.
                            if (allViewScreen.get(i).getView() instanceof ImageView) {
                                allViewScreen.remove(i);

                                break;
                            }

                        }

                        // The same frame view is added each time, so after the removal above the
                        // list holds it once per pick.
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

        RVItemEffect[] adapterEf = new RVItemEffect[1];

        // Tapping an effect item turns it into a blend layer through addEffectIn_effectsJsonArray,
        // which also binds the settings bar to that layer, then marks the item and records its id
        // in effectUse.
        ERVAdapter = new RVMenuEffect(getActivity(), sizeType, new RVMenuEffect.MyAdapterCallback() {
            @Override
            public void itemclicked(imageItemWithName data) {
                makeDialogPlus("Effect", data.getName());
                RecyclerView reco = dialogView.findViewById(R.id.RV);
                adapterEf[0] = new RVItemEffect(data.getId(), getActivity(), effectUse, new RVItemEffect.MyAdapterCallback() {
                    @Override
                    public void itemclicked(imageItemWithName data) {

                        addEffectIn_effectsJsonArray(data);
                        // The item is marked, the sticker buttons hidden and the id recorded only
                        // while the dialog is still showing.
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

                            // The contains check keeps each id in effectUse at most once.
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


        // Each light item hides the sticker buttons and the palette button, sets seekbarActiveOn
        // from its title, and lets setSeekbarForLight bind the main bar to that key.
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
            // Each title maps to one key of mainImageProperties. A title without a case keeps the
            // previous key.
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
            try {
                setSeekbarForLight();
            } catch (JSONException e) {
                e.printStackTrace();
            }


        });
        SRV_Light.setAdapter(LRVAdapter);
        // The screen opens on the sticker list.
        setSettingMenuItem(0);


        blendSpinner = view.findViewById(R.id.Setting_spinner);

        // Both arrays are filled in one pass over the same map, so index i in each describes the
        // same filter. The spinner shows spinnerArray, and getTypePosition searches
        // spinnerValueArray, so the two must stay aligned.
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
        // INVISIBLE rather than GONE keeps the section's space in the layout until something is
        // selected.
        photoEditorSetting_seekbarSec.setVisibility(View.INVISIBLE);
        blendSpinner.setAdapter(adapter);

    }

    /**
     * Resets all four tabs to grey text on the grey background, hides all four lists and the
     * sticker buttons, then shows list i and highlights its tab. An i outside 0 to 3 leaves every
     * list hidden.
     */
    public void setSettingMenuItem(int i){
        Typeface Shabnam_B = ResourcesCompat.getFont(getActivity(), R.font.shabnam_bold);
        Typeface Shabnam = ResourcesCompat.getFont(getActivity(), R.font.shabnam);

        Setting_menu_sticker.setTypeface(Shabnam);
        Setting_menu_frame.setTypeface(Shabnam);
        Setting_menu_light.setTypeface(Shabnam);
        Setting_menu_effect.setTypeface(Shabnam);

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

        SRV_Sticker.setVisibility(View.GONE);
        SRV_Frames.setVisibility(View.GONE);
        SRV_Light.setVisibility(View.GONE);
        SRV_Effects.setVisibility(View.GONE);

        Setting_menu_sticker.setTextColor(Color.parseColor("#999999"));
        Setting_menu_frame.setTextColor(Color.parseColor("#999999"));
        Setting_menu_light.setTextColor(Color.parseColor("#999999"));
        Setting_menu_effect.setTextColor(Color.parseColor("#999999"));

        Setting_menu_sticker.setBackgroundResource(R.drawable.gray_rounded_bg);
        Setting_menu_frame.setBackgroundResource(R.drawable.gray_rounded_bg);
        Setting_menu_light.setBackgroundResource(R.drawable.gray_rounded_bg);
        Setting_menu_effect.setBackgroundResource(R.drawable.gray_rounded_bg);

        // Only the chosen tab gets white text and the green background.
        switch (i){
            case 0:
                SRV_Sticker.setVisibility(View.VISIBLE);
                Setting_menu_sticker.setTextColor(Color.parseColor("#ffffff"));
                Setting_menu_sticker.setBackgroundResource(R.drawable.green_rounded_bg);
                break;
            case 1:
                SRV_Frames.setVisibility(View.VISIBLE);
                Setting_menu_frame.setTextColor(Color.parseColor("#ffffff"));
                Setting_menu_frame.setBackgroundResource(R.drawable.green_rounded_bg);
                break;
            case 2:
                SRV_Light.setVisibility(View.VISIBLE);
                Setting_menu_light.setTextColor(Color.parseColor("#ffffff"));
                Setting_menu_light.setBackgroundResource(R.drawable.green_rounded_bg);
                break;
            case 3:
                SRV_Effects.setVisibility(View.VISIBLE);
                Setting_menu_effect.setTextColor(Color.parseColor("#ffffff"));
                Setting_menu_effect.setBackgroundResource(R.drawable.green_rounded_bg);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode , resultCode , data);
        Log.e("requestCode" , "requestCode:"+requestCode);

    }

    /**
     * Connects allViewScreen to the draggable layer list. Deleting a row removes a sticker from
     * the canvas or clears an ImageView's picture and resets the settings bar; a drag lets
     * ItemMoveCallback reorder the rows, and the listener here restacks the views.
     */
    private void populateRecyclerView() {

        dragLayoutAdapter = new AdapterDragLayout(allViewScreen, getContext() , new AdapterDragLayout.Action() {
            @Override
            public void deleteClick(View v) {
                // Stickers are removed from the canvas; any other ImageView, such as the frame,
                // stays in place with a transparent image.
                if (v instanceof StickerView){
                    photoEditor_main.removeView(v);
                }else if (v instanceof ImageView){
                    ((ImageView) v).setImageResource(android.R.color.transparent);
                }
                photoEditorSetting_seekbarSec.setVisibility(View.GONE);
                photoEditorSetting_menu_3drotate.setVisibility(View.GONE);
                photoEditorSetting_menu_alpha.setVisibility(View.GONE);
                photoEditorSetting_menu_scale.setVisibility(View.GONE);
                photoEditorSetting_menu_text_size.setVisibility(View.GONE);
                photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);
                photoEditorSetting_menu_stroke.setVisibility(View.GONE);
                photoEditorSetting_menu_shadow.setVisibility(View.GONE);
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
                Setting_seekbar_transition.setVisibility(View.VISIBLE);
                Setting_seekbar.setVisibility(View.VISIBLE);
                Setting_megdar.setVisibility(View.VISIBLE);
            }


            @Override
            public void lockClick(View v) {
            }
        });

        // after a drag, restack the views so the list order matches the z-order
        ItemMoveCallback callback = new ItemMoveCallback(dragLayoutAdapter, (fromPosition, toPosition) -> {
            // Raising views from the last entry to the first leaves entry 0 on top. With [A, B,
            // C], C is raised, then B, then A, so A ends front-most.
            for (int i = allViewScreen.size() - 1; i >= 0; i--) {
                allViewScreen.get(i).getView().bringToFront();
            }
        });

        // The touch helper drives drags on the list and reports moves through the callback above.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(dragLayoutRecyclerView);
        dragLayoutRecyclerView.setAdapter(dragLayoutAdapter);

    }

    /**
     * Builds a fresh bottom-sheet DialogPlus for the given content and stores it in the static
     * dialog and in dialogView, which callers read right after this call. Unknown keys such as
     * "Frame" and "Effect" fall back to the item grid.
     */
    public void makeDialogPlus(String forThisOne, String title){

        int RImgLayout;
        switch (forThisOne){
            case "Sticker":
                RImgLayout = R.layout.show_items_dialog;
                break;
            case "Text":
                RImgLayout = R.layout.show_items_dialog_add_text;
                break;
            case "ChangeColor":
                RImgLayout = R.layout.show_change_color_dialog;
                break;
            default:
                RImgLayout = R.layout.show_items_dialog;
                break;
        }

        // A cancelable dialog can be closed by the user without picking anything; callers check
        // isShowing before dismissing.
        dialog = DialogPlus.newDialog(getActivity())
                .setContentHolder(new ViewHolder(RImgLayout))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .setInAnimation(R.anim.slide_in_bottom)
                .setOutAnimation(R.anim.slide_out_bottom)
                .setMargin(0, 0, 0, 0)
                .create();

        dialogView = dialog.getHolderView();

        // Only the item-grid layout gets a title and a three-column grid manager; the text and
        // color layouts are used as they are.
        if(RImgLayout == R.layout.show_items_dialog){
            TextView title_text = dialogView.findViewById(R.id.title_text);
            title_text.setText(title);

            RecyclerView RV = dialogView.findViewById(R.id.RV);
            RV.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        }

    }

    /**
     * Seeds the rotate, alpha and scale bars from the view. Angles are truncated to int, alpha
     * 0.75 gives 75, and scale 1.5 gives 150.
     */
    private void resetSeekBarRotate(StickerView selectedStickerView) {
        Log.d( "totatonXYZ", selectedStickerView.getRotationX()+", "+selectedStickerView.getRotationY()+", "+selectedStickerView.getRotation());
        seekBarX.setProgress((int) selectedStickerView.getRotationX());
        seekBarY.setProgress((int) selectedStickerView.getRotationY());
        seekBarZ.setProgress((int) selectedStickerView.getRotation());
        seekBarAlpha.setProgress((int) (selectedStickerView.getAlpha() * 100));
        seekBarScale.setProgress((int) (selectedStickerView.getScaleX() * 100));
    }

    /**
     * Opens the color sheet; the picked color becomes both fill and stroke of the text sticker and
     * is also kept in selectedTextColor.
     */
    private void openChangeColorText(final StickerTextView stickerView) {

        new BottomFragmentColorPicker(color -> {

            selectedTextColor = color;

            stickerView.setColor(selectedTextColor);
            stickerView.setSTROKECOLOR(selectedTextColor);

        }, true).show(getChildFragmentManager(), "");

    }

    /**
     * Builds the add-text dialog with a color picker, a font spinner filled from the fontpkg
     * table, and a size spinner. The sticker is created only when a color is submitted, and then
     * only if a font is chosen and the text is not empty; otherwise the dialog stays open.
     */
    private void openAddNewText(){

        makeDialogPlus("Text", "");
        EditText Text_ET = dialogView.findViewById(R.id.Text_ET);

        FragmentColorPicker fragmentColorPicker1 = new FragmentColorPicker(new FragmentColorPicker.Callback() {
            @Override
            public void submitColor(int color) {

                selectedTextColor = color;

                // Both checks must pass: a submit with empty text or before any font is chosen
                // does nothing.
                if (selectedFont != null && !Text_ET.getText().toString().equals("")){
                    StickerTextView sticker = new Utiles().AddTextSticker(getActivity() , Text_ET.getText().toString() ,
                            selectedFont, selectedTextSize, selectedTextColor, stickerCount, photoEditor_main);
                    stickerCount = stickerCount + 1;

                    allViewScreen.add(0 , new ModelLayout(sticker));
                    dragLayoutAdapter.notifyDataSetChanged();

                    if (dialog.isShowing()) dialog.dismiss();
                }

            }
        });

        // The color picker is placed into the dialog's frame_color container, replacing the one
        // left there by the previous opening of this dialog. The dialog sits on the activity's
        // content, so the activity's fragment manager holds the picker.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_color, fragmentColorPicker1).commit();


        Spinner Font_S = dialogView.findViewById(R.id.Font_S);

        /// get font list from database ///
        fontList.clear();
        // fontList was cleared just above and is refilled from the table here, so spinner position
        // i always maps to entry i of the current dialog.
        if (getActivity() != null){
            Cursor cursor2 = ((MainActivity) getActivity()).mydatabase.rawQuery("Select * from fontpkg", null);
            if(cursor2.getCount() > 0){
                cursor2.moveToFirst();
                while (!cursor2.isAfterLast()){

                    MyFont newFont = new MyFont(cursor2.getString(7), cursor2.getString(1),
                            cursor2.getString(6));
                    fontList.add(newFont);

                    cursor2.moveToNext();
                }
            }
            cursor2.close();
        }

        List<String> fontfa_list = new ArrayList<>();

        for (int i = 0; i < fontList.size(); i++) {
            fontfa_list.add(fontList.get(i).getFaName());
        }

        // The spinner shows each font's getFaName value in fontList order.
        ArrayAdapter<String> fontAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item , fontfa_list);
        fontAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Font_S.setAdapter(fontAdapter);

        Font_S.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                selectedFont = fontList.get(position);

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The size labels are passed through englishToPersianNumber before display.
        Spinner FontSize_S = dialogView.findViewById(R.id.FontSize_S);
        List<String> FontSize_list = new ArrayList<>();

        FontSize_list.add(Utiles.englishToPersianNumber("8"));
        FontSize_list.add(Utiles.englishToPersianNumber("10"));
        FontSize_list.add(Utiles.englishToPersianNumber("12"));
        FontSize_list.add(Utiles.englishToPersianNumber("14"));
        FontSize_list.add(Utiles.englishToPersianNumber("16"));
        FontSize_list.add(Utiles.englishToPersianNumber("18"));
        FontSize_list.add(Utiles.englishToPersianNumber("20"));
        FontSize_list.add(Utiles.englishToPersianNumber("22"));
        FontSize_list.add(Utiles.englishToPersianNumber("24"));
        FontSize_list.add(Utiles.englishToPersianNumber("28"));
        FontSize_list.add(Utiles.englishToPersianNumber("32"));
        FontSize_list.add(Utiles.englishToPersianNumber("48"));
        FontSize_list.add(Utiles.englishToPersianNumber("72"));

        ArrayAdapter<String> fontSizeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item , FontSize_list);
        fontSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        FontSize_S.setAdapter(fontSizeAdapter);

        FontSize_S.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The shown label is parsed back into the size, so each label must parse as an
                // int.
                selectedTextSize = Integer.parseInt(FontSize_list.get(position));

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Opens MoreFontPage and closes this dialog.
        MoreFont = dialogView.findViewById(R.id.MoreFont);
        MoreFont.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                ((MainActivity)getActivity()).MakeNewFragment(3,"MoreFontPage" , "آرشیو", MoreFontPage.newInstance("11"));

                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Lets the user choose a picture; the file at the returned full-screen path becomes a
     * PHOTO-type image sticker at the front of the layer list, and the picker dialog is dismissed.
     */
    private void openAddNewPhotoSticker(){

        ChossingPictureDialogFragment pictureDialog = ChossingPictureDialogFragment.newInstance("addStickerPhoto", false);

        pictureDialog.setListener((fullScreenPicturePath, chopedScreenBitmap, OriginalWidth, OriginalHeight) -> {

            // The sticker is built from the full path returned by the picker.
            Bitmap AddedSticker = Utiles.getBitmap(fullScreenPicturePath);
            StickerImageView sticker = new Utiles().AddSticker(getActivity(), AddedSticker, stickerCount, photoEditor_main, StickerImageView.StatusImageView.PHOTO);
            stickerCount = stickerCount + 1;

            allViewScreen.add(0 , new ModelLayout(sticker));
            dragLayoutAdapter.notifyDataSetChanged();

            pictureDialog.dismiss();

        });

        pictureDialog.show(getFragmentManager(), "ChossingPictureDialogFragment");

    }

    /**
     * Sizes each canvas layer to one box based on the screen width: square by default, and for an
     * aspect width of 9 the height is width * ASP_Rate_H / 9. A screen 1080 wide with 16 by 9
     * gives 1080 * 16 / 9 = 1920.
     */
    public void setHeight() {

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int activityWidth = size.x;
        int activityHeight = size.y;
        Log.e("Width", "" + activityWidth);
        Log.e("height", "" + activityHeight);

        // The tall layout starts with the settings bar hidden.
        if (ASP_Rate_W == 9) {
            hideSettingSection();
            ImageDeskWidth = activityWidth;
            ImageDeskHeight = (activityWidth * ASP_Rate_H / ASP_Rate_W);
        } else {
            ImageDeskWidth = activityWidth;
            ImageDeskHeight = activityWidth;
        }

        Log.e("activityWidth", "" + ImageDeskWidth);

        photoEditor_all.getLayoutParams().width = ImageDeskWidth;
        photoEditor_all.getLayoutParams().height = ImageDeskHeight;
        photoEditor_all.requestLayout();

        photoEditor_main.getLayoutParams().width = ImageDeskWidth;
        photoEditor_main.getLayoutParams().height = ImageDeskHeight;
        photoEditor_main.requestLayout();

        photoEditor_effect.getLayoutParams().width = ImageDeskWidth;
        photoEditor_effect.getLayoutParams().height = ImageDeskHeight;
        photoEditor_effect.requestLayout();

        photoEditor_frame.getLayoutParams().width = ImageDeskWidth;
        photoEditor_frame.getLayoutParams().height = ImageDeskHeight;
        photoEditor_frame.requestLayout();

        photoEditor_HarkLogo.getLayoutParams().width = ImageDeskWidth;
        photoEditor_HarkLogo.getLayoutParams().height = ImageDeskHeight;

        // The button scales with the canvas: for a width of 1080 it is 360 wide and 1080 * 162 /
        // 1536 = 113 pixels high after integer division.
        showHideBtn.getLayoutParams().width = ImageDeskWidth/3;
        showHideBtn.getLayoutParams().height = (ImageDeskWidth * 162)/1536;

        photoEditor_edit.requestLayout();

    }

    /**
     * Reacts to a touched sticker view: wires the settings panels, alignment buttons,
     * color palettes, text gravity and shadow controls for that view.
     */
    @Subscribe
    public void onMessageEvent(final TouchesEvent event) {
        Log.e("onMessageEvent", "event(ViewId):" + event.id);
        // Text stickers are always taken. Image stickers are taken only when no photo color pick
        // is running. Anything else, including an id not found under photoEditor_main, skips to
        // the border update at the end.
        if ((!select_image_color && photoEditor_main.findViewById(event.id) instanceof StickerImageView) || photoEditor_main.findViewById(event.id) instanceof StickerTextView) {
            blendSpinner.setVisibility(View.GONE);
            pixel_color_layout.findViewById(R.id.view).setBackgroundColor(selectedTextColor);
            // Kept for the sticker delete button, which removes this view.
            viewMayBeShouldDel = photoEditor_main.findViewById(event.id);
            // The section is shown, and the next calls bind the shared rotate, alpha and scale
            // bars to this sticker, so those bars drive whichever sticker was touched last.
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

            // Screen metrics; the width in pixels becomes the limit handed to setOnWidthText for
            // text stickers.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            ((StickerView) event.view).setOnAlphaChanged(((StickerView) event.view), seekBarAlpha, value -> textAlpha.setText("" + (int) value));

            ((StickerView) event.view).setOnScaleChanged(((StickerView) event.view), seekBarScale, value -> textScale.setText("" + (int) (value / 4f * 100f)));

            // Two tabs share the move panel: scroll shows the nudge arrows and align shows the six
            // snap buttons. The active tab is drawn at full alpha and the other at 0.6.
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
            // after the press. The listener returns true, so it receives every event of the
            // gesture. Only ACTION_DOWN starts a Timer, kept in nudgeTimer; moves leave it
            // running, and any other event (the finger lifting or the gesture being cancelled)
            // stops it.
            trans_right.setOnTouchListener((v, mevent) -> {
                // Cancelling first also stops a timer left running by another arrow, since all
                // four share nudgeTimer.
                if (nudgeTimer != null && mevent.getAction() != MotionEvent.ACTION_MOVE) nudgeTimer.cancel();
                if (mevent.getAction() != MotionEvent.ACTION_DOWN) return true;
                final Timer timer = nudgeTimer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (mevent.getAction() == MotionEvent.ACTION_UP) {
                            timer.cancel();
                        } else {
                            // A Timer runs its task on its own thread, so each step is posted to
                            // the UI thread before the view is moved.
                            getActivity().runOnUiThread(() -> event.view.setTranslationX(event.view.getTranslationX() + Utiles.convertDpToPixel(1, getContext())));
                        }
                    }
                }, 100, 100);
                return true;
            });

            trans_up.setOnTouchListener((v, mevent) -> {
                if (nudgeTimer != null && mevent.getAction() != MotionEvent.ACTION_MOVE) nudgeTimer.cancel();
                if (mevent.getAction() != MotionEvent.ACTION_DOWN) return true;
                final Timer timer = nudgeTimer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (mevent.getAction() == MotionEvent.ACTION_UP) {
                            timer.cancel();
                        } else {
                            // Moving up is a negative Y step, since Y grows downward.
                            getActivity().runOnUiThread(() -> event.view.setTranslationY(event.view.getTranslationY() + Utiles.convertDpToPixel(-1, getContext())));
                        }
                    }
                }, 100, 100);
                return true;
            });

            trans_left.setOnTouchListener((v, mevent) -> {
                if (nudgeTimer != null && mevent.getAction() != MotionEvent.ACTION_MOVE) nudgeTimer.cancel();
                if (mevent.getAction() != MotionEvent.ACTION_DOWN) return true;
                final Timer timer = nudgeTimer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (mevent.getAction() == MotionEvent.ACTION_UP) {
                            timer.cancel();
                        } else {
                            // Same as the right arrow with a step of -1 dp.
                            getActivity().runOnUiThread(() -> event.view.setTranslationX(event.view.getTranslationX() + Utiles.convertDpToPixel(-1, getContext())));
                        }
                    }
                }, 100, 100);
                return true;
            });

            trans_down.setOnTouchListener((v, mevent) -> {
                if (nudgeTimer != null && mevent.getAction() != MotionEvent.ACTION_MOVE) nudgeTimer.cancel();
                if (mevent.getAction() != MotionEvent.ACTION_DOWN) return true;
                final Timer timer = nudgeTimer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (mevent.getAction() == MotionEvent.ACTION_UP) {
                            timer.cancel();
                        } else {
                            // A positive Y step of 1 dp moves the sticker down.
                            getActivity().runOnUiThread(() -> event.view.setTranslationY(event.view.getTranslationY() + Utiles.convertDpToPixel(1, getContext())));
                        }
                    }
                }, 100, 100);
                return true;
            });

            // setX and setY place the unscaled box, while the scale is applied around the default
            // centre pivot. Adding (scaled - unscaled) / 2 brings the drawn edge to 0. Example:
            // height 200 at scale 1.5 gives (300 - 200) / 2 = 50, and Y = 50 draws the top at 0.
            align_top.setOnClickListener(v -> {
                float yOld = event.view.getHeight();
                float yNew = event.view.getHeight() * event.view.getScaleY();
                float viewX = event.view.getX();
                event.view.setX(viewX);
                event.view.setY(0f + ((yNew - yOld) / 2));
            });
            // Puts the drawn bottom at the parent's bottom. With parent 1080 and height 200 at
            // scale 1.5: Y = 1080 - 300 + 50 = 830, and the drawn box spans 780 to 1080. The
            // scaled height is truncated to int here.
            align_down.setOnClickListener(v -> {
                float yOld = event.view.getHeight();
                float yNew = event.view.getHeight() * event.view.getScaleY();
                float parentHeight = ((ViewGroup) event.view.getParent()).getHeight();
                float viewX = event.view.getX();
                int newHeight = (int) (event.view.getHeight() * event.view.getScaleY());
                event.view.setX(viewX);
                event.view.setY(parentHeight - newHeight + ((yNew - yOld) / 2));
            });
            // Centres the drawn box horizontally: parent / 2 - scaled / 2 + (scaled - unscaled) /
            // 2. With parent 1080 and width 400 at scale 0.5: 540 - 100 - 100 = 340, and the drawn
            // box spans 440 to 640.
            align_horizontal_center.setOnClickListener(v -> {
                float xOld = event.view.getWidth();
                float xNew = event.view.getWidth() * event.view.getScaleX();
                float parentWidth = ((ViewGroup) event.view.getParent()).getWidth();
                float viewY = event.view.getY();
                int newWidth = (int) (event.view.getWidth() * event.view.getScaleX());
                float newX = parentWidth / 2 - newWidth / 2f + ((xNew - xOld) / 2);
                event.view.setX(newX);
                event.view.setY(viewY);
            });
            // Same offset as align_top, applied on the X axis, so the drawn left edge lands at 0.
            align_left.setOnClickListener(v -> {
                float xOld = event.view.getWidth();
                float xNew = event.view.getWidth() * event.view.getScaleX();
                float viewY = event.view.getY();
                event.view.setX(0f + ((xNew - xOld) / 2));
                event.view.setY(viewY);
            });
            // Vertical version of align_horizontal_center, using the truncated scaled height.
            align_vertical_center.setOnClickListener(v -> {
                float yOld = event.view.getHeight();
                float yNew = event.view.getHeight() * event.view.getScaleY();
                float parentHeight = ((ViewGroup) event.view.getParent()).getHeight();
                float viewX = event.view.getX();
                int newHeight = (int) (event.view.getHeight() * event.view.getScaleY());
                event.view.setX(viewX);
                event.view.setY(parentHeight / 2 - newHeight / 2f + ((yNew - yOld) / 2));
            });
            // Puts the drawn right edge at the parent's right edge; here the scaled width stays a
            // float.
            align_right.setOnClickListener(v -> {
                float xOld = event.view.getWidth();
                float xNew = event.view.getWidth() * event.view.getScaleX();
                float parentWidth = ((ViewGroup) event.view.getParent()).getWidth();
                float newWidth = event.view.getWidth() * event.view.getScaleX();
                float viewY = event.view.getY();
                float newX = parentWidth - newWidth + ((xNew - xOld) / 2);
                event.view.setX(newX);
                event.view.setY(viewY);
            });

            // pick the color from the image
            choose_from_images_color.setOnClickListener(v -> {
                select_image_color = true;
                // Mode 1 sends the picked color to this text sticker when "set" is pressed.
                status_select_color = 1;
                pixel_color_layout.setVisibility(View.VISIBLE);
            });

            // Palette circles act only while the palette switch is on. A tag of "add" offers the
            // full picker (selectColor 3) or a pick from the photo (mode 2, with this sticker's id
            // kept). Any other tag is read as hex digits after "#".
            for (int i = 0; i < photoEditorSetting_color_palette.getChildCount(); i++) {
                CircleImageView childAt = (CircleImageView) photoEditorSetting_color_palette.getChildAt(i);

                childAt.setOnClickListener(v -> {
                    if (enable_color_sticker) {
                        if (childAt.getTag().equals("add")) {
                            Dialog mdialog = new Dialog(getContext());
                            mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            mdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            mdialog.setContentView(R.layout.dialog_select_palette_select_color);
                            AppCompatTextView buttonOne = mdialog.findViewById(R.id.btn1);
                            AppCompatTextView buttonTwo = mdialog.findViewById(R.id.btn2);
                            buttonOne.setOnClickListener(v1 -> {
                                selectColor = 3;
                                visiColorPicker();
                                mdialog.dismiss();
                            });
                            buttonTwo.setOnClickListener(v1 -> {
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

            // "set" applies selectedTextColor by mode; mode 2 acts only once a sticker id is
            // stored.
            pixel_color_layout.findViewById(R.id.set).setOnClickListener(v -> {
                if (status_select_color == 1) {
                    ((StickerTextView) event.view).setColor(selectedTextColor);
                    ((StickerTextView) event.view).setSTROKECOLOR(selectedTextColor);
                } else if (status_select_color == 2) {
                    if (idSelectImage != 0) {
                        setColorSticker(((StickerImageView) photoEditor_main.findViewById(idSelectImage)), selectedTextColor);
                    }
                }
            });

            // The full picker for text opens as a separate sheet through openChangeColorText.
            choose_from_color_picker.setOnClickListener(v -> openChangeColorText((StickerTextView) event.view));

            // setting to do rotate
            resetSeekBarRotate(((StickerView) event.view));
            Setting_seekbar_rotate.setVisibility(View.VISIBLE);
            Setting_seekbar_alpha.setVisibility(View.VISIBLE);
            Setting_seekbar_scale.setVisibility(View.VISIBLE);
            Setting_seekbar_size.setVisibility(View.VISIBLE);
            // The color, text width and gravity buttons apply only to text stickers.
            Setting_seekbar_change_color.setVisibility(event.view instanceof StickerTextView ? View.VISIBLE : View.GONE);
            Setting_size_text.setVisibility(event.view instanceof StickerTextView ? View.VISIBLE : View.GONE);
            Setting_seekbar_gravity.setVisibility(event.view instanceof StickerTextView ? View.VISIBLE : View.GONE);
            Setting_seekbar_transition.setVisibility(View.VISIBLE);
            // The main bar belongs to the light and effect modes, so it is hidden while a sticker
            // is selected.
            Setting_seekbar.setVisibility(View.INVISIBLE);
            Setting_megdar.setVisibility(View.INVISIBLE);

            Setting_seekbar_del.setVisibility(View.VISIBLE);
            Setting_pallet_layout.setVisibility(View.VISIBLE);
            Setting_seekbar_rotate.setVisibility(View.VISIBLE);
            // Each settings button follows the same pattern: end any color pick, hide the other
            // panels, then toggle its own panel, hiding the menu bar while that panel is open and
            // bringing it back when it closes.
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

            // Refreshes the layer list before toggling photoPalletLayout. Unlike the other
            // buttons, it leaves select_image_color as it is.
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

            // Toggles the text width panel.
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
                // Removes the touched view from the canvas and its entry from allViewScreen,
                // matched by identity, then closes every panel and restores the button row.
                select_image_color = false;
                photoEditor_main.removeView(viewMayBeShouldDel);

                for (int i = 0; i < allViewScreen.size(); i++) {
                    if (allViewScreen.get(i).getView() == viewMayBeShouldDel) {
                        allViewScreen.remove(i);
                        dragLayoutAdapter.notifyDataSetChanged();
                        break;
                    }
                }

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

                // The row is rebuilt for the type of the sticker just deleted.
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

            // Turning the switch off clears the sticker's tint. The state is stored on the sticker
            // through setPaletteEnable and read back with isPaletteEnable further down when an
            // image sticker is touched.
            photoEditorSetting_enable_palette.setOnCheckedChangeListener((buttonView, isChecked) -> {
                enable_color_sticker = isChecked;
                photoEditorSetting_color_palette.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (!isChecked) {
                    clearColorSticker(((StickerImageView) event.view));
                }
                ((StickerImageView) event.view).setPaletteEnable(isChecked);
            });


            // Bindings that only text stickers get: text size, width, stroke, shadow and gravity.
            if (event.view instanceof StickerTextView) {
                // The listener left by a previous sticker is detached before this sticker is
                // bound.
                seekbarTextSize.setOnSeekBarChangeListener(null);
                ((StickerView) event.view).setOnTextSize(((StickerTextView) event.view), seekbarTextSize, getContext(), value -> textTextSize.setText(String.valueOf((int) value)));

                // Screen width in pixels, passed to setOnWidthText as the range for the width bar.
                int widthScreenPixel = displayMetrics.widthPixels;
                seekBarWidthText.setOnSeekBarChangeListener(null);
                ((StickerView) event.view).setOnWidthText(((StickerTextView) event.view), seekBarWidthText, widthScreenPixel, value -> textWidthText.setText(String.valueOf((int) value)));
                Setting_seekbar_shadow.setVisibility(View.VISIBLE);
                Setting_seekbar_stroke.setVisibility(View.VISIBLE);
                Setting_seekbar_palette_sicker.setVisibility(View.GONE);
                // The palette panel colors image stickers only, so an open one closes and the
                // menu bar it covered comes back.
                if (photoEditorSetting_menu_palette_sticker.getVisibility() == View.VISIBLE) {
                    photoEditorSetting_menu_palette_sticker.setVisibility(View.GONE);
                    photoEditorSetting_menubarSec.setVisibility(View.VISIBLE);
                }
                Setting_seekbar_size.setVisibility(View.VISIBLE);
                StickerTextView textSticker = ((StickerTextView) event.view);
                // Turning justify off resets the text to centred without justification (on API 26
                // and up) and paints all three icons black.
                text_change_enable_gravity.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (!isChecked) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            textSticker.setJustify(Layout.JUSTIFICATION_MODE_NONE);
                        }

                        text_change_gravity_left.setImageDrawable(changeDrawableColor(R.drawable.ic_align_left_justify_svgrepo_com, R.color.black));
                        text_change_gravity_center.setImageDrawable(changeDrawableColor(R.drawable.ic_align_center_justify_svgrepo_com, R.color.black));
                        text_change_gravity_right.setImageDrawable(changeDrawableColor(R.drawable.ic_align_right_justify_svgrepo_com, R.color.black));
                        textSticker.setGravity(Gravity.CENTER);
                    }
                });

                // Gravity is compared by raw value. A gravity that also carries a
                // vertical flag, such as LEFT | TOP (51), matches none of them and leaves the
                // switch and icons as they were. Only left and right turn the switch on. Center
                // and none turn it off and highlight no icon.
                if (textSticker.getGravity() == Gravity.LEFT) {
                    text_change_enable_gravity.setChecked(true);
                    text_change_gravity_left.setImageDrawable(changeDrawableColor(R.drawable.ic_align_left_justify_svgrepo_com, R.color.green));
                    text_change_gravity_center.setImageDrawable(changeDrawableColor(R.drawable.ic_align_center_justify_svgrepo_com, R.color.black));
                    text_change_gravity_right.setImageDrawable(changeDrawableColor(R.drawable.ic_align_right_justify_svgrepo_com, R.color.black));
                } else if (textSticker.getGravity() == Gravity.CENTER) {
                    text_change_enable_gravity.setChecked(false);
                    text_change_gravity_center.setImageDrawable(changeDrawableColor(R.drawable.ic_align_center_justify_svgrepo_com, R.color.black));
                    text_change_gravity_left.setImageDrawable(changeDrawableColor(R.drawable.ic_align_left_justify_svgrepo_com, R.color.black));
                    text_change_gravity_right.setImageDrawable(changeDrawableColor(R.drawable.ic_align_right_justify_svgrepo_com, R.color.black));
                } else if (textSticker.getGravity() == Gravity.RIGHT) {
                    text_change_enable_gravity.setChecked(true);
                    text_change_gravity_right.setImageDrawable(changeDrawableColor(R.drawable.ic_align_right_justify_svgrepo_com, R.color.green));
                    text_change_gravity_left.setImageDrawable(changeDrawableColor(R.drawable.ic_align_left_justify_svgrepo_com, R.color.black));
                    text_change_gravity_center.setImageDrawable(changeDrawableColor(R.drawable.ic_align_center_justify_svgrepo_com, R.color.black));
                } else if (textSticker.getGravity() == Gravity.NO_GRAVITY) {
                    text_change_enable_gravity.setChecked(false);
                    text_change_gravity_right.setImageDrawable(changeDrawableColor(R.drawable.ic_align_right_justify_svgrepo_com, R.color.black));
                    text_change_gravity_left.setImageDrawable(changeDrawableColor(R.drawable.ic_align_left_justify_svgrepo_com, R.color.black));
                    text_change_gravity_center.setImageDrawable(changeDrawableColor(R.drawable.ic_align_center_justify_svgrepo_com, R.color.black));

                }
                // Acts only while the switch is on: it sets inter-word justification (on API 26
                // and up), applies the gravity of the tapped icon and turns that icon green. Until
                // the switch is on, the icons do nothing.
                View.OnClickListener CLICK_LISTENER_GRAVITY = view1 -> {
                    if (text_change_enable_gravity.isChecked()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            textSticker.setJustify(Layout.JUSTIFICATION_MODE_INTER_WORD);
                        }

                        if (view1.getId() == text_change_gravity_left.getId()) {
                            textSticker.setGravity(Gravity.LEFT);
                        } else if (view1.getId() == text_change_gravity_center.getId()) {
                            textSticker.setGravity(Gravity.CENTER);
                        } else if (view1.getId() == text_change_gravity_right.getId()) {
                            textSticker.setGravity(Gravity.RIGHT);
                        }
                        if (textSticker.getGravity() == Gravity.LEFT) {
                            text_change_gravity_left.setImageDrawable(changeDrawableColor(R.drawable.ic_align_left_justify_svgrepo_com, R.color.green));
                            text_change_gravity_center.setImageDrawable(changeDrawableColor(R.drawable.ic_align_center_justify_svgrepo_com, R.color.black));
                            text_change_gravity_right.setImageDrawable(changeDrawableColor(R.drawable.ic_align_right_justify_svgrepo_com, R.color.black));
                        } else if (textSticker.getGravity() == Gravity.CENTER) {
                            text_change_gravity_center.setImageDrawable(changeDrawableColor(R.drawable.ic_align_center_justify_svgrepo_com, R.color.green));
                            text_change_gravity_left.setImageDrawable(changeDrawableColor(R.drawable.ic_align_left_justify_svgrepo_com, R.color.black));
                            text_change_gravity_right.setImageDrawable(changeDrawableColor(R.drawable.ic_align_right_justify_svgrepo_com, R.color.black));
                        } else if (textSticker.getGravity() == Gravity.RIGHT) {
                            text_change_gravity_right.setImageDrawable(changeDrawableColor(R.drawable.ic_align_right_justify_svgrepo_com, R.color.green));
                            text_change_gravity_left.setImageDrawable(changeDrawableColor(R.drawable.ic_align_left_justify_svgrepo_com, R.color.black));
                            text_change_gravity_center.setImageDrawable(changeDrawableColor(R.drawable.ic_align_center_justify_svgrepo_com, R.color.black));
                        }
                    }
                };
                text_change_gravity_left.setOnClickListener(CLICK_LISTENER_GRAVITY);
                text_change_gravity_center.setOnClickListener(CLICK_LISTENER_GRAVITY);
                text_change_gravity_right.setOnClickListener(CLICK_LISTENER_GRAVITY);

                ((StickerView) event.view).setOnStrokeChanged(((StickerTextView) event.view), seekBarStroke, value -> textStroke.setText(String.valueOf((int) value)));

                // A tag of "add" opens the full picker for the stroke (selectColor 1). Any other
                // tag sets the stroke straight from the hex tag, leaving colorStroke unchanged.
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
                // The stroke width is truncated to int for the bar.
                int stroke = (int) stickerView.getStroke();
                seekBarStroke.setProgress(stroke);

                // A palette shadow color is stored in colorShadow first, so later bar moves keep
                // it; the shadow is rebuilt with the bars' current values.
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
                // must already hold the wanted color. While the bars are set from this sticker
                // below (seedingBars), only the labels follow, so its own shadow color stays.
                final boolean[] seedingBars = {true};
                SeekBar.OnSeekBarChangeListener ShadowOnSeekBar = new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        if (!seedingBars[0]) setShadowText(((StickerTextView) event.view), seekBarShadowX.getProgress(), seekBarShadowY.getProgress(), seekBarShadowRadius.getProgress());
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
                // that changes a bar fires onProgressChanged, which only refreshes that bar's
                // label through insertShadow until seedingBars is cleared.
                int shadowX = stickerView.getShadowDx() == 0.0f ? 50 : (int) stickerView.getShadowDx();
                int shadowY = stickerView.getShadowDy() == 0.0f ? 50 : (int) stickerView.getShadowDy();
                int shadowR = (int) stickerView.getRadiusShadow();
                seekBarShadowX.setProgress(shadowX);
                seekBarShadowY.setProgress(shadowY);
                seekBarShadowRadius.setProgress(shadowR);
                seedingBars[0] = false;

            } else {
                // Image stickers get the palette button and lose the size button.
                Setting_seekbar_palette_sicker.setVisibility(View.VISIBLE);
                photoEditorSetting_menu.setVisibility(View.VISIBLE);
                Setting_seekbar_size.setVisibility(View.GONE);
            }
            // PHOTO and STICKER image types get the same button set, and the switch follows the
            // sticker's stored palette flag.
            if (event.view instanceof StickerImageView && ((StickerImageView) event.view).getStatusImageView() == StickerImageView.StatusImageView.PHOTO) {
                Setting_seekbar_shadow.setVisibility(View.GONE);
                Setting_seekbar_stroke.setVisibility(View.GONE);
                Setting_seekbar_palette_sicker.setVisibility(View.VISIBLE);
                photoEditorSetting_enable_palette.setChecked(((StickerImageView) event.view).isPaletteEnable());
            }

            if (event.view instanceof StickerImageView && ((StickerImageView) event.view).getStatusImageView() == StickerImageView.StatusImageView.STICKER) {
                Setting_seekbar_shadow.setVisibility(View.GONE);
                Setting_seekbar_stroke.setVisibility(View.GONE);
                Setting_seekbar_palette_sicker.setVisibility(View.VISIBLE);
                photoEditorSetting_enable_palette.setChecked(((StickerImageView) event.view).isPaletteEnable());
            }

            // A new picker bound to this sticker replaces the one in color_picker on each touch,
            // so the three color targets act on the sticker touched last. After any pick,
            // inVisiColorPicker brings the edit panel back.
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
        // Borders follow the touched id unless a photo color pick is running on an image sticker,
        // so the pick touch leaves the selection where it was.
        if (!select_image_color || photoEditor_main.findViewById(event.id) instanceof StickerTextView)
            new Utiles().showHideBorder(photoEditor_main, event.id);
    }

    /**
     * Wraps the drawable resource and tints it with a color resource; the gravity icons use it to
     * mark the active alignment green and the others black.
     */
    public Drawable changeDrawableColor(int draw, int color) {

        Drawable mDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(getContext(), draw));
        DrawableCompat.setTint(mDrawable, getResources().getColor(color));
        return mDrawable;
    }

    /**
     * Tints the sticker's current bitmap with one color through a new BitmapDrawable. The default
     * tint mode keeps the bitmap's alpha, so the shape stays and its visible pixels take the
     * color.
     */
    public void setColorSticker(StickerImageView sticker, int color) {
        Bitmap bitmap = sticker.getImageBitmap();
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        DrawableCompat.setTint(drawable, color);
        sticker.setImageDrawable(drawable);
    }

    /**
     * Replaces the drawable with a new one over the same bitmap that has no tint color, so a tint
     * set earlier by setColorSticker no longer shows.
     */
    public void clearColorSticker(StickerImageView sticker) {
        Bitmap bitmap = sticker.getImageBitmap();
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.CLEAR);
        sticker.setImageDrawable(drawable);
    }

    /**
     * Updates only the label of the bar that moved; the shadow itself is applied through
     * setShadowText.
     */
    public void insertShadow(SeekBar seekBar, int progress) {


        if (seekBar.getId() == seekBarShadowRadius.getId()) {
            radiusShadowTv.setText("R : " + progress);
        } else if (seekBar.getId() == seekBarShadowY.getId()) {
            yShadowTv.setText("Y : " + progress);
        } else if (seekBar.getId() == seekBarShadowX.getId()) {
            xShadowTv.setText("X : " + progress);
        }
    }

    /**
     * Offsets are centred on 50: progress 50 means no offset, 70 gives +20 and 30 gives -20. The
     * radius is passed unchanged, and the color always comes from colorShadow.
     */
    private void setShadowText(StickerTextView textView, int dx, int dy, int radius) {
        textView.setShadow(radius, dx - 50, dy - 50, colorShadow);
    }

    /**
     * Scales x from the input range into the output range and clamps the result. The divisor is
     * input.last minus output.first, which equals the input width while both ranges start at 0, as
     * in both callers. Example: x 270 over 0 to 1080 into 0 to 859 gives 214.75, truncated to 214.
     */
    private int map(int x, Pair<Range, Range> inputOutput) {
        return MathUtils.clamp((int) ((x / (float) (inputOutput.first.last - inputOutput.second.first)) * (inputOutput.second.last - inputOutput.second.first)), inputOutput.second.first, inputOutput.second.last);
    }

    /**
     * A pair of ints, first and last, read by map.
     */
    static class Range {
        int first, last;

        public Range(int first, int last) {
            this.first = first;
            this.last = last;
        }
    }

    /**
     * Registers for TouchesEvent only while the fragment is started, so sticker touches reach
     * onMessageEvent only between onStart and onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters before the superclass stops, matching the registration in onStart.
     */
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    /**
     * Swaps the edit panel for the full color picker; the picker's callback calls
     * inVisiColorPicker to swap back.
     */
    public void visiColorPicker() {
        isColorPicker = true;
        color_picker.setVisibility(View.VISIBLE);
        photoEditor_edit.setVisibility(View.GONE);
    }

    /**
     * Does nothing until the picker has been shown once.
     */
    public void inVisiColorPicker() {
        if (!isColorPicker)
            return;
        color_picker.setVisibility(View.GONE);
        photoEditor_edit.setVisibility(View.VISIBLE);
    }


    /**
     * Makes the effect the current blend layer: setBlend adds it or resets it, the mode becomes
     * EffectsV2, the spinner shows its type, every settings button, the delete button and the
     * spinner are rebound to this effect, and the main bar is seeded at 50.
     */
    public void addEffectIn_effectsJsonArray(imageItemWithName effect) {
        Log.d("addEffectIn", "1");


        // For an id already present this resets the stored value to 50 and keeps the type; a new
        // id is appended as BLEND_DISSOLVE. Either way setBlend redraws the image.
        JSONObject jsonObject = setBlend(effect.getId(), 50, effect.getPicLocation(), effect.getPicName(), null);


        seekbarActiveOn = "EffectsV2";
        try {
            Log.d("getTypePosition", "" + getTypePosition(jsonObject.getString("type")));
            blendSpinner.setSelection(getTypePosition(jsonObject.getString("type")));
            Log.d("equalsBLENDDISSOLVE", "" + jsonObject.getString("type") + "|" +
                    jsonObject.getString("type").equals("BLEND_DISSOLVE"));
            // Only dissolve has a mix value, so the main bar appears only for that type.
            if (jsonObject.getString("type").equals("BLEND_DISSOLVE")) {
                Setting_seekbar.setVisibility(View.VISIBLE);
                Setting_megdar.setVisibility(View.VISIBLE);
            } else {
                Setting_seekbar.setVisibility(View.INVISIBLE);
                Setting_megdar.setVisibility(View.INVISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("addEffectIn", "2");

        Log.d("addEffectIn", "3");
        Setting_seekbar_del.setVisibility(View.VISIBLE);
        Setting_pallet_layout.setVisibility(View.GONE);

        // These handlers replace the per-sticker ones set by onMessageEvent; the effect callback
        // hides the buttons after this method returns.
        Setting_seekbar_rotate.setOnClickListener(v -> {
            select_image_color = false;
            photoEditorSetting_menu_scale.setVisibility(View.GONE);
            photoEditorSetting_menu_text_size.setVisibility(View.GONE);
            photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);
            photoEditorSetting_menu_stroke.setVisibility(View.GONE);
            photoEditorSetting_menu_shadow.setVisibility(View.GONE);
            photoPalletLayout.setVisibility(View.GONE);
            photoEditorSetting_menu_palette_sticker.setVisibility(View.GONE);
            photoEditorSetting_menu_alpha.setVisibility(View.GONE);
            photoEditorSetting_menu_transition.setVisibility(View.GONE);
            photoEditorSetting_menu_width_text.setVisibility(View.GONE);
            if (photoEditorSetting_menu_3drotate.getVisibility() == View.GONE) {
                photoEditorSetting_menu_3drotate.setVisibility(View.VISIBLE);
                photoEditorSetting_menubarSec.setVisibility(View.GONE);
            } else {
                photoEditorSetting_menu_3drotate.setVisibility(View.GONE);
                photoEditorSetting_menubarSec.setVisibility(View.VISIBLE);
            }
        });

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
            photoEditorSetting_menu_width_text.setVisibility(View.GONE);
            if (photoEditorSetting_menu_alpha.getVisibility() == View.GONE) {
                photoEditorSetting_menu_alpha.setVisibility(View.VISIBLE);
                photoEditorSetting_menubarSec.setVisibility(View.GONE);
            } else {
                photoEditorSetting_menu_alpha.setVisibility(View.GONE);
                photoEditorSetting_menubarSec.setVisibility(View.VISIBLE);
            }
        });

        Setting_seekbar_scale.setOnClickListener(v -> {
            select_image_color = false;
            photoEditorSetting_menu_alpha.setVisibility(View.GONE);
            photoEditorSetting_menu_3drotate.setVisibility(View.GONE);
            photoEditorSetting_menu_transition.setVisibility(View.GONE);
            photoEditorSetting_menu_change_color.setVisibility(View.GONE);
            photoEditorSetting_menu_width_text.setVisibility(View.GONE);

            photoEditorSetting_menu_text_size.setVisibility(View.GONE);
            photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);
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
            photoEditorSetting_menu_change_color.setVisibility(View.GONE);
            photoEditorSetting_menu_width_text.setVisibility(View.GONE);

            photoEditorSetting_menu_scale.setVisibility(View.GONE);
            photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);
            if (photoEditorSetting_menu_text_size.getVisibility() == View.GONE) {
                photoEditorSetting_menu_text_size.setVisibility(View.VISIBLE);
                photoEditorSetting_menubarSec.setVisibility(View.GONE);
            } else {
                photoEditorSetting_menu_text_size.setVisibility(View.GONE);
                photoEditorSetting_menubarSec.setVisibility(View.VISIBLE);
            }
        });

        Setting_seekbar_stroke.setOnClickListener(v -> {
            select_image_color = false;
            photoEditorSetting_menu_alpha.setVisibility(View.GONE);
            photoEditorSetting_menu_3drotate.setVisibility(View.GONE);
            photoEditorSetting_menu_transition.setVisibility(View.GONE);
            photoEditorSetting_menu_shadow.setVisibility(View.GONE);
            photoPalletLayout.setVisibility(View.GONE);
            photoEditorSetting_menu_palette_sticker.setVisibility(View.GONE);
            photoEditorSetting_menu_width_text.setVisibility(View.GONE);
            if (photoEditorSetting_menu_stroke.getVisibility() == View.GONE) {
                photoEditorSetting_menu_stroke.setVisibility(View.VISIBLE);
                photoEditorSetting_menubarSec.setVisibility(View.GONE);
            } else {
                photoEditorSetting_menu_stroke.setVisibility(View.GONE);
                photoEditorSetting_menubarSec.setVisibility(View.VISIBLE);
            }
        });

        Setting_seekbar_shadow.setOnClickListener(v -> {
            select_image_color = false;
            photoEditorSetting_menu_alpha.setVisibility(View.GONE);
            photoEditorSetting_menu_3drotate.setVisibility(View.GONE);
            photoEditorSetting_menu_transition.setVisibility(View.GONE);
            photoEditorSetting_menu_width_text.setVisibility(View.GONE);
            photoEditorSetting_menu_stroke.setVisibility(View.GONE);
            photoEditorSetting_menu_palette_sticker.setVisibility(View.GONE);
            if (photoEditorSetting_menu_shadow.getVisibility() == View.GONE) {
                photoEditorSetting_menu_shadow.setVisibility(View.VISIBLE);
                photoEditorSetting_menubarSec.setVisibility(View.GONE);
            } else {
                photoEditorSetting_menu_shadow.setVisibility(View.GONE);
                photoEditorSetting_menubarSec.setVisibility(View.VISIBLE);
            }
        });
        Setting_seekbar_transition.setOnClickListener(v -> {
            select_image_color = false;
            photoEditorSetting_menu_3drotate.setVisibility(View.GONE);
            photoEditorSetting_menu_alpha.setVisibility(View.GONE);
            photoEditorSetting_menu_scale.setVisibility(View.GONE);
            photoEditorSetting_menu_text_size.setVisibility(View.GONE);
            photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);
            photoEditorSetting_menu_stroke.setVisibility(View.GONE);
            photoEditorSetting_menu_shadow.setVisibility(View.GONE);
            photoPalletLayout.setVisibility(View.GONE);
            photoEditorSetting_menu_palette_sticker.setVisibility(View.GONE);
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
            photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);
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

        // Removes the layer from ImageBlendProperties, which redraws, forgets its id in effectUse,
        // clears borders, and hides the panels and the spinner.
        Setting_seekbar_del.setOnClickListener(v -> {
            select_image_color = false;
            unsetBlend(effect.getId());
            // Integer.valueOf makes this remove(Object); a plain int would remove by index
            // instead.
            effectUse.remove(Integer.valueOf(effect.getId()));
            (new Utiles()).showHideBorder(photoEditor_main, 999);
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
            photoEditorSetting_menubarSec.setVisibility(View.VISIBLE);

            blendSpinner.setVisibility(View.GONE);
        });


        Log.d("addEffectIn", "4");
        blendSpinner.setVisibility(View.VISIBLE);
        // A spinner choice stores the new type for this effect, shows the bar only for dissolve,
        // and redraws.
        blendSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Passing -1 as the value tells setBlend to change only the type; spinnerArray[i]
                // is the label at position i, and blendFilters turns it into the type string.
                setBlend(effect.getId(), -1, null, null, blendFilters.get(spinnerArray[i]));
                if (blendFilters.get(spinnerArray[i]).equals("BLEND_DISSOLVE")) {
                    Setting_seekbar.setVisibility(View.VISIBLE);
                    Setting_megdar.setVisibility(View.VISIBLE);
                } else {
                    Setting_seekbar.setVisibility(View.INVISIBLE);
                    Setting_megdar.setVisibility(View.INVISIBLE);
                }
                setImage();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        Log.d("addEffectIn", "5");

        // The 50 is used as given, because setSeekBarListenerAndProgress reads mainImageProperties
        // only for light keys.
        setSeekBarListenerAndProgress(50);
        Log.d("addEffectIn", "6");
        seekBarMax = 100.0f;
        seekBarMin = 0.0f;
    }

    /**
     * Binds the settings bar to the light key in seekbarActiveOn: it hides the sticker buttons,
     * rebinds their handlers, seeds the main bar from mainImageProperties, and makes delete reset
     * that one key and redraw. A key missing from mainImageProperties throws JSONException, which
     * the light adapter catches.
     */
    public void setSeekbarForLight() throws JSONException {

        Setting_seekbar_rotate.setVisibility(View.GONE);
        Setting_seekbar_alpha.setVisibility(View.GONE);
        Setting_seekbar_scale.setVisibility(View.GONE);
        Setting_seekbar_size.setVisibility(View.GONE);

        Setting_seekbar_palette_sicker.setVisibility(View.GONE);
        Setting_seekbar_stroke.setVisibility(View.GONE);
        Setting_seekbar_shadow.setVisibility(View.GONE);
        Setting_seekbar_change_color.setVisibility(View.GONE);
        Setting_size_text.setVisibility(View.GONE);
        Setting_seekbar_gravity.setVisibility(View.GONE);
        Setting_seekbar_transition.setVisibility(View.GONE);

        Setting_seekbar_del.setVisibility(View.VISIBLE);

        Setting_seekbar_rotate.setOnClickListener(v -> {

            select_image_color = false;
            photoEditorSetting_menu_scale.setVisibility(View.GONE);
            photoEditorSetting_menu_text_size.setVisibility(View.GONE);
            photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);
            photoEditorSetting_menu_stroke.setVisibility(View.GONE);
            photoEditorSetting_menu_shadow.setVisibility(View.GONE);
            photoPalletLayout.setVisibility(View.GONE);
            photoEditorSetting_menu_palette_sticker.setVisibility(View.GONE);
            photoEditorSetting_menu_alpha.setVisibility(View.GONE);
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
            photoEditorSetting_menu_width_text.setVisibility(View.GONE);

            if (photoEditorSetting_menu_alpha.getVisibility() == View.GONE) {
                photoEditorSetting_menu_alpha.setVisibility(View.VISIBLE);
                photoEditorSetting_menubarSec.setVisibility(View.GONE);

            } else {
                photoEditorSetting_menu_alpha.setVisibility(View.GONE);
                photoEditorSetting_menubarSec.setVisibility(View.VISIBLE);

            }
        });

        Setting_seekbar_scale.setOnClickListener(v -> {
            select_image_color = false;
            photoEditorSetting_menu_alpha.setVisibility(View.GONE);
            photoEditorSetting_menu_3drotate.setVisibility(View.GONE);
            photoEditorSetting_menu_transition.setVisibility(View.GONE);
            photoEditorSetting_menu_change_color.setVisibility(View.GONE);

            photoEditorSetting_menu_text_size.setVisibility(View.GONE);
            photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);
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
            photoEditorSetting_menu_change_color.setVisibility(View.GONE);
            photoEditorSetting_menu_scale.setVisibility(View.GONE);
            photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);
            photoEditorSetting_menu_width_text.setVisibility(View.GONE);

            if (photoEditorSetting_menu_text_size.getVisibility() == View.GONE) {
                photoEditorSetting_menu_text_size.setVisibility(View.VISIBLE);
                photoEditorSetting_menubarSec.setVisibility(View.GONE);

            } else {
                photoEditorSetting_menu_text_size.setVisibility(View.GONE);
                photoEditorSetting_menubarSec.setVisibility(View.VISIBLE);

            }
        });

        Setting_seekbar_stroke.setOnClickListener(v -> {

            select_image_color = false;
            photoEditorSetting_menu_alpha.setVisibility(View.GONE);
            photoEditorSetting_menu_3drotate.setVisibility(View.GONE);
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

        Setting_seekbar_shadow.setOnClickListener(v -> {

            select_image_color = false;
            photoEditorSetting_menu_alpha.setVisibility(View.GONE);
            photoEditorSetting_menu_3drotate.setVisibility(View.GONE);
            photoEditorSetting_menu_transition.setVisibility(View.GONE);
            photoEditorSetting_menu_change_color.setVisibility(View.GONE);
            photoEditorSetting_menu_width_text.setVisibility(View.GONE);
            photoEditorSetting_menu_stroke.setVisibility(View.GONE);
            photoEditorSetting_menu_palette_sticker.setVisibility(View.GONE);

            if (photoEditorSetting_menu_shadow.getVisibility() == View.GONE) {
                photoEditorSetting_menu_shadow.setVisibility(View.VISIBLE);
                photoEditorSetting_menubarSec.setVisibility(View.GONE);

            } else {
                photoEditorSetting_menu_shadow.setVisibility(View.GONE);
                photoEditorSetting_menubarSec.setVisibility(View.VISIBLE);

            }
        });

        Setting_seekbar_transition.setOnClickListener(v -> {

            select_image_color = false;
            photoEditorSetting_menu_3drotate.setVisibility(View.GONE);
            photoEditorSetting_menu_scale.setVisibility(View.GONE);
            photoEditorSetting_menu_text_size.setVisibility(View.GONE);
            photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);
            photoEditorSetting_menu_stroke.setVisibility(View.GONE);
            photoEditorSetting_menu_shadow.setVisibility(View.GONE);
            photoPalletLayout.setVisibility(View.GONE);
            photoEditorSetting_menu_palette_sticker.setVisibility(View.GONE);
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
            photoEditorSetting_menu_3drotate.setVisibility(View.GONE);
            photoEditorSetting_menu_alpha.setVisibility(View.GONE);
            photoEditorSetting_menu_transition.setVisibility(View.GONE);
            photoEditorSetting_menu_scale.setVisibility(View.GONE);
            photoEditorSetting_menu_text_size.setVisibility(View.GONE);
            photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);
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
            photoEditorSetting_menu_3drotate.setVisibility(View.GONE);
            photoEditorSetting_menu_alpha.setVisibility(View.GONE);
            photoEditorSetting_menu_transition.setVisibility(View.GONE);
            photoEditorSetting_menu_scale.setVisibility(View.GONE);
            photoEditorSetting_menu_text_size.setVisibility(View.GONE);
            photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);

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
            photoEditorSetting_menu_3drotate.setVisibility(View.GONE);
            photoEditorSetting_menu_alpha.setVisibility(View.GONE);
            photoEditorSetting_menu_transition.setVisibility(View.GONE);
            photoEditorSetting_menu_scale.setVisibility(View.GONE);
            photoEditorSetting_menu_text_size.setVisibility(View.GONE);
            photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);

            if (photoEditorSetting_menu_text_gravity.getVisibility() == View.GONE) {
                photoEditorSetting_menu_text_gravity.setVisibility(View.VISIBLE);
                photoEditorSetting_menubarSec.setVisibility(View.GONE);

            } else {
                photoEditorSetting_menu_text_gravity.setVisibility(View.GONE);
                photoEditorSetting_menubarSec.setVisibility(View.VISIBLE);

            }
        });

        // For light keys this value is read again inside setSeekBarListenerAndProgress, and both
        // reads give the same number.
        setSeekBarListenerAndProgress(mainImageProperties.getInt(seekbarActiveOn));


        // Delete here means reset: the light key returns to its default instead of a layer being
        // removed.
        Setting_seekbar_del.setOnClickListener(v -> {

            new Utiles().showHideBorder(photoEditor_main,999);


            try {
                // Only the key now on the bar is reset from mainImageDefaultProperties; the other
                // light settings keep their values.
                mainImageProperties.put(seekbarActiveOn, mainImageDefaultProperties.getInt(seekbarActiveOn));
                setImage();
            } catch (JSONException e) {
                e.printStackTrace();
            }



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
        });
    }

    /**
     * Shows the main bar, seeds it, and installs one listener that routes each change by
     * seekbarActiveOn. For light keys the stored percentage replaces the argument. setProgress
     * runs before the new listener is attached, so any callback it triggers goes to the listener
     * already on the bar, which routes by the same field.
     */
    public void setSeekBarListenerAndProgress(int progress) {

        if (!seekbarActiveOn.equals("Effects") && !seekbarActiveOn.equals("EffectsV2")) {
            try {
                progress = mainImageProperties.getInt(seekbarActiveOn);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        photoEditorSetting_seekbarSec.setVisibility(View.VISIBLE);
        Setting_seekbar_del.setVisibility(View.VISIBLE);
        // In EffectsV2 mode the caller decides whether the bar shows, based on the blend type.
        if (!seekbarActiveOn.equals("EffectsV2")) {
            Setting_seekbar.setVisibility(View.VISIBLE);
            Setting_megdar.setVisibility(View.VISIBLE);
        }

        Setting_megdar.setText("" + progress);
        Setting_seekbar.setProgress(progress);


        Setting_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int Opacity;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                Log.d("progress", progress + "");

                switch (seekbarActiveOn) {

                    case "Effects": {
                        Setting_megdar.setText("" + progress);
                        // Percent to 0 to 255 alpha: 40 gives 40 * 255 / 100.0 = 102.
                        Opacity = (int) (progress * 255 / 100.0);
                        (nowWhichViewShouldChangeOpacity).setImageAlpha(Opacity);
                        break;
                    }
                    case "EffectsV2": {
                        Setting_megdar.setText("" + progress);
                        // Stores the mix on the current layer; setBlend redraws.
                        setBlend(BlendImageId, progress, null, null, null);
                        break;
                    }

                    default:
                        try {
                            Setting_megdar.setText("" + progress);
                            // Each move stores the new percentage and rebuilds the whole filter
                            // chain.
                            mainImageProperties.put(seekbarActiveOn, progress);
                            setImage();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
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
     * Flattens the canvas into a bitmap: it clears borders, paints the filtered photo as the
     * background of photoEditor_all, hides gpuImageView, shows the logo layer unless
     * MainActivity.isSubscription is true, captures the box and resizes it, then restores the
     * views. The output is 1080 wide and ASP_Rate_H * 1080 / ASP_Rate_W high: 1080 for 1 by 1,
     * 1920 for 16 by 9.
     */
    public Bitmap savePicture() {
        new Utiles().showHideBorder(photoEditor_main, 999);

        // The filtered photo becomes the box's background, so it is part of the captured view tree
        // while gpuImageView is hidden.
        photoEditor_all.setBackground(new BitmapDrawable(getActivity().getResources(), gpuImageView.getGPUImage().getBitmapWithFilterApplied()));

        if (((MainActivity) getActivity()).isSubscription) {
            Log.d("savePicture", "isSubscriptionPlanValid: yes");
            // bringToFront runs in both branches; the logo is visible only in the second.
            photoEditor_HarkLogo.setVisibility(View.GONE);
            photoEditor_HarkLogo.bringToFront();
        } else {
            Log.d("savePicture", "isSubscriptionPlanValid: no");
            photoEditor_HarkLogo.setVisibility(View.VISIBLE);
            if (sizeType.equals("11")) {
                int logoOffset = ImageDeskHeight / 16;
            }else {
                int logoOffset = ImageDeskHeight / 16;
            }
            photoEditor_HarkLogo.bringToFront();

        }

        // Hidden so the capture shows the background bitmap set above.
        gpuImageView.setVisibility(View.GONE);

        new Utiles().showHideBorder(photoEditor_main,999);




        // The view is drawn to a bitmap and resized to the fixed output size from the aspect
        // numbers.
        Bitmap bitmap = Utiles.getResizedBitmap(Utiles.viewToBitmap(photoEditor_all, getActivity()), 1080, ASP_Rate_H * 1080 / ASP_Rate_W);

        Log.d("savePicture", "savePicture: " + bitmap.getHeight() + " " + bitmap.getWidth());

        // Restores the on-screen state: logo hidden, gpuImageView shown, background transparent.
        photoEditor_HarkLogo.setVisibility(View.GONE);
        gpuImageView.setVisibility(View.VISIBLE);

        photoEditor_all.setBackground(new ColorDrawable(0));

        return bitmap;
    }

    /**
     * Stores the listener told about settings bar visibility.
     */
    public void setInterface(MyCallback Callback) {
        myCallback = Callback;
    }

    /**
     * Acts only when the bar is visible, so a second call does nothing. It shows showHideBtn and
     * the menu, tells myCallback false, and asks the activity to hide its other objects.
     */
    public void hideSettingSection() {

        if (photoEditorSetting.getVisibility() == View.VISIBLE) {
            photoEditorSetting.setVisibility(View.GONE);
            showHideBtn.setVisibility(View.VISIBLE);
            photoEditorSetting_menu.setVisibility(View.VISIBLE);

            if (myCallback != null) {
                myCallback.changeShowHideVisibility(false);
            }
            if (getActivity() != null) {
                ((MainActivity) getActivity()).hideUselessObject();
            }
        }

    }

    /**
     * Mirror of hideSettingSection: acts only while the bar is hidden, hides showHideBtn, tells
     * myCallback true, and asks the activity to show its other objects.
     */
    public void showSettingSection() {

        if (photoEditorSetting.getVisibility() == View.GONE) {
            photoEditorSetting.setVisibility(View.VISIBLE);
            showHideBtn.setVisibility(View.GONE);

            if (myCallback != null) {
                myCallback.changeShowHideVisibility(true);
            }
            if (getActivity() != null) {
                ((MainActivity) getActivity()).showUselessObject();
            }
        }
    }

    /**
     * Finds the entry for dbid, taking the last match if there are several, or appends a new one.
     * It then makes dbid the current layer and redraws. The returned object is the one stored in
     * the array, so edits to it show up in ImageBlendProperties.
     */
    public JSONObject setBlend(int dbid, int value, String loc, String filepath, String type) {
        JSONObject Properties_found = null;
        int pos = -1;
        for (int i = 0; i < ImageBlendProperties.length(); i++) {
            try {
                if (ImageBlendProperties.getJSONObject(i).getInt("dbid") == dbid) {
                    Properties_found = ImageBlendProperties.getJSONObject(i);
                    pos = i;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            // A new entry always starts as BLEND_DISSOLVE with the given value, path and location,
            // whatever type is passed; the spinner changes the type later with value -1.
            if (Properties_found == null) {
                Properties_found = new JSONObject();
                Properties_found.put("dbid", dbid);
                Properties_found.put("value", value);
                Properties_found.put("path", filepath);
                Properties_found.put("location", loc);
                Properties_found.put("type", "BLEND_DISSOLVE");
                ImageBlendProperties.put(Properties_found);
            } else {
                // Updates are one at a time: a value of 0 or more with no type changes the value,
                // and a type with value -1 changes the type. Other combinations change nothing but
                // still redraw.
                if (value > -1 && type == null) {
                    ImageBlendProperties.getJSONObject(pos).put("value", value);
                }
                if (type != null && value == -1) {
                    ImageBlendProperties.getJSONObject(pos).put("type", type);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The EffectsV2 bar writes to this id, so any setBlend call, even one that changes
        // nothing, moves the bar's target.
        BlendImageId = dbid;
        setImage();

        return Properties_found;
    }

    /**
     * Builds a new array without the entries for dbid and swaps it in, then redraws.
     */
    public void unsetBlend(int dbid) {
        JSONArray temp = new JSONArray();
        int idx = -1;
        for (int i = 0; i < ImageBlendProperties.length(); i++) {
            try {
                if (ImageBlendProperties.getJSONObject(i).getInt("dbid") == dbid) {
                    idx = i;
                } else {
                    temp.put(ImageBlendProperties.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // When the id is absent the array is left as it was.
        if (idx != -1) {
            ImageBlendProperties = temp;
        }

        setImage();
    }


    /**
     * Returns the type string of the first entry with dbid, or null when none matches.
     */
    public String getTypeValue(int dbid) {
        String temp = null;
        for (int i = 0; i < ImageBlendProperties.length(); i++) {
            try {
                if (ImageBlendProperties.getJSONObject(i).getInt("dbid") == dbid) {
                    temp = ImageBlendProperties.getJSONObject(i).getString("type");
                    return temp;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * Spinner index of a type string. An unknown type gives 0, which selects whichever filter the
     * map's iteration put first.
     */
    public int getTypePosition(String typeName) {
        for (int i = 0; i < spinnerValueArray.length; i++) {
            if (spinnerValueArray[i].equals(typeName)) {
                return i;
            }
        }
        return 0;
    }
}
