/*
 * Lists videos fetched by Api.getHarkAparat in a RecyclerView and opens a tapped video's
 * getFrame() URL in a custom tab. onCreateView builds the list and adapter around the shared
 * videosList, then calls getData, which shows the waiting section, sets getfromserver and replaces
 * the list contents on success. The getfromserver flag lets checkIfListIsEmpty start a new request
 * only when the list is empty and no request is in flight.
 */
package ir.bridatix.photoeditor.Fragments;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.bridatix.photoeditor.Adapters.RVAparatAdapter;
import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetHarkAparat;
import ir.bridatix.photoeditor.Models.AparatVideo;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class Aparat extends Fragment {
    View view;
    RVAparatAdapter RVadapter;
    RecyclerView RV;
    /**
     * The adapter is given this instance in setUI, and getData clears and refills it in place
     * before notifying the adapter.
     */
    List<AparatVideo> videosList = new ArrayList<>();
    /**
     * True while a request runs; every callback of getData resets it, including failure and no
     * connection, so checkIfListIsEmpty can retry later.
     */
    boolean getfromserver = false;

    // Reloads the videos if the list is empty and no request is running
    public void checkIfListIsEmpty() {
        if (!getfromserver && videosList.size() < 1) {
            getData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_aparat, container, false);
        setUI(view);
        getData();
        return view;
    }

    private void setUI(View view) {
        RV = view.findViewById(R.id.ArticlesRV);
        RV.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        RVadapter = new RVAparatAdapter(getActivity(), videosList, new RVAparatAdapter.MyAdapterCallback() {
            @Override
            public void Clicked(AparatVideo item) {
                if (getActivity() != null) {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                    CustomTabsIntent customTabsIntent = builder.build();
                    // Pins the custom tab to one browser package before launchUrl opens the
                    // video's frame URL.
                    customTabsIntent.intent.setPackage("com.android.chrome");
                    customTabsIntent.launchUrl(getActivity(), Uri.parse(item.getFrame()));
                }
            }
        });
        RV.setAdapter(RVadapter);
    }

    /**
     * True swaps the main section for the waiting section, false swaps back; it reads the inflated
     * view, so it works only after onCreateView.
     */
    public void Proccessing(boolean Isproccessing) {
        if (Isproccessing) {
            view.findViewById(R.id.MainSection).setVisibility(View.GONE);
            view.findViewById(R.id.WattingSection).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.MainSection).setVisibility(View.VISIBLE);
            view.findViewById(R.id.WattingSection).setVisibility(View.GONE);
        }
    }

    public void getData() {
        Proccessing(true);
        getfromserver = true;
        Api.getHarkAparat(getActivity(), new OnGetHarkAparat() {
            @Override
            public void onSuccess(List<AparatVideo> aparatVideos) {
                Log.d("Aparat", "onSuccess: size:" + aparatVideos.size());
                // Cleared before addAll, so a repeat request replaces the list rather than
                // appending to it.
                videosList.clear();
                videosList.addAll(aparatVideos);
                RVadapter.notifyDataSetChanged();
                Proccessing(false);
                getfromserver = false;
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorString, String Msg) {
                getfromserver = false;
            }

            @Override
            public void onNoInternetConnection() {
                getfromserver = false;
            }
        });
    }
}
