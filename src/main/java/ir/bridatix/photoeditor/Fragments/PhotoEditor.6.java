package ir.bridatix.photoeditor.Fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.math.MathUtils;
import androidx.fragment.app.Fragment;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.Models.imageItemWithName;
import ir.bridatix.photoeditor.view.StickerImageView;
import ir.bridatix.photoeditor.view.StickerTextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoEditor extends Fragment {

    LinearLayout photoEditorSetting_menu_stroke;
    LinearLayout photoEditorSetting_menu_palette_sticker;
    LinearLayout photoEditorSetting_menu_text_gravity;
    RelativeLayout photoEditorSetting_menubarSec;
    RelativeLayout photoEditorSetting_seekbarSec;
    FrameLayout photoEditorSetting_menu_text_size;
    FrameLayout photoEditorSetting_menu_width_text;
    FrameLayout photoEditorSetting_menu_scale;
    FrameLayout photoEditorSetting_menu_alpha;
    FrameLayout photoEditorSetting_menu_3drotate;
    RelativeLayout photoEditor_edit;
    FrameLayout photoEditor_main;
    LinearLayout color_picker;
    FrameLayout photoEditorSetting_menu_transition;
    ImageView Setting_seekbar_rotate;
    ImageView Setting_seekbar_alpha;
    ImageView Setting_seekbar_scale;
    ImageView Setting_seekbar_size;
    ImageView Setting_seekbar_stroke;
    ScrollView photoEditorSetting_menu_shadow;
    ImageView Setting_seekbar_shadow;
    ImageView Setting_seekbar_transition;

    ImageView Setting_seekbar_gravity;
    SeekBar Setting_seekbar;
    ImageView Setting_seekbar_del;
    ImageView Setting_seekbar_change_color;
    ImageView Setting_pallet_layout;
    ImageView Setting_size_text;
    RelativeLayout photoPalletLayout;
    FrameLayout photoEditorSetting_menu_change_color;
    TextView Setting_megdar;

    private boolean select_image_color = false;

    private LinearLayout pixel_color_layout;

    private boolean isColorPicker = false;
    HashMap<String, String> blendFilters = new HashMap<>();
    String[] spinnerArray = null;


    SeekBar seekBarShadowX;
    SeekBar seekBarShadowRadius;
    TextView xShadowTv;
    TextView radiusShadowTv;
    SeekBar seekBarShadowY;
    TextView yShadowTv;
    int colorShadow = Color.BLACK;
    List<Integer> effectUse = new ArrayList<>();


    Spinner blendSpinner;
    String seekbarActiveOn;
    float seekBarMin, seekBarMax;

    /**
     * Both arguments are resource ids: draw is a drawable resource and color a color resource,
     * resolved here. Wrapping lets the tint apply on older platform versions.
     */
    public Drawable changeDrawableColor(int draw, int color) {

        Drawable mDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(getContext(), draw));
        DrawableCompat.setTint(mDrawable, getResources().getColor(color));
        return mDrawable;
    }

    /**
     * Here color is an ARGB color value, not a resource id. The tint belongs to the new drawable
     * and leaves the bitmap's pixels unchanged.
     */
    public void setColorSticker(StickerImageView sticker, int color) {
        Bitmap bitmap = sticker.getImageBitmap();
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        DrawableCompat.setTint(drawable, color);
        sticker.setImageDrawable(drawable);
    }

    /**
     * The sticker gets a fresh drawable over the same bitmap, so a tint set on its previous
     * drawable does not carry over.
     */
    public void clearColorSticker(StickerImageView sticker) {
        Bitmap bitmap = sticker.getImageBitmap();
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.CLEAR);
        sticker.setImageDrawable(drawable);
    }

    /**
     * Only refreshes the R, Y and X labels, matched by view id. A seek bar with any other id
     * changes nothing.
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
     * Progress is offset by 50, so 50 means no shift, 70 shifts by +20 and 0 by -50.
     */
    private void setShadowText(StickerTextView textView, int dx, int dy, int radius) {
        textView.setShadow(radius, dx - 50, dy - 50, colorShadow);
    }

    /**
     * The result is always clamped to second.first..second.last. A zero divisor gives a float
     * infinity, which clamps to an end of the range, or NaN when x is 0, which casts to 0 before
     * clamping.
     */
    private int map(int x, Pair<Range, Range> inputOutput) {
        return MathUtils.clamp((int) ((x / (float) (inputOutput.first.last - inputOutput.second.first)) * (inputOutput.second.last - inputOutput.second.first)), inputOutput.second.first, inputOutput.second.last);
    }

    /**
     * Inclusive bounds, as used by the clamp in map.
     */
    static class Range {
        int first, last;

        public Range(int first, int last) {
            this.first = first;
            this.last = last;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if this object is already registered, so registration must stay paired
        // with the unregister in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop() so no event reaches the fragment once it stops.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    public void visiColorPicker() {
        isColorPicker = true;
        color_picker.setVisibility(View.VISIBLE);
        photoEditor_edit.setVisibility(View.GONE);
    }

    /**
     * Does nothing until visiColorPicker has run at least once.
     */
    public void inVisiColorPicker() {
        if (!isColorPicker)
            return;
        color_picker.setVisibility(View.GONE);
        photoEditor_edit.setVisibility(View.VISIBLE);
    }


    /**
     * Rebuilds every settings button listener around this effect. setOnClickListener replaces the
     * previous listener, so the buttons always act on the most recently added effect.
     */
    public void addEffectIn_effectsJsonArray(imageItemWithName myStickerEffects) {
        Log.d("addEffectIn", "1");


        // The effect starts at amount 50, the midpoint of the 0..100 seek bar range set at the end
        // of this method.
        JSONObject jsonObject = setBlend(myStickerEffects.getId(), 50, myStickerEffects.getPicLocation(), myStickerEffects.getPicName(), null);


        // Tells the shared seek bar which kind of item its changes apply to.
        seekbarActiveOn = "EffectsV2";
        // If "type" is missing, the spinner and seek bar keep their previous state, but the
        // listeners below are still attached.
        try {
            Log.d("getTypePosition", "" + getTypePosition(jsonObject.getString("type")));
            blendSpinner.setSelection(getTypePosition(jsonObject.getString("type")));
            Log.d("equalsBLENDDISSOLVE", "" + jsonObject.getString("type") + "|" +
                    jsonObject.getString("type").equals("BLEND_DISSOLVE"));
            // Only the dissolve blend uses an amount. INVISIBLE keeps the seek bar's layout space,
            // so the other controls do not move.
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

        // Each toggle button hides the other panels, then opens or closes its own. The menu bar is
        // shown only while that panel is closed.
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

        // Deleting removes the blend and the id, then hides every panel and shows the menu bar
        // again.
        Setting_seekbar_del.setOnClickListener(v -> {
            select_image_color = false;
            unsetBlend(myStickerEffects.getId());
            // Boxing the id calls List.remove(Object), which removes the first matching value. An
            // int argument would call remove(int) and remove by index.
            effectUse.remove(Integer.valueOf(myStickerEffects.getId()));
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

            // The spinner stays hidden until the next effect is added, which sets it VISIBLE
            // again.
            blendSpinner.setVisibility(View.GONE);
        });


        Log.d("addEffectIn", "4");
        blendSpinner.setVisibility(View.VISIBLE);
        // Every entry of spinnerArray must be a key in blendFilters. A missing key makes get
        // return null and the equals call throw.
        blendSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first call to setBlend passes the amount, location and name. This call
                // passes -1 and nulls for those and sets only the filter value.
                setBlend(myStickerEffects.getId(), -1, null, null, blendFilters.get(spinnerArray[i]));
                if (blendFilters.get(spinnerArray[i]).equals("BLEND_DISSOLVE")) {
                    Setting_seekbar.setVisibility(View.VISIBLE);
                    Setting_megdar.setVisibility(View.VISIBLE);
                } else {
                    Setting_seekbar.setVisibility(View.INVISIBLE);
                    Setting_megdar.setVisibility(View.INVISIBLE);
                }
                // Runs after every selection, so each change of blend mode is applied immediately.
                setImage();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        Log.d("addEffectIn", "5");

        // 50 matches the amount given to setBlend when the effect was added.
        setSeekBarListenerAndProgress(50);
        Log.d("addEffectIn", "6");
        seekBarMax = 100.0f;
        seekBarMin = 0.0f;
    }

}
