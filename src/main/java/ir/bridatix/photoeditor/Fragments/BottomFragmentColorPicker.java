/*
 * Bottom sheet that lets the user pick a color either from a ColorPickerView or by typing six hex
 * characters into six EditText boxes, and passes the result as an int to Callback.submitColor.
 * btn1 and btn2 switch which of the two layouts is visible, and submit reads whichever one is
 * visible. Text watchers on the boxes move focus forward and enable submit once the boxes together
 * hold six characters. A callback must be supplied through a constructor or setCallback before
 * submit is tapped.
 */
package ir.bridatix.photoeditor.Fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.flask.colorpicker.ColorPickerView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class BottomFragmentColorPicker extends BottomSheetDialogFragment {

    View root;
    ColorPickerView colorPickerView;
    Button submit;
    TextView btn1;
    TextView btn2;
    LinearLayout layoutColor;
    LinearLayout layoutEdittext;


    List<EditText> edittextList = new ArrayList<>();

    Callback callback;
    boolean matchParent = false;

    public BottomFragmentColorPicker() {
    }


    public BottomFragmentColorPicker(Callback callback) {
        this.callback = callback;
    }

    public BottomFragmentColorPicker(Callback callback, boolean matchParent) {
        this.callback = callback;
        this.matchParent = matchParent;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which is why it is called in onCreate
        // rather than in onCreateView.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogThemeNoFloating);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        root = inflater.inflate(R.layout.color_picker_fragment,container,false);
        colorPickerView= root.findViewById(R.id.photo_editor_color_picker_view);
        submit =  root.findViewById(R.id.submit_color);

        btn1 = root.findViewById(R.id.btn1);
        btn2 =  root.findViewById(R.id.btn2);

        layoutColor =  root.findViewById(R.id.color_layout);
        layoutEdittext = root.findViewById(R.id.layout_edittext);

        // The list is a field that outlives the view. Clearing it keeps boxes from an earlier
        // onCreateView from staying at the front of the list.
        edittextList.clear();
        edittextList.add(root.findViewById(R.id.ed1));
        edittextList.add(root.findViewById(R.id.ed2));
        edittextList.add(root.findViewById(R.id.ed3));
        edittextList.add(root.findViewById(R.id.ed4));
        edittextList.add(root.findViewById(R.id.ed5));
        edittextList.add(root.findViewById(R.id.ed6));



        for (int i = 0; i < edittextList.size(); i++) {

            // A per-iteration copy of i, so each watcher captures its own position.
            int index = i;
            edittextList.get(index).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (layoutEdittext.getVisibility() == View.VISIBLE) {
                        // Any change, typing or deleting, moves focus to the next box. The sixth
                        // box (index 5) has no next box and keeps focus.
                        if (index < edittextList.size() - 1) {
                            edittextList.get(index + 1).requestFocus();
                        }
                        // The joined text decides the state. For example, boxes holding f, f, 0,
                        // 0, 0, 0 give "ff0000", which enables submit and hides the keyboard;
                        // fewer than six characters disable submit.
                        if (getTextColor().length() == 6 || layoutColor.getVisibility() != View.GONE) {
                            submit.setEnabled(true);

                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(layoutEdittext.getWindowToken(), 0);
                        } else {
                            submit.setEnabled(false);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }



        // Switches to the picker layout. Because layoutColor is now visible, submit is always
        // enabled here.
        btn1.setOnClickListener(view -> {
            layoutEdittext.setVisibility(View.GONE);
            layoutColor.setVisibility(View.VISIBLE);
            btn1.setTextColor(getResources().getColor(R.color.green));
            btn2.setTextColor(getResources().getColor(R.color.colorGrayDark));
            if (getTextColor().length() == 6 || layoutColor.getVisibility() != View.GONE) {
                submit.setEnabled(true);
            } else {
                submit.setEnabled(false);
            }
        });


        // Switches to hex input; submit is enabled only if the boxes already hold six characters.
        btn2.setOnClickListener(view -> {
            layoutEdittext.setVisibility(View.VISIBLE);
            layoutColor.setVisibility(View.GONE);
            btn2.setTextColor(getResources().getColor(R.color.green));
            btn1.setTextColor(getResources().getColor(R.color.colorGrayDark));
            if (getTextColor().length() == 6) {
                submit.setEnabled(true);
            } else {
                submit.setEnabled(false);
            }

            if (getTextColor().length() == 6 || layoutColor.getVisibility() != View.GONE) {
                submit.setEnabled(true);
            } else {
                submit.setEnabled(false);
            }

        });


        submit.setOnClickListener(view -> {


            // The picker's color is used while its layout is visible. Otherwise the joined text is
            // parsed, so "ff0000" becomes Color.parseColor("#ff0000").
            if (layoutColor.getVisibility() == View.VISIBLE) {
                callback.submitColor(colorPickerView.getSelectedColor());
            } else {
                try {
                    // Color.parseColor throws IllegalArgumentException for text that is not a
                    // valid color, such as "gg0000". The catch then clears all six boxes and moves
                    // focus back to the first.
                    callback.submitColor(Color.parseColor("#" + getTextColor()));
                } catch (Exception e) {
                    Toast.makeText(getContext(), "لطفا رنگ را به درستی وارد کنید", Toast.LENGTH_SHORT).show();
                    for (EditText editText : edittextList) {
                        editText.setText("");
                    }
                    edittextList.get(0).requestFocus();
                    // keep the sheet open so the color can be entered again
                    return;
                }
            }

             // Reached only after a color has been delivered to the callback.
             dismiss();
        });


        return root;
    }


    /**
     * Concatenates the boxes in order ed1 to ed6. Empty boxes add nothing, so the length counts
     * characters, not filled boxes.
     */
    String getTextColor() {
        StringBuilder builder = new StringBuilder();
        for (EditText editText : edittextList) {
            builder.append(editText.getText().toString());
        }
        return builder.toString();
    }





    /**
     * Receives the chosen color as a packed ARGB int, from either the picker or parseColor.
     */
    public interface Callback {

        public void submitColor(int color);
    }
}
