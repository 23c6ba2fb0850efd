package ir.bridatix.photoeditor.Fragments;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.orhanobut.dialogplus.DialogPlus;

import ir.bridatix.photoeditor.Adapters.AdapterDragLayout;
import ir.bridatix.photoeditor.Adapters.RVMenuEffect;
import ir.bridatix.photoeditor.Adapters.RVMenuFrame;
import ir.bridatix.photoeditor.Adapters.RVMenuLight;
import ir.bridatix.photoeditor.Adapters.RVMenuSticker;
import ir.bridatix.photoeditor.HarkUtilis.MySharedPref;
import ir.bridatix.photoeditor.Models.ModelLayout;
import ir.bridatix.photoeditor.Models.MyFont;
import ir.bridatix.photoeditor.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for editing one photo. The file path and aspect-rate values come from the arguments
 * bundle, and the layout, blend list and filter defaults are prepared in onCreateView.
 */
public class PhotoEditor extends Fragment {
    String fileAddress;
    int ASP_Rate_H;
    int ASP_Rate_W;

    int BlendImageId;
    RVMenuEffect ERVAdapter;
    RVMenuFrame FRVAdapter;
    RVMenuLight LRVAdapter;
    Bitmap MainPhoto;
    TextView MoreFont;
    RVMenuSticker SRVAdapter;
    RecyclerView SRV_Effects;
    RecyclerView SRV_Frames;
    RecyclerView SRV_Light;
    RecyclerView SRV_Sticker;
    TextView Setting_megdar;
    TextView Setting_menu_AddPhoto;
    TextView Setting_menu_Text;
    TextView Setting_menu_effect;
    TextView Setting_menu_frame;
    TextView Setting_menu_light;
    TextView Setting_menu_sticker;
    ImageView Setting_pallet_layout;
    SeekBar Setting_seekbar;
    ImageView Setting_seekbar_alpha;
    ImageView Setting_seekbar_change_color;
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
    LinearLayout color_picker;
    View dialogView;
    AdapterDragLayout dragLayoutAdapter;
    RecyclerView dragLayoutRecyclerView;
    ImageView gpuImageViewLast;
    private ConstraintLayout layoutAlign;
    private ConstraintLayout layoutScroll;
    LinearLayout linear_shadow_color_simple;
    LinearLayout linear_stroke_color_simple;
    ImageView nowWhichViewShouldChangeOpacity;
    private Bitmap photo;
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
    RelativeLayout photoEditorSetting_menubarSec;
    RelativeLayout photoEditorSetting_seekbarSec;
    RelativeLayout photoEditor_HarkLogo;
    FrameLayout photoEditor_all;
    RelativeLayout photoEditor_edit;
    FrameLayout photoEditor_effect;
    ImageView photoEditor_frame;
    FrameLayout photoEditor_main;
    RelativeLayout photoPalletLayout;
    private LinearLayout pixel_color_layout;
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
    SeekBar seekBarShadowX;
    SeekBar seekBarShadowY;
    private SeekBar seekBarStroke;
    private SeekBar seekBarWidthText;
    private SeekBar seekBarX;
    private SeekBar seekBarY;
    private SeekBar seekBarZ;
    String seekbarActiveOn;
    private SeekBar seekbarTextSize;
    MyFont selectedFont;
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
    /**
     * Volatile so that a change made on one thread is seen by the others, for example by tasks
     * running on the executor below.
     */
    private volatile boolean start = false;
    private boolean select_image_color = false;
    private boolean enable_color_sticker = false;
    int status_select_color = 0;
    int idSelectImage = 0;
    int ImageDeskWidth = 0;
    int ImageDeskHeight = 0;
    List<JsonObject> backlist = new ArrayList<>();
    String framNameID = "";
    int selectColor = 0;
    /**
     * Same value as Color.BLACK (0xFF000000), which is opaque black. colorStroke below starts with
     * the same value.
     */
    int colorShadow = -16777216;
    int colorStroke = -16777216;
    private boolean isColorPicker = false;
    List<MyFont> fontList = new ArrayList<>();
    int selectedTextSize = 14;
    /**
     * Starts as opaque white.
     */
    int selectedTextColor = Color.parseColor("#FFFFFF");
    View viewMayBeShouldDel = null;

    public ArrayList<ModelLayout> allViewScreen;
    GPUImageView gpuImageView;
    /**
     * Stays "11" only while ASP_Rate_W is 1. See onCreateView.
     */
    String sizeType = "11";


    Spinner blendSpinner;
    int stickerCount = 0;

    /**
     * Current filter values for the main image.
     */
    JSONObject mainImageProperties = new JSONObject();
    /**
     * Holds the same starting values as mainImageProperties, but as a separate object, so edits to
     * one never change the other. If a default changes, change it in both blocks.
     */
    JSONObject mainImageDefaultProperties = new JSONObject();

    /**
     * Maps each blend label to its filter key. A HashMap does not keep insertion order, so
     * iterating it will not give the order in which the entries were put.
     */
    HashMap<String, String> blendFilters = new HashMap<String, String>();
    String[] spinnerArray = null;
    String[] spinnerValueArray = null;

    JSONArray ImageBlendProperties = new JSONArray();

    int currentFrame = 0;

    List<Integer> effectUse = new ArrayList<>();

    /**
     * A fixed pool with a single thread runs submitted tasks one at a time, in the order they were
     * submitted.
     */
    ExecutorService cached = Executors.newFixedThreadPool(1);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_editor, container, false);
        // An activity is needed for the shared-pref fallbacks. If there are no arguments, the
        // fields keep their defaults: fileAddress stays null and both rates stay 0.
        if (getArguments() != null && getActivity() != null) {
            if (getArguments().containsKey("fileAddress")) {
                // The shared-pref fallback is only used when the key exists but maps to null,
                // because containsKey has already been checked.
                fileAddress = getArguments().getString("fileAddress", MySharedPref.getSharedPrefString(getActivity(), "editor_FileAddress"));
            }
            if (getArguments().containsKey("ASP_Rate_H")) {
                // getInt falls back to the stored pref only when the value under this key is not
                // an int.
                ASP_Rate_H = getArguments().getInt("ASP_Rate_H", MySharedPref.getSharedPrefInt(getActivity(), "editor_ASP_Rate_H"));
            }
            if (getArguments().containsKey("ASP_Rate_W")) {
                ASP_Rate_W = getArguments().getInt("ASP_Rate_W", MySharedPref.getSharedPrefInt(getActivity(), "editor_ASP_Rate_W"));
            }
        }
        // Any width rate other than 1 selects "916". This includes 0, which is the value when no
        // arguments were given.
        if (ASP_Rate_W != 1) {
            sizeType = "916";
        }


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

        // JSONObject.put declares JSONException. If one put fails, the keys after it are left
        // unset and the error is only printed.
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

        // Runs after the arguments, sizeType, blend map and property defaults are set, so anything
        // these calls read sees their final values. Keep init before setHeight and setImage.
        init(view);
        setHeight();
        setImage();
        return view;
    }

    /**
     * Static, so every instance of this fragment shares this one dialog reference.
     */
    public static DialogPlus dialog;
    /**
     * Lets the host be told to show or hide its controls.
     */
    public interface MyCallback {
        public void changeShowHideVisibility(boolean status);
    }
    MyCallback myCallback;

    /**
     * Creates the fragment with its inputs in the arguments bundle. The key names must match the
     * ones read in onCreateView, or those reads are skipped and the fields keep their defaults.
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
}
