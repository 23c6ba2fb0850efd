/*
 * Builds the home screen: a greeting chosen from stored login values, tutorial and support links,
 * and three horizontal lists for profile frames, story frames and stickers, whose item and archive
 * clicks open pages through MainActivity.MakeNewFragment. onCreateView runs setUI before getData,
 * because the main-page success callback notifies the adapters that setUI creates. The list fields
 * are shared with those adapters, and getData refills them in place. Failed or offline requests
 * only show a toast at the bottom of the screen.
 */
package ir.bridatix.photoeditor.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.hamsaa.persiandatepicker.util.PersianHelper;
import ir.bridatix.photoeditor.Adapters.RVHomeElementsAdapter;
import ir.bridatix.photoeditor.Authentication;
import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetAparatMovies;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetMainPage;
import ir.bridatix.photoeditor.HarkUtilis.MySharedPref;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.MainActivity;
import ir.bridatix.photoeditor.Models.AparatVideo;
import ir.bridatix.photoeditor.Models.Article;
import ir.bridatix.photoeditor.Models.ElementsPack;
import ir.bridatix.photoeditor.Models.imageItemWithName;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Home extends Fragment {
    View view;

    List<imageItemWithName> firstSliderList = new ArrayList<>();
    List<Article> ArticlesList = new ArrayList<>();
    /**
     * These lists are handed to the adapters in setUI. getData refills them with clear and addAll
     * and then notifies the adapter, so the list objects the adapters received stay the same.
     */
    List<ElementsPack> profileFrames = new ArrayList<>();
    List<ElementsPack> storyFrames = new ArrayList<>();
    List<ElementsPack> stickers = new ArrayList<>();
    RVHomeElementsAdapter profileFramesAdapter;
    RVHomeElementsAdapter storyFramesAdapter;
    RVHomeElementsAdapter stickersAdapter;
    RecyclerView profileFramesRv;
    RecyclerView storyFramesRv;
    RecyclerView stickersRv;
    /**
     * Screen width in pixels minus the left margin of the top profile frame view, counted on both
     * sides. For example, a 1080 px screen with a 32 px margin gives 1016. It is set in setUI.
     */
    int width;
    int margin;
    List<AparatVideo> aparatVideos = new ArrayList<>();

    public Home() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_2th, container, false);
        // The order matters: if getData ran first, a success callback arriving before setUI would
        // find the three adapters still null.
        setUI(view);
        getData();
        return view;
    }

    public void setUI(View view) {
//        device width minus the horizontal margins
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // This needs an attached activity, which onCreateView provides.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        final View profileFrameIv = view.findViewById(R.id.profileFrame_top);
        // The cast assumes profileFrame_top has margin layout params. Any other params type throws
        // ClassCastException here.
        margin = ((ViewGroup.MarginLayoutParams) profileFrameIv.getLayoutParams()).leftMargin;
        width -= margin * 2;


        String mobileNumber = MySharedPref.getSharedPrefString(getContext(), "mobile_number");
        String fullName = MySharedPref.getSharedPrefString(getContext(), "fullName");
        final int islogin = MySharedPref.getSharedPrefInt(getContext(), "islogin");
        String WelcomeText;
        // When islogin is 1, the greeting uses the full name if it is not blank. Otherwise it uses
        // the mobile number in Persian digits (for example "123" becomes Persian digits), or an
        // empty string when the number is empty too. Any other islogin value gets the guest label.
        if (islogin == 1) {
            if (fullName.trim().equals("")) {
                if (!mobileNumber.equals(""))
                    WelcomeText = PersianHelper.toPersianNumber(mobileNumber);
                else WelcomeText = "";
            } else WelcomeText = fullName;
        } else WelcomeText = "کاربر مهمان";
        TextView welcomeText = view.findViewById(R.id.welcome);
        // The name goes before the welcome phrase. An empty name leaves the text starting with a
        // space.
        welcomeText.setText(String.format(Locale.getDefault(), "%s خوش آمدید", WelcomeText));
        TextView tutorial = view.findViewById(R.id.harkTutorial);
        TextView supportText = view.findViewById(R.id.harkSupport);

        // Opens the articles archive for category "5288" in page slot 0.
        tutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).MakeNewFragment(0,
                        "ArticlesArchiveHelpApp",
                        "راهنمای اپلیکیشن",
                        ArticlesArchive.newInstance("5288"));
            }
        });
        // islogin was read once when setUI ran. A login made later only reaches this check once
        // the view is created again.
        supportText.setOnClickListener(v -> {
            if (islogin == 0) {
                final yesNoQuestionDialogFragment dialogFragment = yesNoQuestionDialogFragment.newInstance("پشتیبانی", "برای برقراری ارتباط با پشتیبانی، لازم است ابتدا به حساب کاربری خود وارد شوید", "ورود", "انصراف");
                dialogFragment.setListener(new yesNoQuestionDialogFragment.MyDialogListener() {
                    @Override
                    public void onYes() {
                        // The dialog is dismissed before the Authentication activity starts, so it
                        // is not left showing behind it.
                        dialogFragment.dismiss();
                        Intent notRegister = new Intent(getActivity(), Authentication.class);
                        startActivity(notRegister);
                    }

                    @Override
                    public void onNo() {
                        dialogFragment.dismiss();
                    }
                });
                // The dialog is shown on the fragment manager that holds this page, not on a child
                // manager.
                dialogFragment.show(getFragmentManager(), "yesNoQuestionDialogFragment");
            } else
                ((MainActivity) getActivity()).MakeNewFragment(1, "SupportTicket", "تیکت پشتیبانی", new Tickets());

        });

//        profile frame section
        profileFramesRv = view.findViewById(R.id.profileFrame_RV);
        profileFramesRv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // A click opens the pack details with "FRAME" and "11". The tag is "MoreElementDetails" +
        // "F" + pack id, so id 7 gives "MoreElementDetailsF7". Story frames build the same tag
        // form, so a profile frame and a story frame with equal ids share a tag.
        profileFramesAdapter = new RVHomeElementsAdapter(getActivity(), profileFrames, new RVHomeElementsAdapter.MyAdapterCallback() {
            @Override
            public void Clicked(ElementsPack pack) {
                ((MainActivity) getActivity()).MakeNewFragment(4, "MoreElementDetails" + "F".toUpperCase() + pack.getId(), "قالب", MoreElementDetails.newInstance("FRAME", "11", pack.getId(), pack.getName()));
            }
        });
        profileFramesRv.setAdapter(profileFramesAdapter);
        View profileFrameArchive = view.findViewById(R.id.profileFrameArchive);
        // Opens the frame archive in page 4 under the tag "Archive", in "profile" mode.
        profileFrameArchive.setOnClickListener(v -> ((MainActivity) getActivity()).MakeNewFragment(4, "Archive", "آرشیو", MoreElementPage.newInstance("profile", "FRAME")));

//        story frame section
        storyFramesRv = view.findViewById(R.id.storyFrame_RV);
        storyFramesRv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // Same as the profile frames section, except that details are opened with "916" instead of
        // "11".
        storyFramesAdapter = new RVHomeElementsAdapter(getActivity(), storyFrames, new RVHomeElementsAdapter.MyAdapterCallback() {
            @Override
            public void Clicked(ElementsPack pack) {
                ((MainActivity) getActivity()).MakeNewFragment(4, "MoreElementDetails" + "F".toUpperCase() + pack.getId(), "قالب", MoreElementDetails.newInstance("FRAME", "916", pack.getId(), pack.getName()));
            }
        });
        storyFramesRv.setAdapter(storyFramesAdapter);
        View storyFrameArchive = view.findViewById(R.id.storyFrameArchive);
        storyFrameArchive.setOnClickListener(v -> ((MainActivity) getActivity()).MakeNewFragment(4, "Archive", "آرشیو", MoreElementPage.newInstance("story", "FRAME")));

//        stickers section
        stickersRv = view.findViewById(R.id.stickers_RV);
        stickersRv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // The sticker tag uses "S", so sticker id 7 gives "MoreElementDetailsS7". This keeps it
        // apart from frame tags with the same id.
        stickersAdapter = new RVHomeElementsAdapter(getActivity(), stickers, new RVHomeElementsAdapter.MyAdapterCallback() {
            @Override
            public void Clicked(ElementsPack pack) {
                ((MainActivity) getActivity()).MakeNewFragment(4, "MoreElementDetails" + "S".toUpperCase() + pack.getId(), "استیکر", MoreElementDetails.newInstance("STICKER", "11", pack.getId(), pack.getName()));
            }
        });
        stickersRv.setAdapter(stickersAdapter);
        View stickersArchive = view.findViewById(R.id.stickersArchive);
        // The sticker archive is also opened with "profile" as its first argument.
        stickersArchive.setOnClickListener(v -> ((MainActivity) getActivity()).MakeNewFragment(4, "Archive", "آرشیو", MoreElementPage.newInstance("profile", "STICKER")));
    }

    /**
     * Starts two independent requests whose callbacks may finish in either order. Each request
     * shows its own toasts, so if both fail the user sees two messages.
     */
    public void getData(){
        Api.parsAparatMoviesJson(getContext(), new OnGetAparatMovies() {
            @Override
            public void onSuccess(List<AparatVideo> apartMovies) {
                // The video list is replaced in place, and no adapter is notified here.
                aparatVideos.clear();
                aparatVideos.addAll(apartMovies);
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                // Only ErrorMessage is shown; the error code and ErrorString are not used.
                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);
            }

            @Override
            public void onNoInternetConnection() {
                Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
            }
        });
        Api.parsMainPageJson(getContext(), new OnGetMainPage() {
            @Override
            public void onSuccess(List<imageItemWithName> slist, List<ElementsPack> stickerList, List<ElementsPack> profileFrameList, List<ElementsPack> storyFrameList, List<Article> articles) {
                // Each list is cleared before it is refilled, so repeated successes replace the
                // data instead of appending. Only the three lists that back adapters are followed
                // by notifyDataSetChanged.
                firstSliderList.clear();
                firstSliderList.addAll(slist);
                profileFrames.clear();
                profileFrames.addAll(profileFrameList);
                profileFramesAdapter.notifyDataSetChanged();
                storyFrames.clear();
                storyFrames.addAll(storyFrameList);
                storyFramesAdapter.notifyDataSetChanged();
                stickers.clear();
                stickers.addAll(stickerList);
                stickersAdapter.notifyDataSetChanged();
                ArticlesList.clear();
                ArticlesList.addAll(articles);
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);
            }

            @Override
            public void onNoInternetConnection() {
                Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
            }
        });
    }

    /**
     * Exactly one of MainSection and WattingSection is visible after each call. This depends on
     * view having been set by onCreateView.
     */
    public void Proccessing(boolean isProcessing) {
        if (isProcessing) {
            view.findViewById(R.id.MainSection).setVisibility(View.GONE);
            view.findViewById(R.id.WattingSection).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.MainSection).setVisibility(View.VISIBLE);
            view.findViewById(R.id.WattingSection).setVisibility(View.GONE);
        }
    }
}
