/*
 * Offers a story button and a profile button. Each opens the picture-choosing dialog in that mode.
 * When the dialog returns a file address and an aspect ratio, the values are stored in shared
 * preferences under the editor_ keys and MainPictureEditorTabs is opened, with story set to true
 * for the story button and false for the profile button. MainPictureEditorTabs falls back to these
 * stored values when its arguments bundle lacks a key.
 */
package ir.bridatix.photoeditor.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ir.bridatix.photoeditor.HarkUtilis.MySharedPref;
import ir.bridatix.photoeditor.MainActivity;
import ir.bridatix.photoeditor.R;

public class MainPictureEditor extends Fragment {


    public MainPictureEditor() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_picture_editor, container, false);
        setUI(view);
        return view;
    }

    public void setUI(View view) {

        view.findViewById(R.id.storyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChossingPictureDialogFragment chossingPictureDialogFragment = ChossingPictureDialogFragment.newInstance("story");
                // The preferences are written before the tabs page is created, so they already
                // hold the same values if its arguments ever lack a key.
                chossingPictureDialogFragment.setListener((fileAddress, originalBitmap, ASP_Rate_H, ASP_Rate_W) -> {
                    Log.d("onFinishDialog", fileAddress + " " + ASP_Rate_H + ":" + ASP_Rate_W);
                    MySharedPref.putSharedPrefString(getActivity(), "editor_FileAddress", fileAddress);
                    MySharedPref.putSharedPrefInt(getActivity(), "editor_ASP_Rate_H", ASP_Rate_H);
                    MySharedPref.putSharedPrefInt(getActivity(), "editor_ASP_Rate_W", ASP_Rate_W);
                    ((MainActivity) getActivity()).MakeNewFragment(3, "PictureEditorTabs", "ادیت عکس", MainPictureEditorTabs.newInstance(getActivity(), fileAddress, ASP_Rate_H, ASP_Rate_W, true));
                });
                // The dialog goes on this page's parent fragment manager. The listener is set
                // before show so the result is not missed.
                chossingPictureDialogFragment.show(getFragmentManager(), "ChossingPictureDialogFragment");
            }
        });

        // Same flow as the story button, but the dialog runs in "profile" mode and the tabs page
        // is opened with story false.
        view.findViewById(R.id.profileBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChossingPictureDialogFragment chossingPictureDialogFragment = ChossingPictureDialogFragment.newInstance("profile");
                chossingPictureDialogFragment.setListener((fileAddress, originalBitmap, ASP_Rate_H, ASP_Rate_W) -> {
                    Log.d("onFinishDialog", fileAddress + " " + ASP_Rate_H + ":" + ASP_Rate_W);
                    MySharedPref.putSharedPrefString(getActivity(), "editor_FileAddress", fileAddress);
                    MySharedPref.putSharedPrefInt(getActivity(), "editor_ASP_Rate_H", ASP_Rate_H);
                    MySharedPref.putSharedPrefInt(getActivity(), "editor_ASP_Rate_W", ASP_Rate_W);
                    ((MainActivity) getActivity()).MakeNewFragment(3, "PictureEditorTabs", "ادیت عکس", MainPictureEditorTabs.newInstance(getActivity(), fileAddress, ASP_Rate_H, ASP_Rate_W, false));
                });
                chossingPictureDialogFragment.show(getFragmentManager(), "ChossingPictureDialogFragment");
            }
        });

    }

}
