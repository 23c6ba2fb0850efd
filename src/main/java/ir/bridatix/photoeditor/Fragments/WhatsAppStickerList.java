/*
 * Shows a vertical list of sticker packs in one of two modes, picked from the arguments that
 * newInstance stores. In category mode two orderings of the same category are fetched one after
 * the other into DataView and DataDate, and two buttons switch which one is copied into
 * MainDatalist, the list the adapter displays. In search mode the results go straight into
 * MainDatalist and the category buttons are hidden. setUI must run before getData, because the
 * request callbacks use RVAdapter and the inflated view. Tapping a pack asks MainActivity to open
 * WhatsAppStickerDetails for that pack.
 */
package ir.bridatix.photoeditor.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.bridatix.photoeditor.Adapters.RVWhatsAppStickerListAdapter;
import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetWhatsAppStickers;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.MainActivity;
import ir.bridatix.photoeditor.Models.ElementsPack;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class WhatsAppStickerList extends Fragment {
    View view;
    RecyclerView RV;
    RVWhatsAppStickerListAdapter RVAdapter;
    TextView CategoryBtn2, CategoryBtn3;

    String Sticker_CAT_ID = "";
    String Sticker_SearchText = "";

    /**
     * Backs the adapter. It is changed only in place (clear then addAll) and followed by
     * notifyDataSetChanged.
     */
    List<ElementsPack> MainDatalist = new ArrayList<>();
    /**
     * Results of the "view" request. They are kept apart from MainDatalist so switching buttons
     * needs no new request.
     */
    List<ElementsPack> DataView = new ArrayList<>();
    List<ElementsPack> DataDate = new ArrayList<>();

    /**
     * Both values travel in the arguments Bundle and are read back in onCreateView. An empty
     * searchText selects category mode.
     */
    public static WhatsAppStickerList newInstance(String catID, String searchText) {
        WhatsAppStickerList fragment = new WhatsAppStickerList();
        Bundle args = new Bundle();
        args.putString("catID", catID);
        args.putString("searchText", searchText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_whats_app_sticker_list, container, false);
        // getArguments() is only filled when the fragment was built through newInstance.
        Sticker_CAT_ID = getArguments().getString("catID");
        Sticker_SearchText = getArguments().getString("searchText");
        setUI(view);
        getData();
        return view;
    }

    private void setUI(View view) {
        CategoryBtn2 = view.findViewById(R.id.MainCat_2);
        CategoryBtn3 = view.findViewById(R.id.MainCat_3);

        // Index 0 matches no case in setCategory, so this call only greys both buttons. That is
        // why it can run before RVAdapter is created further down.
        setCategory(0);

        CategoryBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCategory(1);
            }
        });


        CategoryBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCategory(2);
            }
        });

        // A non-empty search text means the results come from a search, so the ordering buttons
        // have nothing to switch and are hidden.
        if (!Sticker_SearchText.equals("")) {
            view.findViewById(R.id.mainCatSection).setVisibility(View.GONE);
        }

        RV = view.findViewById(R.id.RV);
        RV.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        RVAdapter = new RVWhatsAppStickerListAdapter(getActivity(), MainDatalist, new RVWhatsAppStickerListAdapter.MyAdapterCallback() {
            @Override
            public void Clicked(ElementsPack item) {
                int PageID = 4;
                String title = "استیکر";
                // The pack's id and name are handed on. PageID and title are passed through to
                // MainActivity unchanged.
                Fragment fragmentTemp = WhatsAppStickerDetails.newInstance(item.getId(), item.getName());
                ((MainActivity) getActivity()).MakeNewFragment(PageID, "WhatsAppStickerDetails", title, fragmentTemp);
            }
        });
        RV.setAdapter(RVAdapter);

    }


    /**
     * Greys both buttons, then highlights one and loads its list. For example, setCategory(2)
     * colours CategoryBtn3 and copies DataDate into MainDatalist. Any index other than 1 or 2 only
     * greys the buttons and leaves the shown list unchanged.
     */
    private void setCategory(int index) {
        CategoryBtn2.setTextColor(Color.parseColor("#999999"));
        CategoryBtn3.setTextColor(Color.parseColor("#999999"));
        switch (index) {
            case 1:
                CategoryBtn2.setTextColor(Color.parseColor("#7cb342"));
                MainDatalist.clear();
                MainDatalist.addAll(DataView);
                RVAdapter.notifyDataSetChanged();
                break;
            case 2:
                CategoryBtn3.setTextColor(Color.parseColor("#7cb342"));
                MainDatalist.clear();
                MainDatalist.addAll(DataDate);
                RVAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * In category mode the "date" request starts only after the "view" request succeeds. The
     * waiting section is hidden once both lists are stored, or when a request fails.
     */
    public void getData() {
        Proccessing(true);

        // An empty search text means category mode, which uses the chained "view" and "date"
        // requests.
        if (Sticker_SearchText.equals("")) {
            Api.getWhatsAppStickersGetAll(getActivity(), Sticker_CAT_ID, "view", new OnGetWhatsAppStickers() {
                @Override
                public void onSuccess(List<ElementsPack> stickers, int pageCount, int pageNumber) {
                    // Cleared before filling so a repeated getData does not append to the old
                    // results.
                    DataView.clear();
                    DataView.addAll(stickers);
                    Api.getWhatsAppStickersGetAll(getActivity(), Sticker_CAT_ID, "date", new OnGetWhatsAppStickers() {
                        @Override
                        public void onSuccess(List<ElementsPack> stickers, int pageCount, int pageNumber) {
                            DataDate.clear();
                            DataDate.addAll(stickers);
                            // After both lists are stored, the "view" ordering is shown first.
                            setCategory(1);
                            Proccessing(false);
                        }

                        @Override
                        public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                            Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);
                            // On this failure DataDate keeps whatever it held before, since it is
                            // cleared only on success. The "view" list is still shown.
                            setCategory(1);
                            Proccessing(false);
                        }

                        @Override
                        public void onNoInternetConnection() {
                            Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                            setCategory(1);
                            Proccessing(false);
                        }
                    });
                }

                @Override
                public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                    // If the first request fails, the "date" request is never made and setCategory
                    // is not called. The list stays as it was.
                    Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);
                    Proccessing(false);
                }

                @Override
                public void onNoInternetConnection() {
                    Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                    Proccessing(false);
                }
            });
        } else {
            Api.getWhatsAppStickersSearch(getActivity(), Sticker_SearchText, new OnGetWhatsAppStickers() {
                @Override
                public void onSuccess(List<ElementsPack> stickers, int pageCount, int pageNumber) {
                    // Search results bypass DataView and DataDate entirely.
                    MainDatalist.clear();
                    MainDatalist.addAll(stickers);
                    RVAdapter.notifyDataSetChanged();
                    Proccessing(false);
                }

                @Override
                public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                    Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);
                    Proccessing(false);
                }

                @Override
                public void onNoInternetConnection() {
                    Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                    Proccessing(false);
                }
            });
        }
    }


    /**
     * Swaps between the content section and the waiting section. It needs view to be already
     * inflated, so it only works from onCreateView onward.
     */
    public void Proccessing(boolean show) {
        if (show) {
            view.findViewById(R.id.MainSection).setVisibility(View.GONE);
            view.findViewById(R.id.WattingSection).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.MainSection).setVisibility(View.VISIBLE);
            view.findViewById(R.id.WattingSection).setVisibility(View.GONE);
        }
    }
}
