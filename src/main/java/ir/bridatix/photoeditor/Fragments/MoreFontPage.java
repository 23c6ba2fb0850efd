/*
 * Shows a font catalogue with a search field and two tabs, Farsi and English, and places the list
 * itself in a FontFragment inside the child container R.id.frame. A search with new text, or a tab
 * tap, replaces that child with a new FontFragment built from the current category, type, size and
 * search field text. The chosen category is static, so it is shared by every instance and kept
 * when the page opens again.
 */
package ir.bridatix.photoeditor.Fragments;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ir.bridatix.photoeditor.Adapters.RVElementAdapter;
import ir.bridatix.photoeditor.HarkUtilis.ConstantVar;
import ir.bridatix.photoeditor.R;

public class MoreFontPage extends Fragment {

    View view;
    RVElementAdapter RVAdapterFrame, RVAdapterEffect;
    TextView searchBtn, farsiFonts, englishFonts;

    String LastSearchText = "";
    String type, size;
    EditText searchText;
    /**
     * Starts as Farsi the first time the class is used; afterwards it keeps the last tab tapped.
     */
    private static String category = ConstantVar.FONT_FARSI;


    private int Listsize = 1;

    public static MoreFontPage newInstance(String type) {
        MoreFontPage fragment = new MoreFontPage();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_more_font_page, container, false);

        type = getArguments().getString("type", "");
        // profile gives 11 and any other type 916; the size goes to every FontFragment created
        // here.
        size = (type.equals("profile") ? "11" : "916");

        // setUI must run first, because setFragment reads searchText.
        setUI(view);
        setFragment();

        return view;
    }

    /**
     * replace drops the previous child, so each call starts a fresh list. It sends the field's
     * current text, which can differ from LastSearchText when a tab is tapped after typing without
     * searching.
     */
    private void setFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.frame, new FontFragment(category, type, size, searchText.getText().toString()))
                .commit();
    }

    private void setUI(View view) {
        searchText = view.findViewById(R.id.searchET);
        searchBtn = view.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(v -> {
            if (!searchText.getText().toString().equals(LastSearchText)) {
                LastSearchText = searchText.getText().toString();
                setFragment();
            }
        });

        englishFonts = view.findViewById(R.id.englishFonts);
        farsiFonts = view.findViewById(R.id.farsiFonts);

        // Read before either tab is highlighted, so it is the layout's own colour, used to
        // un-highlight the other tab.
        ColorStateList deFaultColor = englishFonts.getTextColors();
        if (category.equals(ConstantVar.FONT_FARSI)) {
            farsiFonts.setTextColor(Color.parseColor("#7cb342"));
        } else {
            englishFonts.setTextColor(Color.parseColor("#7cb342"));
        }

        // Tapping a tab rebuilds the list even when that tab is already selected.
        englishFonts.setOnClickListener(v -> {
            englishFonts.setTextColor(Color.parseColor("#7cb342"));
            farsiFonts.setTextColor(deFaultColor);
            category = ConstantVar.FONT_ENGLISH;
            setFragment();
        });

        farsiFonts.setOnClickListener(v -> {
            farsiFonts.setTextColor(Color.parseColor("#7cb342"));
            englishFonts.setTextColor(deFaultColor);
            category = ConstantVar.FONT_FARSI;
            setFragment();
        });
    }

}
