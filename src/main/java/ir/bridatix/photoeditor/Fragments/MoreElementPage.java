/*
 * Shows a searchable, paged catalogue of element packs in three tabs (sticker, frame, effect),
 * each backed by its own list, page counter and RVElementAdapter. onCreateView reads the
 * arguments, builds the views and adapters in setUI, then getData asks the Api for page 1 of all
 * three types at once. Each adapter asks for the next page through onGetNewList, and each success
 * handler appends a page only when it still matches LastSearchText and the current list length. A
 * new search resets the three adapters and counters and starts again from getData, and tapping a
 * pack opens MoreElementDetails through MainActivity.
 */
package ir.bridatix.photoeditor.Fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.bridatix.photoeditor.Adapters.RVElementAdapter;
import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.ConstantVar;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetMoreElementPagination;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.MainActivity;
import ir.bridatix.photoeditor.Models.ElementsPack;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class MoreElementPage extends Fragment {

    View view;
    /**
     * One adapter per tab. Each wraps the matching list below and reports page requests and taps
     * back through MyAdapterCallback.
     */
    RVElementAdapter RVAdapterSticker, RVAdapterFrame, RVAdapterEffect;
    RecyclerView RV_Search, RV_Sticker, RV_Frame, RV_Effect;
    LinearLayout CategoryBtn1, CategoryBtn2, CategoryBtn3;
    ImageView CatImg_1, CatImg_2, CatImg_3;
    TextView CatText_1, CatText_2, CatText_3, searchBtn;

    /**
     * Text of the search whose results the lists hold. It starts empty, so the first load sends an
     * empty search. Every request and every acceptance check compares against it.
     */
    String LastSearchText = "";
    /**
     * type picks the profile or non-profile categories, size is derived from it in onCreateView,
     * and elementPage names the tab to show first.
     */
    String type, size, elementPage;
    EditText searchText;

    /**
     * Next page getData asks for on each tab. A page is counted here only once its answer is
     * accepted, and a new search sets all three back to 1.
     */
    private int pageSticker = 1;
    private int pageFrame = 1;
    private int pageEffect = 1;

    /**
     * Backing lists shared with the adapters. The success handlers append to them, so their sizes
     * are what the page-acceptance check measures.
     */
    List<ElementsPack> listSticker = new ArrayList<>();
    List<ElementsPack> listEffect = new ArrayList<>();
    List<ElementsPack> listFrame = new ArrayList<>();

    /**
     * A null value falls back to STICKER, so the arguments always carry a tab name. type is also
     * set on the field, but onCreateView reads it again from the arguments, which the fragment
     * keeps when it is recreated.
     */
    public static MoreElementPage newInstance(String type, String value) {
        MoreElementPage fragment = new MoreElementPage();
        Bundle args = new Bundle();
        args.putString("type", type);
        String elementPage;
        if (value == null) {
            elementPage = "STICKER";
        } else {
            elementPage = value;
        }
        args.putString("elementPage", elementPage);
        fragment.type = type;
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_more_elements_page, container, false);

        // A missing or null type becomes an empty string. "profile" maps size to 11 and any other
        // type to 916, and this size goes to every MoreElementDetails opened from here.
        type = getArguments().getString("type", "");
        size = (type.equals("profile") ? "11" : "916");
        elementPage = getArguments().getString("elementPage", "STICKER");
        Log.d("MEonCreateView", "type: " + type);
        Log.d("onCreateView", "size: " + size);
        // setUI must run before getData, because the request methods use the adapters that setUI
        // creates. Proccessing also needs the view assigned above.
        setUI(view);
        getData();

        return view;
    }

    private void setUI(View view) {

        searchText = view.findViewById(R.id.searchET);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; any other action returns false so
                // default handling goes on. Repeating the same text is still consumed but starts
                // nothing.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (!searchText.getText().toString().equals(LastSearchText)) {
                        // LastSearchText is updated before getData, so the new requests and the
                        // acceptance checks in the success handlers both use the new text. Answers
                        // still in flight for the old text then fail that check and are dropped.
                        LastSearchText = searchText.getText().toString();
                        RVAdapterSticker.ResetThisAdapter();
                        RVAdapterEffect.ResetThisAdapter();
                        RVAdapterFrame.ResetThisAdapter();
                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        // Counters go back to 1 so getData asks for page 1 of the new search.
                        // Those answers pass the size check only if the lists are empty again.
                        pageSticker = 1;
                        pageFrame = 1;
                        pageEffect = 1;
                        getData();
                    }
                    handled = true;
                }
                return handled;
            }
        });

        searchBtn = view.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the keyboard search action step for step, without the consumed flag.
                if (!searchText.getText().toString().equals(LastSearchText)) {
                    LastSearchText = searchText.getText().toString();
                    RVAdapterSticker.ResetThisAdapter();
                    RVAdapterEffect.ResetThisAdapter();
                    RVAdapterFrame.ResetThisAdapter();
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    pageSticker = 1;
                    pageFrame = 1;
                    pageEffect = 1;
                    getData();
                }
            }
        });

        CategoryBtn1 = view.findViewById(R.id.MainLL_Cat_1);
        CategoryBtn2 = view.findViewById(R.id.MainLL_Cat_2);
        CategoryBtn3 = view.findViewById(R.id.MainLL_Cat_3);
        CatText_1 = view.findViewById(R.id.MainCat_1);
        CatText_2 = view.findViewById(R.id.MainCat_2);
        CatText_3 = view.findViewById(R.id.MainCat_3);
        CatImg_1 = view.findViewById(R.id.MainIMG_1);
        CatImg_2 = view.findViewById(R.id.MainIMG_2);
        CatImg_3 = view.findViewById(R.id.MainIMG_3);
        // Tab buttons only switch which list is visible. They start no request, because all three
        // lists are loaded together by getData.
        CategoryBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCategory(0);
            }
        });
        CategoryBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCategory(1);
            }
        });
        CategoryBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCategory(2);
            }
        });

        RV_Sticker = view.findViewById(R.id.RVSticker);
        RV_Frame = view.findViewById(R.id.RVFrame);
        RV_Effect = view.findViewById(R.id.RVEffect);
        RV_Search = view.findViewById(R.id.RVSearch);

        RV_Sticker.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        RVAdapterSticker = new RVElementAdapter(getActivity(), listSticker, new RVElementAdapter.MyAdapterCallback() {
            @Override
            public void onGetNewList(int page) {
                // The adapter reports the last page it shows, so the next page is page + 1. This
                // call sends the search the shown pages came from.
                getMoreElement_Sticker(page + 1, LastSearchText);
            }

            @Override
            public void onClicked(ElementsPack elementsPack) {
                MainActivity mainActivity = (MainActivity) getActivity();
                // The fragment tag joins a fixed prefix, the first letter of type in upper case
                // and the pack id. For type profile and id 7 it is MoreElementDetailsP7. The
                // details page gets the kind STICKER, the size and the pack's id and name.
                mainActivity.MakeNewFragment(3,
                        "MoreElementDetails" + type.substring(0, 1).toUpperCase() + elementsPack.getId(),
                        "\u0627\u0633\u062a\u06cc\u06a9\u0631",
                        MoreElementDetails.newInstance("STICKER", size, elementsPack.getId(), elementsPack.getName()));
            }
        });
        RV_Sticker.setAdapter(RVAdapterSticker);

        RV_Frame.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        RVAdapterFrame = new RVElementAdapter(getActivity(), listFrame, new RVElementAdapter.MyAdapterCallback() {
            @Override
            public void onGetNewList(int page) {
                // Same next-page rule as the sticker callback, against the frame list.
                getMoreElement_Frame(page + 1, LastSearchText);
            }

            @Override
            public void onClicked(ElementsPack elementsPack) {
                MainActivity mainActivity = (MainActivity) getActivity();
                // Same tag pattern as for stickers; the details page gets the kind FRAME.
                mainActivity.MakeNewFragment(3,
                        "MoreElementDetails" + type.substring(0, 1).toUpperCase() + elementsPack.getId(),
                        "\u0642\u0627\u0644\u0628",
                        MoreElementDetails.newInstance("FRAME", size, elementsPack.getId(), elementsPack.getName()));
            }
        });
        RV_Frame.setAdapter(RVAdapterFrame);

        RV_Effect.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        RVAdapterEffect = new RVElementAdapter(getActivity(), listEffect, new RVElementAdapter.MyAdapterCallback() {
            @Override
            public void onGetNewList(int page) {
                // Same next-page rule as the sticker callback, against the effect list.
                getMoreElement_Effect(page + 1, LastSearchText);
            }

            @Override
            public void onClicked(ElementsPack elementsPack) {
                MainActivity mainActivity = (MainActivity) getActivity();
                // Same tag pattern as for stickers; the details page gets the kind EFFECT.
                mainActivity.MakeNewFragment(3,
                        "MoreElementDetails" + type.substring(0, 1).toUpperCase() + elementsPack.getId(),
                        "\u0627\u0641\u06a9\u062a \u0646\u0648\u0631\u06cc",
                        MoreElementDetails.newInstance("EFFECT", size, elementsPack.getId(), elementsPack.getName()));
            }
        });
        RV_Effect.setAdapter(RVAdapterEffect);

        // Any elementPage other than FRAME or EFFECT opens the sticker tab, including the default
        // STICKER.
        if (elementPage.equals("STICKER")) {
            setCategory(0);
        } else if (elementPage.equals("FRAME")) {
            setCategory(1);
        } else if (elementPage.equals("EFFECT")) {
            setCategory(2);
        } else {
            setCategory(0);
        }
    }

    /**
     * Sets all three tab labels to grey, their icons to the plain versions and hides every list,
     * including the search list, then highlights and shows only the chosen tab: 0 sticker, 1
     * frame, 2 effect. Any other value leaves every list hidden and no tab highlighted.
     */
    private void setCategory(int i) {
        CatText_1.setTextColor(Color.parseColor("#999999"));
        CatText_2.setTextColor(Color.parseColor("#999999"));
        CatText_3.setTextColor(Color.parseColor("#999999"));

        // Images
        CatImg_1.setImageResource(R.drawable.ic_el_sticker);
        CatImg_2.setImageResource(R.drawable.ic_el_frame);
        CatImg_3.setImageResource(R.drawable.ic_el_effect);

        // UI
        RV_Sticker.setVisibility(View.GONE);
        RV_Frame.setVisibility(View.GONE);
        RV_Effect.setVisibility(View.GONE);
        RV_Search.setVisibility(View.GONE);

        switch (i) {
            case 0:

                CatText_1.setTextColor(Color.parseColor("#7cb342"));
                CatImg_1.setImageResource(R.drawable.ic_el_sticker_selected);
                RV_Sticker.setVisibility(View.VISIBLE);
                break;
            case 1:

                CatText_2.setTextColor(Color.parseColor("#7cb342"));
                CatImg_2.setImageResource(R.drawable.ic_el_frame_selected);
                RV_Frame.setVisibility(View.VISIBLE);
                break;
            case 2:

                CatText_3.setTextColor(Color.parseColor("#7cb342"));
                CatImg_3.setImageResource(R.drawable.ic_el_effect_selected);
                RV_Effect.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Shows the waiting section and starts all three first-page requests together. The first
     * answer of any type hides it again.
     */
    public void getData() {
        Proccessing(true);
        // Each call uses its own counter, which is 1 on the first load and after a search reset.
        getMoreElement_Sticker(pageSticker, LastSearchText);
        getMoreElement_Frame(pageFrame, LastSearchText);
        getMoreElement_Effect(pageEffect, LastSearchText);
    }

    /**
     * true swaps the main content for the waiting section and false swaps back. It looks both
     * views up in view on every call, so onCreateView must have assigned view first.
     */
    public void Proccessing(boolean value) {
        if (value) {
            view.findViewById(R.id.MainSection).setVisibility(View.GONE);
            view.findViewById(R.id.WattingSection).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.MainSection).setVisibility(View.VISIBLE);
            view.findViewById(R.id.WattingSection).setVisibility(View.GONE);
        }
    }

    /**
     * Requests one page of stickers. The adapter stays marked as waiting until the answer arrives.
     */
    private void getMoreElement_Sticker(final int page, String search) {
        Log.d("getMoreElement_Sticker", "onGet: page=" + page);

        // Set before the call and cleared in every callback branch, including a rejected page, so
        // the adapter never stays marked as waiting once any answer has come.
        RVAdapterSticker.setWattingForServerResponce(true);

        // Stickers use ConstantVar.STICKER whatever the type, unlike frames and effects.
        Api.getElementSearch(getActivity(),
                ConstantVar.STICKER,
                page,
                RVAdapterSticker.perPage,
                search,
                new OnGetMoreElementPagination() {

                    @Override
                    public void onSuccess(int totalpages, List<ElementsPack> elements) {
                        Log.d("getMoreElement_Sticker", "onSuccess: page=" + page + " totalPages=" + totalpages + " size=" + elements.size());

                        // A page is accepted only when it answers the search now shown and the
                        // list holds exactly the pages before it. With perPage 10, page 3 is
                        // accepted only when 20 items are present. Duplicate, out-of-order or
                        // earlier-search responses are dropped. After a short page the size is no
                        // longer a multiple of perPage, so every later page is rejected.
                        if (search.equals(LastSearchText) && listSticker.size() == (page - 1) * RVAdapterSticker.perPage) {
                            Log.d("getMoreElement_Sticker", "page=" + page + " True in Condition");
                            listSticker.addAll(elements);
                            // The counter advances only on acceptance, so a dropped answer does
                            // not skip a page number. setInfo hands the adapter this page number
                            // and the server's total page count.
                            pageSticker++;
                            RVAdapterSticker.setInfo(page, totalpages);
                            RVAdapterSticker.notifyDataSetChanged();
                        } else {
                            Log.d("getMoreElement_Sticker", "page=" + page + " False in Condition");
                        }
                        // Runs for accepted and rejected pages alike, so a dropped answer still
                        // ends the waiting state.
                        Proccessing(false);

                        RVAdapterSticker.setWattingForServerResponce(false);

                    }

                    @Override
                    public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                        // On failure or no connection, the waiting section goes and the adapter may
                        // ask for the page again, with a toast.
                        Proccessing(false);
                        RVAdapterSticker.setWattingForServerResponce(false);
                        // The toast joins the error string and message on two lines; ErrorCode is
                        // not shown.
                        Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorString + "\n" + ErrorMessage);
                    }

                    @Override
                    public void onNoInternetConnection() {
                        Proccessing(false);
                        RVAdapterSticker.setWattingForServerResponce(false);
                        Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                    }
                });
    }

    private void getMoreElement_Frame(final int page, String search) {
        Log.d("getMoreElement_Frame", "onGet: page=" + page);

        RVAdapterFrame.setWattingForServerResponce(true);
        // Frames split by type: profile uses the profile category and every other type the story
        // one, in step with the size chosen in onCreateView.
        String category = ((type.equals("profile")) ? ConstantVar.FRAME_PROFILE : ConstantVar.FRAME_STORY);

        Api.getElementSearch(getActivity(),
                category,
                page,
                RVAdapterFrame.perPage,
                search,
                new OnGetMoreElementPagination() {
                    @Override
                    public void onSuccess(int totalpages, List<ElementsPack> elements) {
                        Log.d("getMoreElement_Frame", "onSuccess: page=" + page + " totalPages=" + totalpages + " size=" + elements.size());

                        // Same acceptance rule as the sticker handler, measured against listFrame
                        // and the frame adapter's perPage.
                        if (search.equals(LastSearchText) && listFrame.size() == (page - 1) * RVAdapterFrame.perPage) {
                            Log.d("getMoreElement_Frame", "page=" + page + " True in Condition");
                            listFrame.addAll(elements);
                            // Advances only for an accepted page, as for stickers.
                            pageFrame++;
                            RVAdapterFrame.setInfo(page, totalpages);
                            RVAdapterFrame.notifyDataSetChanged();
                        } else {
                            Log.d("getMoreElement_Frame", "page=" + page + " False in Condition");
                        }

                        // Ends waiting whether the page was kept or dropped.
                        Proccessing(false);

                        RVAdapterFrame.setWattingForServerResponce(false);

                    }

                    @Override
                    public void onFailed(int ErrorCode, String
                            ErrorString, String ErrorMessage) {
                        // Failure leaves pageFrame and listFrame unchanged, so a later request
                        // asks for the same page again.
                        Proccessing(false);
                        RVAdapterFrame.setWattingForServerResponce(false);
                        Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorString + "\n" + ErrorMessage);
                    }

                    @Override
                    public void onNoInternetConnection() {
                        Proccessing(false);
                        RVAdapterFrame.setWattingForServerResponce(false);
                        Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                    }
                });
    }

    private void getMoreElement_Effect(final int page, String search) {
        Log.d("getMoreElement_Sticker", "onGet: page=" + page);

        RVAdapterEffect.setWattingForServerResponce(true);

        // As for frames, profile picks the profile category and any other type the story one.
        String category = ((type.equals("profile")) ? ConstantVar.EFFECT_PROFILE : ConstantVar.EFFECT_STORY);

        Api.getElementSearch(getActivity(),
                category,
                page,
                RVAdapterEffect.perPage,
                search,
                new OnGetMoreElementPagination() {
                    @Override
                    public void onSuccess(int totalpages, List<ElementsPack> elements) {
                        Log.d("getMoreElement_Sticker", "onSuccess: page=" + page + " totalPages=" + totalpages + " size=" + elements.size());

                        // Same acceptance rule again; a page-1 answer is accepted only while
                        // listEffect is empty.
                        if (search.equals(LastSearchText) && listEffect.size() == (page - 1) * RVAdapterEffect.perPage) {
                            Log.d("getMoreElement_Sticker", "page=" + page + " True in Condition");

                            listEffect.addAll(elements);
                            // Advances only for an accepted page, as for stickers and frames.
                            pageEffect++;
                            RVAdapterEffect.setInfo(page, totalpages);
                            RVAdapterEffect.notifyDataSetChanged();
                        } else {
                            Log.d("getMoreElement_Sticker", "page=" + page + " False in Condition");
                        }

                        // Ends waiting whether the page was kept or dropped.
                        Proccessing(false);

                        RVAdapterEffect.setWattingForServerResponce(false);

                    }

                    @Override
                    public void onFailed(int ErrorCode, String
                            ErrorString, String ErrorMessage) {
                        // Failure leaves pageEffect and listEffect unchanged, so the same page can
                        // be requested again.
                        Proccessing(false);
                        RVAdapterEffect.setWattingForServerResponce(false);
                        Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorString + "\n" + ErrorMessage);
                    }

                    @Override
                    public void onNoInternetConnection() {
                        Proccessing(false);
                        RVAdapterEffect.setWattingForServerResponce(false);
                        Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                    }
                });
    }

}
