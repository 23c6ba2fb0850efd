/*
 * Shows articles grouped by category: the fetched categories become tabs, and each tab pages its
 * articles from Api.getArticlesPagination into a RecyclerView, opening a tapped article's URL in a
 * custom tab. articlesListWithCategory maps each tab position to its Category and its own article
 * list; categoryId and categoryArticlesList are pointed at the selected tab's entry, and
 * getArticles appends into that list. The adapter drives paging through onGetNewList, and the list
 * size tells getArticles whether a returned page is new. Proccessing toggles the waiting view and
 * blocks tab touches while a request runs.
 */
package ir.bridatix.photoeditor.Fragments;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import ir.bridatix.photoeditor.Adapters.RVArticlesAdapter;
import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetArticlesPagination;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetCategories;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.Models.Article;
import ir.bridatix.photoeditor.Models.Category;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticlesArchive extends Fragment {
    View view;
    RecyclerView RV;
    RVArticlesAdapter RVadapter;
    /**
     * The category id sent with each page request; set from the selected tab before getArticles
     * runs.
     */
    private String categoryId = "";

    private TabLayout categoryTabs;

    /**
     * Keyed by the category's position in the payload, which is also its tab position; each list
     * survives tab switches, so a revisited tab keeps the articles it already loaded.
     */
    Map<Integer, Pair<Category, ArrayList<Article>>> articlesListWithCategory = new HashMap<>();

    private int selectedTabIndex = 0;

    /**
     * Refers to the selected tab's list inside articlesListWithCategory, so appending here fills
     * that map entry; each tab change reassigns it to another entry.
     */
    private java.util.ArrayList<Article> categoryArticlesList = new ArrayList<>();

    /**
     * Stores the category id to open first under the CatID argument, which
     * fetchCategoriesAndAddToTabLayout reads back when matching categories.
     */
    public static ArticlesArchive newInstance(String CatID) {
        ArticlesArchive fragobj = new ArticlesArchive();
        Bundle args = new Bundle();
        args.putString("CatID", CatID);
        fragobj.setArguments(args);
        return fragobj;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_articles_archive,container,false);
        setUI(view);
        fetchCategoriesAndAddToTabLayout();
        return view;
    }

    public void fetchCategoriesAndAddToTabLayout(){
        // Both flags true also hide the tab strip until the categories arrive.
        Proccessing(true, true);
        Api.getArticleCategories(getActivity(), new OnGetCategories() {
            @Override
            public void onSuccess(List<Category> payload) {
                if(payload.size() > 0) {
                    Log.d("Categories", payload.toString());
                    categoryTabs.removeAllTabs();
                    articlesListWithCategory.clear();
                    for (Category category: payload){
                        // indexOf returns the first equal element, so the key equals the loop
                        // position only while the payload holds no equal categories.
                        articlesListWithCategory.put(payload.indexOf(category), Pair.create(category, new ArrayList<Article>()));
                    }
                    // The category asked for in newInstance opens first; any other id opens tab 0.
                    int first = 0;
                    for (Category category: payload){
                        // With no match first stays 0; with several matches the last one wins.
                        if (category.getId().equals(getArguments().getString("CatID"))) first = payload.indexOf(category);
                    }
                    // Tabs are added after the map is filled: adding the first tab selects it and
                    // fires onTabSelected, which reads the map.
                    for (Category category: payload){
                        categoryTabs.addTab(categoryTabs.newTab().setText(category.getName()), payload.indexOf(category) == first);
                    }

                    // That tab is already selected by then, so select() only reaches
                    // onTabReselected; the fields are set directly here instead.
                    categoryTabs.getTabAt(first).select();
                    categoryId = payload.get(first).getId();
                    categoryArticlesList = articlesListWithCategory.get(first).second;
                    getArticles(1);
                }
            }

            @Override
            public void onNoInternetConnection() {
                // Ends the busy state so the tabs are shown and touchable again.
                Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                Proccessing(false, false);
            }

            @Override
            public void onFailed(int errorCode, String error, String msg) {
                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, error + "\n" + msg);
                Proccessing(false, false);
            }
        });
    }

    private void setUI(View view){
        categoryTabs = view.findViewById(R.id.category_tabs);
        categoryTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Points the shared fields at the new tab's map entry, then requests page 1;
                // Proccessing(true, false) keeps the tab strip visible but blocks touches on it.
                categoryId = articlesListWithCategory.get(tab.getPosition()).first.getId();
                selectedTabIndex = tab.getPosition();
                categoryArticlesList = articlesListWithCategory.get(selectedTabIndex).second;

                Proccessing(true, false);
                getArticles(1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        RV = view.findViewById(R.id.ArticlesRV);
        // Built with the list present at this moment, which is empty; later tab lists reach the
        // adapter through updateList in getArticles.
        RVadapter = new RVArticlesAdapter(categoryArticlesList, getActivity(), new RVArticlesAdapter.MyAdapterCallback() {
            @Override
            public void onGetNewList(int currentPage) {
                // The adapter reports the last page it holds, so the next page is requested.
                getArticles(currentPage + 1);
            }

            @Override
            public void onClicked(Article blog) {
                if(getActivity()!=null) {
                    CustomTabsIntent.Builder CusTabbuilder = new CustomTabsIntent.Builder();
                    CusTabbuilder.setToolbarColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                    CustomTabsIntent customTabsIntent = CusTabbuilder.build();
                    customTabsIntent.intent.setPackage("com.android.chrome");
                    customTabsIntent.launchUrl(getActivity(), Uri.parse(blog.getUrl()));
                }
            }
        });
        LinearLayoutManager llm=new LinearLayoutManager(getContext());
        RV.setLayoutManager(llm);
        RV.setAdapter(RVadapter);

    }

    /**
     * Isproccessing shows the waiting section and hides the list, while isCatsProccessing also
     * hides the tab strip. Each tab view gets a touch listener that returns true to swallow
     * touches while busy and false to let them through again; the tab views are taken as children
     * of the TabLayout's first child, cast to LinearLayout.
     */
    public void Proccessing(boolean Isproccessing, boolean isCatsProccessing)
    {
        if (Isproccessing) {
            for (int i = 0; i < categoryTabs.getTabCount(); i++) {
                View tab = ((LinearLayout) categoryTabs.getChildAt(0)).getChildAt(i);
                tab.setOnTouchListener((v, event) -> true);
            }
            view.findViewById(R.id.empty_list).setVisibility(View.GONE);
            if(isCatsProccessing){
                view.findViewById(R.id.category_tabs).setVisibility(View.GONE);
            }
            view.findViewById(R.id.ArticlesRV).setVisibility(View.GONE);
            view.findViewById(R.id.WattingSection).setVisibility(View.VISIBLE);
        }
        else {
            for (int i = 0; i < categoryTabs.getTabCount(); i++) {
                View tab = ((LinearLayout) categoryTabs.getChildAt(0)).getChildAt(i);
                tab.setOnTouchListener((v, event) -> false);
            }
            // The empty notice, hidden on entering the busy state, comes back only when the
            // current tab has no articles.
            if (categoryArticlesList.isEmpty()) {
                view.findViewById(R.id.empty_list).setVisibility(View.VISIBLE);
            }
            view.findViewById(R.id.category_tabs).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ArticlesRV).setVisibility(View.VISIBLE);
            view.findViewById(R.id.WattingSection).setVisibility(View.GONE);
        }
    }

    public void getArticles(final int page) {
        Log.d("GetArticlesP", "onGet: page=" + page);
        // Set before the request and cleared in every callback below, whatever its outcome.
        RVadapter.setWattingForServerResponce(true);

        Api.getArticlesPagination(getActivity(), page, RVadapter.perPage, categoryId, new OnGetArticlesPagination() {
            @Override
            public void onSuccess(int TotalPages, List<Article> mainObj) {
                Log.d("GetArticlesP", "onSuccess: page=" + page + " totalPages=" + TotalPages + " size=" + mainObj.size());

                // A page is appended only when the list holds exactly the earlier pages: with
                // perPage 10, page 3 is added only if the list has 20 items; any other size drops
                // the page.
                if (categoryArticlesList.size() == (page-1) * RVadapter.perPage) {
                    Log.d("GetArticlesP", "page=" + page + " True in Condition");

                    categoryArticlesList.addAll(mainObj);
                    RVadapter.setInfo(page, TotalPages);
                }
                else{
                    // The page handed to the adapter is the list size rounded up to whole pages:
                    // 25 items with perPage 10 give (25 + 9) / 10 = 3.
                    Log.d("GetArticlesP", "page=" + page + " False in Condition");
                    // A cached tab's pages come back into the adapter, which the last tab left.
                    RVadapter.setInfo((categoryArticlesList.size() + RVadapter.perPage - 1) / RVadapter.perPage, TotalPages);
                }
                // Gives the adapter the current tab's list, which after a tab switch is not the
                // one it was built with.
                RVadapter.updateList(categoryArticlesList);
                RVadapter.notifyDataSetChanged();

                // Runs after the list update, so the empty notice reflects the new contents.
                Proccessing(false, false);
                RVadapter.setWattingForServerResponce(false);
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                Utiles.showErrorToastMessage(getActivity(), Gravity.BOTTOM, ErrorString + "\n" + ErrorMessage);
                Proccessing(false, false);
                RVadapter.setWattingForServerResponce(false);
            }

            @Override
            public void onNoInternetConnection() {
                Utiles.showNoInternetToastMessage(getActivity(), Gravity.BOTTOM);
                Proccessing(false, false);
                RVadapter.setWattingForServerResponce(false);
            }
        });
    }

}
