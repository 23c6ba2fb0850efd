/*
 * Browses work samples by category. getData loads the categories and turns each one into a tab,
 * whose position matches its index in categoriesTabs. Selecting a tab loads that category's
 * samples into a two-column grid. Tapping a sample requests its details and opens the "image"
 * value, with the sample's title, in a full-screen PhotoView overlay. The overlay closes on tap or
 * through PhotoPreviewSectionIsGone.
 */
package ir.bridatix.photoeditor.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.tabs.TabLayout;

import ir.bridatix.photoeditor.Adapters.RVworkSamplesAdapter;
import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetCategories;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetJsonObject;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetWorkSamples;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.Models.Category;
import ir.bridatix.photoeditor.Models.workSample;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkSamples extends Fragment {
    View view;
    TabLayout tabLayout;
    /**
     * Indexed by tab position in onTabSelected, so its order must match the order in which tabs
     * were added.
     */
    List<Category> categoriesTabs = new ArrayList<>();

    PhotoView photoPreview;
    TextView photoViewTitle;
    RelativeLayout photoPreviewSection;
    RecyclerView sliderRv;
    RVworkSamplesAdapter sliderAdapter;
    List<workSample> sliderList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_work_samples, container, false);
        setUI(view);
        getData();
        return view;
    }

    public void setUI(View view) {
        tabLayout = view.findViewById(R.id.TabLayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every selection starts a new request and shows the waiting section until it
                // answers.
                getWorkSamplesForCategoryId(categoriesTabs.get(tab.getPosition()).getId());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        sliderRv = view.findViewById(R.id.sliderRV);
        sliderRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        sliderAdapter = new RVworkSamplesAdapter(getActivity(), sliderList, new RVworkSamplesAdapter.MyAdapterCallback() {
            @Override
            public void Clicked(final workSample slide) {
                // Each tap makes its own detail request. Both failure callbacks are empty, so a
                // failed request leaves the overlay closed and shows no message.
                Api.getWorkSamlesDetails(getActivity(), slide.getId(), new OnGetJsonObject() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            // If the response has no "image" key, getString throws. The exception
                            // is printed and the overlay is not opened.
                            setPhotoPreView(slide.getTitle(), jsonObject.getString("image"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {

                    }

                    @Override
                    public void onNoInternetConnection() {

                    }
                });
            }
        });
        sliderRv.setAdapter(sliderAdapter);

        photoPreviewSection = view.findViewById(R.id.photoViewSection);
        photoPreviewSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the open overlay hides it.
                if (photoPreviewSection.getVisibility() == View.VISIBLE) {
                    photoPreviewSection.setVisibility(View.GONE);
                }
            }
        });
        photoPreview = view.findViewById(R.id.photoView);
        photoViewTitle = view.findViewById(R.id.photoViewTitle);
    }

    /**
     * The waiting section shown here is hidden after the first category's samples load, which is
     * triggered by selecting its tab, or when a request fails.
     */
    public void getData() {
        Proccessing(true);


        Api.getWorkSamlesCategories(getActivity(), new OnGetCategories() {
            @Override
            public void onSuccess(List<Category> categories) {
                // An empty category list leaves the existing tabs, categoriesTabs and the tab
                // bar's visibility untouched.
                if (categories.size() > 0) {
                    tabLayout.removeAllTabs();
                    // categoriesTabs is refilled before any tab is added, because the selection
                    // listener looks up categories by tab position.
                    categoriesTabs.clear();
                    categoriesTabs.addAll(categories);
                    for (Category cat : categories) {
                        tabLayout.addTab(tabLayout.newTab().setText(cat.getName()));
                    }

                    // Selecting the first tab is what leads to the first
                    // getWorkSamplesForCategoryId call. That call is the path that ends the
                    // waiting section on success.
                    tabLayout.getTabAt(0).select();
                    tabLayout.setVisibility(View.VISIBLE);
                }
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

    /**
     * Also used for every later tab change, so it shows the waiting section itself.
     */
    public void getWorkSamplesForCategoryId(final String catId) {
        Proccessing(true);
        Api.getWorkSamles(getActivity(), catId, new OnGetWorkSamples() {
            @Override
            public void onSuccess(List<workSample> Data) {
                Log.d("WorkSamplesForCatId", "id:" + catId + " size:" + Data.size());
                // Cleared unconditionally, so a category with no samples shows an empty grid
                // rather than the previous category's samples.
                sliderList.clear();
                if (Data.size() > 0) {
                    sliderList.addAll(Data);
                    // Scrolls back to the top only when there is something to show.
                    sliderRv.scrollToPosition(0);
                }
                sliderAdapter.notifyDataSetChanged();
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

    /**
     * Swaps the content and waiting sections. It requires view to be inflated.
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

    public void setPhotoPreView(String title, String photo) {
        // Clears the previous image so the earlier sample is not visible while Glide loads the new
        // one.
        photoPreview.setImageResource(0);
        photoViewTitle.setText(title);
        photoPreviewSection.setVisibility(View.VISIBLE);
        // Loads the photo value into the PhotoView asynchronously, after the overlay is already
        // visible.
        Glide
                .with(getActivity())
                .load(photo)
                .into(photoPreview);
    }

    /**
     * Lets a caller close the overlay before doing anything else. If the overlay was visible it is
     * hidden and false is returned. If it was already hidden, true is returned and nothing
     * changes.
     */
    public boolean PhotoPreviewSectionIsGone() {
        if (photoPreviewSection.getVisibility() == View.VISIBLE) {
            photoPreviewSection.setVisibility(View.GONE);
            return false;
        } else {
            return true;
        }
    }
}
