/*
 * Hosts the picture-editing flow as three tab pages: the editor, the save page and a video list.
 * Each page sits in its own container inside this view. All three are attached in one transaction,
 * and switching tabs only toggles which container is visible, so each page keeps its state.
 * Choosing the save tab renders the editor's current bitmap into the save page. The editor's
 * callback hides or shows the tab bar. canChangeThisPage asks the user to confirm before leaving
 * and records the answer in goToOtherPages.
 */
package ir.bridatix.photoeditor.Fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import ir.bridatix.photoeditor.HarkUtilis.MySharedPref;
import ir.bridatix.photoeditor.MainActivity;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;

public class MainPictureEditorTabs extends Fragment {

    int ASP_Rate_H;
    int ASP_Rate_W;
    String fileAddress;
    TabLayout tabLayout;
    PhotoEditor photoEditor;
    View viewMain;
    /**
     * Becomes true once the user confirms leaving in canChangeThisPage. It is reset to false when
     * the user declines and when onCreateView reads arguments.
     */
    public boolean goToOtherPages = false;
    /**
     * Indexed by tab position, so it needs one entry for each tab. The three entries match the
     * three pages.
     */
    int[] mColorArray = {R.color.editPhotoTabs_item_1, R.color.editPhotoTabs_item_2, R.color.editPhotoTabs_item_3};
    /**
     * Fixed order: 0 is the editor, 1 is the save page, 2 is the video list. setFragment and
     * canChangeThisPage cast by these indexes.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    boolean story = false;

    /**
     * Android uses this constructor when it re-creates the page, so story then comes only from the
     * arguments bundle.
     */
    public MainPictureEditorTabs() {
    }

    /**
     * newInstance also keeps the story flag in the arguments bundle, so a re-created page keeps it.
     */
    public MainPictureEditorTabs(boolean story) {
        this.story = story;
    }

    /**
     * The file address and aspect ratio go into the arguments bundle, which onCreateView reads
     * every time it runs.
     */
    public static MainPictureEditorTabs newInstance(Context context, String fileAddress, int ASP_Rate_H, int ASP_Rate_W, boolean story) {
        MainPictureEditorTabs fragment = new MainPictureEditorTabs(story);
        Bundle bundle = new Bundle();
        bundle.putString("fileAddress", fileAddress);
        bundle.putInt("ASP_Rate_H", ASP_Rate_H);
        bundle.putInt("ASP_Rate_W", ASP_Rate_W);
        bundle.putBoolean("story", story);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewMain = inflater.inflate(R.layout.fragment_main_picture_editor_tabs, container, false);
        if (getArguments() != null) {
            goToOtherPages = false;
            // The stored preference is used only when the bundle lacks the key. Without any
            // arguments, fileAddress and both ratios keep their field values.
            fileAddress = getArguments().getString("fileAddress", MySharedPref.getSharedPrefString(getActivity(), "editor_FileAddress"));
            ASP_Rate_H = getArguments().getInt("ASP_Rate_H", MySharedPref.getSharedPrefInt(getActivity(), "editor_ASP_Rate_H"));
            ASP_Rate_W = getArguments().getInt("ASP_Rate_W", MySharedPref.getSharedPrefInt(getActivity(), "editor_ASP_Rate_W"));
            story = getArguments().getBoolean("story");
        }
        Log.d("MainPictureEditorTabs", "onCreateView: ");
        // onCreateView can run again on the same instance. Clearing makes sure indexes 0 to 2
        // point to the new pages rather than to pages appended earlier.
        fragments.clear();
        photoEditor = PhotoEditor.newInstance(fileAddress, ASP_Rate_H, ASP_Rate_W);
        photoEditor.setInterface(new PhotoEditor.MyCallback() {
            @Override
            public void changeShowHideVisibility(boolean isShow) {
                if (isShow)
                    showTabLayout();
                else
                    hideTabLayout();
            }
        });
        fragments.add(photoEditor);
        fragments.add(new PhotoEditSave(story));
        fragments.add(new Aparat());
        // All three pages are placed in their containers in one transaction on this page's own
        // child fragment manager, since the containers are in this page's view. The argument
        // passed in is not used.
        switchMainFragment(fragments.get(0));
        setUI(viewMain);
        return viewMain;
    }

    private void setUI(View view) {
        tabLayout = view.findViewById(R.id.TabLayout);
        // Starts with the first tab's color, which matches the editor page shown by
        // setFragment(0).
        tabLayout.setBackgroundColor(ResourcesCompat.getColor(getResources(), mColorArray[0], null));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab bar and the activity toolbar both take the color that belongs to the
                // selected position.
                int mColor = ResourcesCompat.getColor(getResources(), mColorArray[tab.getPosition()], null);
                tabLayout.setBackgroundColor(mColor);
                ((MainActivity) getActivity()).setToolbarColor(mColor);
                setFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Shows the editor container on first display.
        setFragment(0);
    }

    @Override
    public void onDetach() {
        ((MainActivity) getActivity()).setToolbarColor(ResourcesCompat.getColor(getResources(), mColorArray[0], null));
        super.onDetach();
    }

    /**
     * Any value other than 0, 1 or 2 does nothing.
     */
    public void setFragment(int whichFragment) {
        Log.d("class_tabs", "setFragment: " + whichFragment);
        switch (whichFragment) {
            case 0:
                showHideFragments(0);
                break;
            case 1:
                showHideFragments(1);
                // The save container is shown first. Then the editor renders its current picture,
                // and that bitmap goes to the save page with the editor's current ratios. Every
                // visit to tab 1 renders again. savePicture must return a non-null bitmap, because
                // getHeight is called on it.
                PhotoEditor photoEditor = (PhotoEditor) fragments.get(0);
                Bitmap bitmap = photoEditor.savePicture();
                Log.d("setFragment", "H:" + bitmap.getHeight() + " W:" + bitmap.getWidth());
                ((PhotoEditSave) fragments.get(1)).setPicture(bitmap, photoEditor.ASP_Rate_H, photoEditor.ASP_Rate_W);
                break;
            case 2:
                showHideFragments(2);
                ((Aparat) fragments.get(2)).checkIfListIsEmpty();
                break;
        }
    }

    private void switchMainFragment(Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.Ph_E_container, fragments.get(0));
        fragmentTransaction.replace(R.id.Ph_E_container2, fragments.get(1));
        fragmentTransaction.replace(R.id.Ph_E_container3, fragments.get(2));
        fragmentTransaction.commit();
    }

    /**
     * Exactly one container is visible for 0, 1 or 2. Any other index leaves the visibility
     * unchanged.
     */
    private void showHideFragments(int ShowFragIndex) {
        switch (ShowFragIndex) {
            case 0:
                viewMain.findViewById(R.id.Ph_E_container).setVisibility(View.VISIBLE);
                viewMain.findViewById(R.id.Ph_E_container2).setVisibility(View.GONE);
                viewMain.findViewById(R.id.Ph_E_container3).setVisibility(View.GONE);
                break;
            case 1:
                viewMain.findViewById(R.id.Ph_E_container).setVisibility(View.GONE);
                viewMain.findViewById(R.id.Ph_E_container2).setVisibility(View.VISIBLE);
                viewMain.findViewById(R.id.Ph_E_container3).setVisibility(View.GONE);
                break;
            case 2:
                viewMain.findViewById(R.id.Ph_E_container).setVisibility(View.GONE);
                viewMain.findViewById(R.id.Ph_E_container2).setVisibility(View.GONE);
                viewMain.findViewById(R.id.Ph_E_container3).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * When type is 0, a confirmed exit opens the given page. Any other type goes back with
     * BackToLastFragmentWithLoadInfo. Page is unboxed when type is 0, so a null Page throws at
     * that point.
     */
    public void canChangeThisPage(final int type, final Integer Page, final String FragTag, final String Title, final Fragment fragment) {
        final yesNoQuestionDialogFragment dialogFragment = yesNoQuestionDialogFragment.newInstance("خروج از ادیت عکس", "با ترک این صفحه تغییرات اعمالی شما حذف خواهد شد، آیا مایل به ترک این صفحه هستید؟", "بله", "خیر");
        ((PhotoEditor) fragments.get(0)).showSettingSection();
        dialogFragment.setListener(new yesNoQuestionDialogFragment.MyDialogListener() {
            @Override
            public void onYes() {
                dialogFragment.dismiss();
                // The flag is set before navigating, so code that runs during the page change sees
                // that leaving was confirmed.
                goToOtherPages = true;
                if (type == 0) {
                    if (getActivity() != null)
                        ((MainActivity) getActivity()).MakeNewFragment(Page, FragTag, Title, fragment);
                } else {
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).BackToLastFragmentWithLoadInfo();
                        // After going back, the editor's dialog is dismissed if it is still
                        // showing.
                        if (photoEditor != null) {
                            if (photoEditor.dialog != null && photoEditor.dialog.isShowing())
                                photoEditor.dialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onNo() {
                ((MainActivity) getActivity()).restoreSelectedBottomNavigationItem();
                dialogFragment.dismiss();
                goToOtherPages = false;
            }
        });
        dialogFragment.show(getFragmentManager(), "yesNoQuestionDialogFragment");

    }

    /**
     * Called through the editor's changeShowHideVisibility callback. It needs tabLayout, which is
     * set in setUI.
     */
    public void hideTabLayout() {
        tabLayout.setVisibility(View.GONE);
    }

    public void showTabLayout() {
        tabLayout.setVisibility(View.VISIBLE);
    }
}
