package ir.bridatix.photoeditor.Fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.MainActivity;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoEditor extends Fragment {

    HorizontalScrollView photoEditorSetting_menu;
    LinearLayout photoEditorSetting;
    LinearLayout photoEditorSetting_menu_text_gravity;
    GPUImageView gpuImageView;
    LinearLayout photoEditorSetting_menu_stroke;
    ScrollView photoEditorSetting_menu_shadow;
    FrameLayout photoEditorSetting_menu_transition;
    FrameLayout  photoEditorSetting_menu_change_color;
    LinearLayout photoEditorSetting_menu_palette_sticker;
    RelativeLayout photoPalletLayout;
    RelativeLayout photoEditor_HarkLogo;
    private LinearLayout pixel_color_layout;

    FrameLayout photoEditorSetting_menu_text_size;
    RelativeLayout photoEditorSetting_seekbarSec;
    RelativeLayout photoEditorSetting_menubarSec;

    ImageView Setting_seekbar_rotate;
    ImageView Setting_seekbar_scale;
    ImageView Setting_seekbar_size;
    ImageView Setting_seekbar_alpha;
    ImageView Setting_seekbar_del;
    ImageView Setting_seekbar_stroke;
    ImageView Setting_seekbar_shadow;
    ImageView Setting_seekbar_gravity;
    ImageView Setting_seekbar_transition;
    ImageView Setting_seekbar_change_color;
    ImageView Setting_seekbar_palette_sicker;
    FrameLayout photoEditorSetting_menu_3drotate;
    FrameLayout photoEditorSetting_menu_alpha;
    FrameLayout photoEditorSetting_menu_scale;
    FrameLayout photoEditorSetting_menu_width_text;
    ImageView Setting_size_text;
    SeekBar Setting_seekbar;
    TextView Setting_megdar;
    /**
     * dbid of the blend entry last passed to setBlend; the "EffectsV2" bar writes its value to
     * this entry.
     */
    int BlendImageId;
    int ImageDeskHeight = 0;
    String sizeType = "11";
    ImageView nowWhichViewShouldChangeOpacity;
    ImageView showHideBtn;
    FrameLayout photoEditor_main;
    FrameLayout photoEditor_all;
    /**
     * Either "Effects", "EffectsV2", or a key of mainImageProperties whose integer the seek bar
     * edits.
     */
    String seekbarActiveOn;

    int ASP_Rate_H;
    int ASP_Rate_W;
    JSONObject mainImageProperties = new JSONObject();
    /**
     * Holds the reset value for each key in mainImageProperties; the delete button copies from
     * here.
     */
    JSONObject mainImageDefaultProperties = new JSONObject();

    String[] spinnerValueArray = null;

    /**
     * Shows only the delete button of the settings bar and wires each settings button as a toggle
     * for its own panel. Requires the views to be bound and seekbarActiveOn to be a key of
     * mainImageProperties; otherwise the call at the end throws JSONException.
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

        // Each toggle closes a fixed set of other panels, then opens or closes its own. The menu
        // bar is hidden while the panel is open and shown again when it closes. Panels not listed
        // in a handler keep their state.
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

        // The argument is read again inside the call for non-effect keys, so this only matters
        // when seekbarActiveOn names an effect mode.
        setSeekBarListenerAndProgress(mainImageProperties.getInt(seekbarActiveOn));


        Setting_seekbar_del.setOnClickListener(v -> {

            new Utiles().showHideBorder(photoEditor_main,999);


            try {
                // Restores the active key to its default. If the default is missing, the value and
                // image stay as they are, but the panels below still close.
                mainImageProperties.put(seekbarActiveOn, mainImageDefaultProperties.getInt(seekbarActiveOn));
                setImage();
            } catch (JSONException e) {
                e.printStackTrace();
            }



            // Closes the seek bar and every settings panel and brings back the menu bar, whatever
            // was open.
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

    public void setSeekBarListenerAndProgress(int progress) {

        // For every key except the two effect modes, the stored property wins over the argument;
        // if the key is missing, the exception is only logged and the argument is used.
        if (!seekbarActiveOn.equals("Effects") && !seekbarActiveOn.equals("EffectsV2")) {
            try {
                progress = mainImageProperties.getInt(seekbarActiveOn);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        photoEditorSetting_seekbarSec.setVisibility(View.VISIBLE);
        Setting_seekbar_del.setVisibility(View.VISIBLE);
        // In "EffectsV2" mode the bar and its number keep whatever visibility they already had.
        if (!seekbarActiveOn.equals("EffectsV2")) {
            Setting_seekbar.setVisibility(View.VISIBLE);
            Setting_megdar.setVisibility(View.VISIBLE);
        }

        Setting_megdar.setText("" + progress);
        // This runs before the new listener is attached, so any change callback goes to the
        // listener left by the previous call; that listener reads seekbarActiveOn when it fires,
        // so it still acts on the current key.
        Setting_seekbar.setProgress(progress);


        // Attaching a listener replaces the previous one, so calling this again for another key
        // leaves only one listener.
        Setting_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int Opacity;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                Log.d("progress", progress + "");

                // The key is read on every change rather than captured when the listener is
                // attached, so one listener serves whichever setting seekbarActiveOn names at that
                // moment.
                switch (seekbarActiveOn) {

                    case "Effects": {
                        Setting_megdar.setText("" + progress);
                        // Maps the 0–100 bar onto the 0–255 image alpha; the cast truncates, so 50
                        // gives 127 (127.5) and 100 gives 255.
                        Opacity = (int) (progress * 255 / 100.0);
                        (nowWhichViewShouldChangeOpacity).setImageAlpha(Opacity);
                        break;
                    }
                    case "EffectsV2": {
                        Setting_megdar.setText("" + progress);
                        // Updates the value of the blend layer last touched through setBlend; the
                        // null type and a progress above -1 mean only "value" changes on an
                        // existing entry.
                        setBlend(BlendImageId, progress, null, null, null);
                        break;
                    }

                    default:
                        try {
                            Setting_megdar.setText("" + progress);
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
     * Requires the fragment to be attached to a MainActivity; getActivity() is dereferenced and
     * cast without a check.
     */
    public Bitmap savePicture() {
        new Utiles().showHideBorder(photoEditor_main, 999);

        // Flattens the filtered GPU image into the container's background, so the capture below
        // includes the filter result.
        photoEditor_all.setBackground(new BitmapDrawable(getActivity().getResources(), gpuImageView.getGPUImage().getBitmapWithFilterApplied()));

        if (((MainActivity) getActivity()).isSubscription) {
            Log.d("savePicture", "isSubscriptionPlanValid: yes");
            photoEditor_HarkLogo.setVisibility(View.GONE);
            photoEditor_HarkLogo.bringToFront();
        } else {
            Log.d("savePicture", "isSubscriptionPlanValid: no");
            photoEditor_HarkLogo.setVisibility(View.GONE);
            if (sizeType.equals("11")) {
                int logoOffset = ImageDeskHeight / 16;
            }else {
                int logoOffset = ImageDeskHeight / 16;
            }
            photoEditor_HarkLogo.bringToFront();

        }

        // With the GPU view hidden, the flattened background stands in for it during capture.
        gpuImageView.setVisibility(View.GONE);

        new Utiles().showHideBorder(photoEditor_main,999);




        // The output width is always 1080 and the height keeps the aspect ratio, with integer math
        // multiplied first: H=16, W=9 gives 1920, and H=4, W=3 gives 1440. ASP_Rate_W must be
        // non-zero.
        Bitmap bitmap = Utiles.getResizedBitmap(Utiles.viewToBitmap(photoEditor_all, getActivity()), 1080, ASP_Rate_H * 1080 / ASP_Rate_W);

        Log.d("savePicture", "savePicture: " + bitmap.getHeight() + " " + bitmap.getWidth());

        photoEditor_HarkLogo.setVisibility(View.GONE);
        // Restores the live view and clears the temporary background (colour 0 is fully
        // transparent), leaving the screen as it was before saving.
        gpuImageView.setVisibility(View.VISIBLE);

        photoEditor_all.setBackground(new ColorDrawable(0));

        return bitmap;
    }

    private boolean select_image_color = false;

    public interface MyCallback {
        void changeShowHideVisibility(boolean b);
    }

    MyCallback myCallback;

    public void setInterface(MyCallback Callback) {
        myCallback = Callback;
    }

    /**
     * Acts only when the section is visible, so repeated calls do not fire the callback again. The
     * activity call is skipped once the fragment is detached.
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
     * The mirror of hideSettingSection; it acts only when the section is gone and does not change
     * photoEditorSetting_menu.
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
     * One object per blend layer, with keys dbid, value, path, location and type.
     */
    JSONArray ImageBlendProperties = new JSONArray();

    /**
     * Adds or updates the blend entry for dbid, makes it the target for the "EffectsV2" bar, and
     * re-renders. If dbid appears more than once, the last match is the one changed.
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
            // A new entry always starts as "BLEND_DISSOLVE" whatever type is passed. org.json
            // drops keys whose value is null, so a null path or location leaves that key out.
            if (Properties_found == null) {
                Properties_found = new JSONObject();
                Properties_found.put("dbid", dbid);
                Properties_found.put("value", value);
                Properties_found.put("path", filepath);
                Properties_found.put("location", loc);
                Properties_found.put("type", "BLEND_DISSOLVE");
                ImageBlendProperties.put(Properties_found);
            } else {
                // An existing entry changes only one field per call: the value when the type is
                // null and the value is 0 or more, and the type when the value is exactly -1. A
                // call with both a value and a type changes nothing, but still re-renders.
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
        BlendImageId = dbid;
        setImage();

        return Properties_found;
    }

    /**
     * Removes every entry with this dbid by rebuilding the array. The new array is swapped in only
     * when a match exists, and then any entry that failed to parse is dropped as well. The image
     * is re-rendered either way.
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
        if (idx != -1) {
            ImageBlendProperties = temp;
        }

        setImage();
    }


    /**
     * Returns the type of the first entry with this dbid, or null when there is none; an entry
     * without a readable "type" is skipped.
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
     * Falls back to position 0 when no name matches, so an unknown type shows the first spinner
     * item. spinnerValueArray must be set before this is called.
     */
    public int getTypePosition(String typeName) {
        for (int i = 0; i < spinnerValueArray.length; i++) {
            if (spinnerValueArray[i].equals(typeName)) {
                return i;
            }
        }
        return 0;
    }

    static class Range {
        int first;
        int last;

        public Range(int first, int last) {
            this.first = first;
            this.last = last;
        }
    }


}
