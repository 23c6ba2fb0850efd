package ir.bridatix.photoeditor.Fragments;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import ir.bridatix.photoeditor.Adapters.AdapterDragLayout;
import ir.bridatix.photoeditor.Adapters.ItemMoveCallback;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.MainActivity;
import ir.bridatix.photoeditor.Models.ModelLayout;
import ir.bridatix.photoeditor.Models.MyFont;
import ir.bridatix.photoeditor.R;
import ir.bridatix.photoeditor.view.StickerImageView;
import ir.bridatix.photoeditor.view.StickerTextView;
import ir.bridatix.photoeditor.view.StickerView;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor screen that stacks stickers, a frame and effects over a canvas sized in setHeight();
 * allViewScreen lists the layers front-most first.
 */
public class PhotoEditor extends Fragment {

    FrameLayout photoEditor_all , photoEditor_main , photoEditor_effect;
    FrameLayout photoEditorSetting_menu_text_size ,  photoEditorSetting_menu_alpha , photoEditorSetting_menu_scale , photoEditorSetting_menu_transition , photoEditorSetting_menu_change_color , photoEditorSetting_menu_width_text , photoEditorSetting_menu_3drotate;
    ScrollView photoEditorSetting_menu_shadow;
    LinearLayout photoEditorSetting_menu_stroke , photoEditorSetting_menu_text_gravity;
    RelativeLayout photoEditorSetting_seekbarSec , photoEditorSetting_menubarSec;
    TextView Setting_menu_sticker , Setting_menu_frame , Setting_menu_light , Setting_menu_effect , Setting_megdar;
    ImageView Setting_size_text , Setting_seekbar_gravity , Setting_seekbar_stroke , Setting_seekbar_shadow ,
            Setting_seekbar_transition , Setting_seekbar_change_color ,
            Setting_seekbar_del ,     Setting_seekbar_rotate ,     Setting_seekbar_alpha ,     Setting_seekbar_scale ,
            Setting_seekbar_size , Setting_seekbar_palette_sicker;
    ImageView photoEditor_frame;
    RecyclerView SRV_Sticker , SRV_Frames , SRV_Light , SRV_Effects;
    RelativeLayout photoEditor_HarkLogo, photoEditor_edit;
    int ASP_Rate_W , ASP_Rate_H;
    int ImageDeskWidth = 0 , ImageDeskHeight = 0;
    int stickerCount = 0;
    public ArrayList<ModelLayout> allViewScreen;
    AdapterDragLayout dragLayoutAdapter;
    RecyclerView dragLayoutRecyclerView;
    public static DialogPlus dialog;
    View dialogView;
    SeekBar Setting_seekbar;
    ImageView showHideBtn;

    private SeekBar seekBarX, seekBarY, seekBarZ, seekBarScale, seekBarAlpha;

    List<MyFont> fontList = new ArrayList<>();
    MyFont selectedFont;
    TextView MoreFont;
    int selectedTextSize = 14;
    int selectedTextColor = Color.parseColor("#FFFFFF");


    /**
     * Switches the bottom tab bar to tab i (0 sticker, 1 frame, 2 light, 3 effect). Every tab is
     * reset to the grey inactive look first, so any other i leaves all four lists hidden.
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

    private void populateRecyclerView() {

        // Deleting a StickerView takes it out of the canvas. Any other ImageView keeps its place
        // in the layout and only has its picture cleared.
        dragLayoutAdapter = new AdapterDragLayout(allViewScreen, getContext() , new AdapterDragLayout.Action() {
            @Override
            public void deleteClick(View v) {
                if (v instanceof StickerView){
                    photoEditor_main.removeView(v);
                }else if (v instanceof ImageView){
                    ((ImageView) v).setImageResource(android.R.color.transparent);
                }
                // After a delete, every per-layer settings panel is hidden and the default tool
                // row is shown again.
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
            // The walk runs from the last index to index 0, so index 0 is brought to front last
            // and ends up on top. This matches new layers being inserted at index 0.
            for (int i = allViewScreen.size() - 1; i >= 0; i--) {
                allViewScreen.get(i).getView().bringToFront();
            }
        });

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(dragLayoutRecyclerView);
        dragLayoutRecyclerView.setAdapter(dragLayoutAdapter);

    }

    /**
     * Builds the shared bottom dialog and stores its root in dialogView for the caller to look up
     * views in. It does not show the dialog; callers call dialog.show(). An unknown key falls back
     * to the sticker layout.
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

        dialog = DialogPlus.newDialog(getActivity())
                .setContentHolder(new ViewHolder(RImgLayout))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .setInAnimation(R.anim.slide_in_bottom)
                .setOutAnimation(R.anim.slide_out_bottom)
                .setMargin(0, 0, 0, 0)
                .create();

        View holderView = dialog.getHolderView();
        dialogView = holderView;

        // Only the item-grid layout has a title and a list, shown as a 3-column grid.
        if(RImgLayout == R.layout.show_items_dialog){
            TextView title_text = holderView.findViewById(R.id.title_text);
            title_text.setText(title);

            RecyclerView RV = dialogView.findViewById(R.id.RV);
            RV.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        }

    }

    /**
     * Copies the sticker's current transform into the bars. Rotations are cast to int, which drops
     * fractions. Alpha and scale are scaled by 100, e.g. alpha 0.5 becomes 50 and scaleX 1.0
     * becomes 100.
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
     * Text fill and stroke both get the picked color. selectedTextColor is kept so the next new
     * text starts with it.
     */
    private void openChangeColorText(final StickerTextView stickerView) {

        new BottomFragmentColorPicker(color -> {

            selectedTextColor = color;

            stickerView.setColor(selectedTextColor);
            stickerView.setSTROKECOLOR(selectedTextColor);

        }, true).show(getChildFragmentManager(), "");

    }

    /**
     * Picking a color acts as the confirm step. A sticker is made only when a font is selected and
     * the text is non-empty; otherwise nothing is added and the dialog stays open.
     */
    private void openAddNewText(){

        makeDialogPlus("Text", "");
        EditText Text_ET = dialogView.findViewById(R.id.Text_ET);

        FragmentColorPicker fragmentColorPicker1 = new FragmentColorPicker(new FragmentColorPicker.FragmentColorPickerListener() {
            @Override
            public void setColorClick(int color) {

                selectedTextColor = color;

                if (selectedFont != null && !Text_ET.getText().toString().equals("")){
                    StickerTextView sticker = new Utiles().AddTextSticker(getActivity() , Text_ET.getText().toString() ,
                            selectedFont, selectedTextSize, selectedTextColor, stickerCount, photoEditor_main);
                    // stickerCount goes up once per added sticker and is passed to each new
                    // sticker.
                    stickerCount = stickerCount + 1;

                    // Insert at 0 so the newest layer heads the list, which is the front-most
                    // slot.
                    allViewScreen.add(0 , new ModelLayout(sticker));
                    dragLayoutAdapter.notifyDataSetChanged();

                    if (dialog.isShowing()) dialog.dismiss();
                }

            }
        });

        // The color picker is placed into the dialog's frame_color container.
        getParentFragmentManager().beginTransaction().add(R.id.frame_color, fragmentColorPicker1).commit();


        Spinner Font_S = dialogView.findViewById(R.id.Font_S);

        /// get font list from database ///
        fontList.clear();
        if (getActivity() != null){
            Cursor cursor2 = ((MainActivity) getActivity()).mydatabase.rawQuery("Select * from fontpkg", null);
            if(cursor2.getCount() > 0){
                cursor2.moveToFirst();
                while (!cursor2.isAfterLast()){

                    // Columns are read by index (7, 1, 6), so this depends on the column order of
                    // fontpkg.
                    MyFont newFont = new MyFont(cursor2.getString(7), cursor2.getString(1),
                            cursor2.getString(6));
                    fontList.add(newFont);

                    cursor2.moveToNext();
                }
            }
            // The cursor is closed whether or not it held rows.
            cursor2.close();
        }

        List<String> fontfa_list = new ArrayList<>();

        for (int i = 0; i < fontList.size(); i++) {
            fontfa_list.add(fontList.get(i).getFaName());
        }

        ArrayAdapter<String> fontAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item , fontfa_list);
        fontAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Font_S.setAdapter(fontAdapter);

        Font_S.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // fontList and the spinner adapter are filled in the same order, so position maps
                // straight to the font.
                selectedFont = fontList.get(position);

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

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

                // The position indexes the same list that feeds the adapter, so the value parsed
                // is the label the user saw.
                selectedTextSize = Integer.parseInt(FontSize_list.get(position));

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        MoreFont = dialogView.findViewById(R.id.MoreFont);
        MoreFont.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                ((MainActivity)getActivity()).MakeNewFragment(3,"MoreFontPage" , "آرشیو", MoreFontPage.newInstance("11"));

                dialog.dismiss();
            }
        });

        dialog.show();

    }

    private void openAddNewPhotoSticker(){

        ChossingPictureDialogFragment btsd = ChossingPictureDialogFragment.newInstance("addStickerPhoto", false);

        // Only the full-size picture path is used; the cropped bitmap and original size are
        // ignored.
        btsd.setListener((fullScreenPicturePath, chopedScreenBitmap, OriginalWidth, OriginalHeight) -> {

            Bitmap AddedSticker = Utiles.getBitmap(fullScreenPicturePath);
            StickerImageView sticker = new Utiles().AddSticker(getActivity(), AddedSticker, stickerCount, photoEditor_main, StickerImageView.StatusImageView.PHOTO);
            stickerCount = stickerCount + 1;

            // Same front-most-first rule as for text stickers.
            allViewScreen.add(0 , new ModelLayout(sticker));
            dragLayoutAdapter.notifyDataSetChanged();

            btsd.dismiss();

        });

        btsd.show(getFragmentManager(), "ChossingPictureDialogFragment");

    }

    /**
     * Sizes the canvas and every layer over it to the screen width. When ASP_Rate_W is 9, the
     * height follows the W:H ratio and the settings area is hidden. Otherwise the canvas is
     * square.
     */
    public void setHeight() {

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int activityWidth = size.x;
        int activityHeight = size.y;
        Log.e("Width", "" + activityWidth);
        Log.e("height", "" + activityHeight);

        if (ASP_Rate_W == 9) {
            hideSettingSection();
            ImageDeskWidth = activityWidth;
            // Multiply before dividing to keep integer precision. With width 1080 and ASP_Rate_H
            // 16: 1080 * 16 / 9 = 1920.
            ImageDeskHeight = (activityWidth * ASP_Rate_H / ASP_Rate_W);
        } else {
            ImageDeskWidth = activityWidth;
            ImageDeskHeight = activityWidth;
        }

        Log.e("activityWidth", "" + ImageDeskWidth);

        // The layers must share one size so positions on the main layer line up with the effect
        // and frame layers.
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

        // Width is a third of the canvas and height is width * 162 / 1536. For a 1080 canvas: 360
        // wide, 174960 / 1536 = 113 tall after integer division.
        showHideBtn.getLayoutParams().width = ImageDeskWidth/3;
        showHideBtn.getLayoutParams().height = (ImageDeskWidth * 162)/1536;

        photoEditor_edit.requestLayout();

    }

}
