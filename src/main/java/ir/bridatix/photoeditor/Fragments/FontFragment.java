/*
 * Lists font element packs from a paged search request in a vertical RecyclerView and loads more
 * pages when the adapter asks for them. Category, type, size and search come in through the
 * constructor. onCreateView sets up the adapter, shows the spinner and requests the first page.
 * getMoreElement_Font appends a page only when it continues the loaded list, then updates the
 * adapter's page info. Tapping an item asks MainActivity to open a MoreElementDetails fragment for
 * that element.
 */
package ir.bridatix.photoeditor.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.SpinKitView;

import ir.bridatix.photoeditor.Adapters.RVElementAdapter;
import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetMoreElementPagination;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.MainActivity;
import ir.bridatix.photoeditor.Models.ElementsPack;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class FontFragment extends Fragment {
    View root;
    /**
     * Used only for the first request; later pages come from the adapter's lastPage + 1.
     */
    private int nextPage = 1;
    String category, type, size, search;
    SpinKitView progressBar;

    /**
     * The four values are kept in fields and reused for every page request and item click.
     */
    public FontFragment(String category, String type, String size, String search) {
        this.category = category;
        this.type = type;
        this.size = size;
        this.search = search;
    }

    /**
     * The adapter renders this same list; the fragment appends to it and then notifies the
     * adapter.
     */
    List<ElementsPack> listFont = new ArrayList<>();
    RecyclerView RV_Font;
    RVElementAdapter RVAdapterFont;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        root = inflater.inflate(R.layout.fragment_font, container, false);
        RV_Font = root.findViewById(R.id.fragment_font_recyclerview);
        progressBar = root.findViewById(R.id.splash_screen_waiting);

        RV_Font.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        RVAdapterFont = new RVElementAdapter(getActivity(), listFont, new RVElementAdapter.MyAdapterCallback() {
            @Override
            public void onGetNewList(int lastPage) {
                // Later pages are requested with the same search as the first.
                getMoreElement_Font(category, lastPage + 1, search);
            }

            @Override
            public void onClicked(ElementsPack element) {
                ((MainActivity) getActivity()).MakeNewFragment(3,
                        "MoreElementDetails" + type.substring(0, 2).toUpperCase() + element.getId(),
                        "فونت",
                        MoreElementDetails.newInstance("FONT", size, element.getId(), element.getName()));
            }
        });

        RV_Font.setAdapter(RVAdapterFont);
        Proccessing(true);

        getMoreElement_Font(category, nextPage, search);
        return root;
    }

    private void getMoreElement_Font(String Category, final int page, String search) {
        Log.d("getMoreElement_Sticker", "onGet: page=" + page);
        // Marks the adapter as waiting; each callback below clears this again.
        RVAdapterFont.setWattingForServerResponce(true);

        Api.getElementSearch(getActivity(), Category, page, RVAdapterFont.perPage, search, new OnGetMoreElementPagination() {
            @Override
            public void onSuccess(int totalPage, List<ElementsPack> fontPacks) {
                Log.d("getMoreElement_Sticker", "onSuccess: page=" + page + " totalPages=" + totalPage + " size=" + fontPacks.size());
                Log.d("getMoreElement_Sticker", listFont.size() + " == " + (page - 1) * RVAdapterFont.perPage);
                // Only append when this page directly follows what is already loaded
                if (listFont.size() == ((page - 1) * RVAdapterFont.perPage)) {
                    Log.d("getMoreElement_Sticker", "page=" + page + " True in Condition");
                    listFont.addAll(fontPacks);
                    nextPage++;
                    RVAdapterFont.setInfo(page, totalPage);
                    RVAdapterFont.notifyDataSetChanged();
                } else {
                    Log.d("getMoreElement_Sticker", "page=" + page + " False in Condition");
                }

                Proccessing(false);
                RVAdapterFont.setWattingForServerResponce(false);
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                Proccessing(false);
                RVAdapterFont.setWattingForServerResponce(false);
                // The toast shows both error strings, one per line.
                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorString + "\n" + ErrorMessage);
            }

            @Override
            public void onNoInternetConnection() {
                Proccessing(false);
                RVAdapterFont.setWattingForServerResponce(false);
                Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
            }
        });
    }

    public void Proccessing(boolean isProcessing) {
        if (isProcessing)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);
    }


}
