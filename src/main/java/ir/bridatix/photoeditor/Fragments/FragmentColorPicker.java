/*
 * Lets the user choose a color on a color wheel with a lightness slider or by typing six hex
 * digits, and hands the result to a Callback. btn1 and btn2 switch between the two layouts and
 * recolor themselves to mark the active one. The text watchers and button handlers keep submit
 * disabled while the hex layout is in use without six characters. Submit reads the wheel's
 * selected color or parses the typed digits, and clears the fields when parsing fails.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.slider.LightnessSlider;

import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentColorPicker extends Fragment {

    View root;
    ColorPickerView colorPickerView;
    LightnessSlider lightnessSlider;
    Button submit;
    TextView btn1, btn2;
    LinearLayout layoutEdittext, layoutColor;
    /**
     * Six digit fields in display order. getTextColor joins them in this order, so the first field
     * holds the leading digit.
     */
    List<EditText> editTextGroup = new ArrayList<>();
    /**
     * Must be set, by a constructor or setCallback, before submit is pressed, because submit calls
     * it directly.
     */
    Callback callback;
    boolean matchParent = false;

    public FragmentColorPicker() {
    }

    public FragmentColorPicker(Callback callback) {
        this.callback = callback;
    }

    public FragmentColorPicker(Callback callback, boolean matchParent) {
        this.callback = callback;
        this.matchParent = matchParent;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        root = inflater.inflate(R.layout.color_picker_fragment, container, false);
        colorPickerView = root.findViewById(R.id.photo_editor_color_picker_view);
        lightnessSlider = root.findViewById(R.id.photo_editor_v_lightness_slider);
        lightnessSlider.setColorPicker(colorPickerView);
        submit = root.findViewById(R.id.submit_color);
        btn1 = root.findViewById(R.id.btn1);
        btn2 = root.findViewById(R.id.btn2);
        layoutColor = root.findViewById(R.id.color_layout);
        layoutEdittext = root.findViewById(R.id.layout_edittext);
        editTextGroup.add(root.findViewById(R.id.ed1));
        editTextGroup.add(root.findViewById(R.id.ed2));
        editTextGroup.add(root.findViewById(R.id.ed3));
        editTextGroup.add(root.findViewById(R.id.ed4));
        editTextGroup.add(root.findViewById(R.id.ed5));
        editTextGroup.add(root.findViewById(R.id.ed6));

        // Each field holds one hex digit; typing moves focus to the next field
        for (int i = 0; i < editTextGroup.size(); i++) {
            int index = i;
            editTextGroup.get(i).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Focus moves after any change, deletions included; the last field has no next
                    // field to move to.
                    if (index < editTextGroup.size() - 1) {
                        editTextGroup.get(index + 1).requestFocus();
                    }

                    // For example, "FF88" keeps submit disabled, while "FF8800" or a visible wheel
                    // enables it and hides the keyboard.
                    if (getTextColor().length() != 6 && layoutColor.getVisibility() == View.GONE) {
                        submit.setEnabled(false);
                    } else {
                        submit.setEnabled(true);
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(layoutEdittext.getWindowToken(), 0);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        btn1.setOnClickListener(v -> {
            layoutEdittext.setVisibility(View.GONE);
            layoutColor.setVisibility(View.VISIBLE);
            btn1.setTextColor(getResources().getColor(R.color.green));
            btn2.setTextColor(getResources().getColor(R.color.colorGrayDark));

            // The wheel was just made visible, so this branch always enables submit.
            if (getTextColor().length() != 6 && layoutColor.getVisibility() == View.GONE) {
                submit.setEnabled(false);
            } else {
                submit.setEnabled(true);
            }
        });

        btn2.setOnClickListener(v -> {
            layoutEdittext.setVisibility(View.VISIBLE);
            layoutColor.setVisibility(View.GONE);
            btn2.setTextColor(getResources().getColor(R.color.green));
            btn1.setTextColor(getResources().getColor(R.color.colorGrayDark));

            // With the hex fields shown, both checks depend only on the joined text having six
            // characters.
            if (getTextColor().length() != 6) {
                submit.setEnabled(false);
            } else {
                submit.setEnabled(true);
            }

            if (getTextColor().length() != 6 && layoutColor.getVisibility() == View.GONE) {
                submit.setEnabled(false);
            } else {
                submit.setEnabled(true);
            }
        });

        submit.setOnClickListener(v -> {
            // The visible layout decides the source: the wheel's selected color or the typed hex.
            if (layoutColor.getVisibility() == View.VISIBLE) {
                callback.submitColor(colorPickerView.getSelectedColor());
            } else {
                try {
                    // Color.parseColor throws for non-hex text; the catch shows a toast and resets
                    // the fields.
                    callback.submitColor(Color.parseColor("#" + getTextColor()));
                } catch (Exception e) {
                    Toast.makeText(getContext(), "لطفا رنگ را به درستی وارد کنید", Toast.LENGTH_SHORT).show();
                    for (EditText editText : editTextGroup) {
                        editText.setText("");
                    }
                    // Focus is set after the loop because each setText("") fires the watcher,
                    // which moves focus forward.
                    editTextGroup.get(0).requestFocus();
                }
            }
        });

        return root;
    }

    /**
     * Concatenates the fields without checking their content. An empty field shortens the result,
     * so a length of six means every field is filled when each holds one character.
     */
    String getTextColor() {
        StringBuilder strColor = new StringBuilder();
        for (EditText editText : editTextGroup) {
            strColor.append(editText.getText().toString());
        }

        return strColor.toString();
    }

    /**
     * Receives an ARGB int; a parsed six-digit hex value gets full alpha.
     */
    public interface Callback {
        void submitColor(int color);
    }
}
