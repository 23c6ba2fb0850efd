/*
 * Shows sticker categories in a two-column grid, split into three groups that are fetched in
 * parallel with three different group ids from ConstantVar. Each group's categories land in cats1,
 * cats2 or cats3, and the three buttons copy one of them into Datalist, the list the adapter
 * displays. The answered counter, shared by all nine callbacks through allDataHere, decides when
 * the first group is shown and the waiting section removed. Tapping a category, or searching with
 * non-empty text, opens WhatsAppStickerList through MainActivity: category mode when a category is
 * tapped, search mode when a search is made.
 */
package ir.bridatix.photoeditor.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.bridatix.photoeditor.Adapters.RVWhatsAppStickerPgaeAdapter;
import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.ConstantVar;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetCategories;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.MainActivity;
import ir.bridatix.photoeditor.Models.Category;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class WhatsAppStickerPage extends Fragment {
    View view;
    RecyclerView RV;
    EditText searchText;
    TextView searchBtn;
    TextView CategoryBtn1, CategoryBtn2, CategoryBtn3;
    RVWhatsAppStickerPgaeAdapter RVAdapter;

    /**
     * Holds group 0, filled from the WHATSAPP_ASHKAL_ID request. cats2 and cats3 hold the EN and
     * FA groups in the same way.
     */
    List<Category> cats1 = new ArrayList<>();
    List<Category> cats2 = new ArrayList<>();
    List<Category> cats3 = new ArrayList<>();

    /**
     * Backs the adapter. It is refilled in place by setCategory from one of the three group lists.
     */
    List<Category> Datalist = new ArrayList<>();

    /**
     * How many of the three group requests have answered since getData started.
     */
    int answered = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_whats_app_sticker_page, container, false);
        setUI(view);
        getData();
        return view;
    }

    private void setUI(View view) {
        searchText = view.findViewById(R.id.searchET);
        searchBtn = view.findViewById(R.id.searchBtn);

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty search box does nothing.
                if (!searchText.getText().toString().equals("")) {
                    int PageID = 4;
                    String title = "استیکر";
                    // The empty category id together with non-empty text makes WhatsAppStickerList
                    // take its search path and hide its ordering buttons.
                    Fragment fragmentTemp = WhatsAppStickerList.newInstance("", searchText.getText().toString());
                    ((MainActivity) getActivity()).MakeNewFragment(PageID, "WhatsAppStickerList", title, fragmentTemp);
                }
            }
        });

        CategoryBtn1 = view.findViewById(R.id.MainCat_1);
        CategoryBtn2 = view.findViewById(R.id.MainCat_2);
        CategoryBtn3 = view.findViewById(R.id.MainCat_3);

        CategoryBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCategory(0);
            }
        });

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

        RV = view.findViewById(R.id.RV);
        // Two columns per row.
        RV.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        RVAdapter = new RVWhatsAppStickerPgaeAdapter(getActivity(), Datalist, new RVWhatsAppStickerPgaeAdapter.MyAdapterCallback() {
            @Override
            public void Clicked(Category category) {
                int PageID = 4;
                String title = "استیکر";
                // The empty search text makes WhatsAppStickerList fetch this category's packs in
                // its two orderings.
                Fragment fragmentTemp = WhatsAppStickerList.newInstance(category.getId(), "");
                ((MainActivity) getActivity()).MakeNewFragment(PageID, "WhatsAppStickerList", title, fragmentTemp);
            }
        });
        RV.setAdapter(RVAdapter);

    }

    /**
     * Greys all three buttons, then highlights the chosen one and copies its group into Datalist.
     * For example, setCategory(1) colours CategoryBtn2 and shows cats2. An index outside 0 to 2
     * only greys the buttons.
     */
    private void setCategory(int index) {
        CategoryBtn1.setTextColor(Color.parseColor("#999999"));
        CategoryBtn2.setTextColor(Color.parseColor("#999999"));
        CategoryBtn3.setTextColor(Color.parseColor("#999999"));
        switch (index) {
            case 0:
                CategoryBtn1.setTextColor(Color.parseColor("#7cb342"));
                Datalist.clear();
                Datalist.addAll(cats1);
                RVAdapter.notifyDataSetChanged();
                break;
            case 1:
                CategoryBtn2.setTextColor(Color.parseColor("#7cb342"));
                Datalist.clear();
                Datalist.addAll(cats2);
                RVAdapter.notifyDataSetChanged();
                break;
            case 2:
                CategoryBtn3.setTextColor(Color.parseColor("#7cb342"));
                Datalist.clear();
                Datalist.addAll(cats3);
                RVAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * The three requests run at the same time and may finish in any order. Each answer, success or
     * failure, is counted, so the waiting section ends on whichever callback completes the set; a
     * failed or empty group shows no categories.
     */
    public void getData() {
        // Must be reset on every call. Without it, a second getData would count 4, 5 and 6, never
        // hit 3, and the waiting section would never close.
        answered = 0;
        Proccessing(true);

        // The three calls are not chained. Their callbacks may arrive in any order, and each one
        // is counted exactly once through allDataHere.
        Api.getWhatsAppStickersCategories(getActivity(), ConstantVar.WHATSAPP_ASHKAL_ID, new OnGetCategories() {
            @Override
            public void onSuccess(List<Category> categories) {
                // Cleared before filling so a repeated getData replaces rather than appends.
                cats1.clear();
                cats1.addAll(categories);
                // The waiting section is hidden only when all three groups have answered.
                if (allDataHere()) {
                    Proccessing(false);
                }
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                // A failed group keeps its previous contents, because clearing happens only on
                // success. On a first load that means an empty group.
                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);
                if (allDataHere()) {
                    Proccessing(false);
                }
            }

            @Override
            public void onNoInternetConnection() {
                Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                if (allDataHere()) {
                    Proccessing(false);
                }
            }
        });

        // Fills cats2, the list behind the second button.
        Api.getWhatsAppStickersCategories(getActivity(), ConstantVar.WHATSAPP_EN_ID, new OnGetCategories() {
            @Override
            public void onSuccess(List<Category> categories) {
                cats2.clear();
                cats2.addAll(categories);
                if (allDataHere()) {
                    Proccessing(false);
                }
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);
                if (allDataHere()) {
                    Proccessing(false);
                }
            }

            @Override
            public void onNoInternetConnection() {
                Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                if (allDataHere()) {
                    Proccessing(false);
                }
            }
        });

        // Fills cats3, the list behind the third button.
        Api.getWhatsAppStickersCategories(getActivity(), ConstantVar.WHATSAPP_FA_ID, new OnGetCategories() {
            @Override
            public void onSuccess(List<Category> categories) {
                cats3.clear();
                cats3.addAll(categories);
                if (allDataHere()) {
                    Proccessing(false);
                }
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorMessage);
                if (allDataHere()) {
                    Proccessing(false);
                }
            }

            @Override
            public void onNoInternetConnection() {
                Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                if (allDataHere()) {
                    Proccessing(false);
                }
            }
        });
    }

    /**
     * Counts one answer. This has a side effect: on the third answer it selects group 0 before
     * returning true.
     */
    private boolean allDataHere() {
        // Pre-increment counts the current answer before comparing. The first two answers give 1
        // and 2 and return false. The third gives 3, selects group 0 and returns true. Only one
        // callback per round can see exactly 3.
        if (++answered == 3) {
            // Runs before the caller's Proccessing(false), so the grid is already filled with
            // group 0 when the content section appears.
            setCategory(0);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Swaps the content and waiting sections. It relies on view having been inflated in
     * onCreateView.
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
