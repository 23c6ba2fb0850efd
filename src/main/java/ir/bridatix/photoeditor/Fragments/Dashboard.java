/*
 * Loads the dashboard in one request and shows it in three lists: a horizontal review slider, the
 * transactions and the financial balances. onCreateView stores the inflated view in a field and
 * calls setUI, which binds each RecyclerView to an adapter over its own list field and then calls
 * getData. getData shows the waiting section, asks Api.getDashboard for all three lists, swaps
 * their contents in place and notifies each adapter. Proccessing reads the view field, so that
 * field must be set before setUI runs.
 */
package ir.bridatix.photoeditor.Fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.bridatix.photoeditor.Adapters.RVDashboardFinancialBalancesAdapter;
import ir.bridatix.photoeditor.Adapters.RVDashboardReviewSliderAdapter;
import ir.bridatix.photoeditor.Adapters.RVDashboardTransactonsAdapter;
import ir.bridatix.photoeditor.HarkUtilis.Api;
import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetDashboard;
import ir.bridatix.photoeditor.HarkUtilis.Utiles;
import ir.bridatix.photoeditor.Models.DashboardFinancialBalances;
import ir.bridatix.photoeditor.Models.DashboardReviewSliderItem;
import ir.bridatix.photoeditor.Models.DashboardTransaction;
import ir.bridatix.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class Dashboard extends Fragment {

    View view;

    RecyclerView reviewSlider;
    RVDashboardReviewSliderAdapter reviewSliderAdapter;
    /**
     * Each list is handed to its adapter once in setUI. getData refills these same instances
     * instead of assigning new ones, so the adapters keep seeing current data.
     */
    List<DashboardReviewSliderItem> listReviewSlider = new ArrayList<>();


    RecyclerView transactionsRV;
    RVDashboardTransactonsAdapter transactionsRVAdapter;
    List<DashboardTransaction> listTransaction = new ArrayList<>();

    RecyclerView financialBalancesRV;
    RVDashboardFinancialBalancesAdapter financialBalancesRVAdapter;
    List<DashboardFinancialBalances> listfinancialBalances = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        // The view field is assigned before this call because Proccessing, reached through
        // getData, looks its sections up from that field.
        setUI(view);

        return view;
    }


    public void setUI(View view) {

        reviewSlider = view.findViewById(R.id.review_RV);
        // With reverseLayout set to true, the first slider item is placed at the end side of the
        // row, which is the right edge in a left-to-right layout.
        reviewSlider.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, true));
        reviewSliderAdapter = new RVDashboardReviewSliderAdapter(getActivity(), listReviewSlider,
                new RVDashboardReviewSliderAdapter.MyAdapterCallback() {
                    // Item clicks from the three adapters reach these callbacks but trigger no
                    // action.
                    @Override
                    public void Clicked(DashboardReviewSliderItem item) {
                    }
                });
        reviewSlider.setAdapter(reviewSliderAdapter);


        transactionsRV = view.findViewById(R.id.transactions_RV);
        transactionsRV.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        transactionsRVAdapter = new RVDashboardTransactonsAdapter(getActivity(), listTransaction,
                new RVDashboardTransactonsAdapter.MyAdapterCallback() {
                    @Override
                    public void Clicked(DashboardTransaction item) {
                    }
                });
        transactionsRV.setAdapter(transactionsRVAdapter);

        financialBalancesRV = view.findViewById(R.id.financialBalances_RV);
        financialBalancesRV.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        financialBalancesRVAdapter = new RVDashboardFinancialBalancesAdapter(getActivity(), listfinancialBalances,
                new RVDashboardFinancialBalancesAdapter.MyAdapterCallback() {
                    @Override
                    public void Clicked(DashboardFinancialBalances item) {
                    }
                });

        financialBalancesRV.setAdapter(financialBalancesRVAdapter);

        // Data is requested only after all three adapters exist, because the success callback
        // notifies each of them.
        getData();

    }


    /**
     * Can be called again to reload; each call replaces the three lists rather than adding to
     * them.
     */
    public void getData() {

        // The main section stays hidden until the response arrives.
        Proccessing(true);

        Api.getDashboard(getActivity(), new OnGetDashboard() {
            @Override
            public void onSuccess(List<DashboardReviewSliderItem> reviewSliderItems, List<DashboardTransaction> transactions, List<DashboardFinancialBalances> financialBalances) {


                // Each list is cleared and then refilled from the response, and its adapter is
                // notified right after that list changes.
                listReviewSlider.clear();
                listReviewSlider.addAll(reviewSliderItems);

                reviewSliderAdapter.notifyDataSetChanged();

                listTransaction.clear();
                listTransaction.addAll(transactions);

                transactionsRVAdapter.notifyDataSetChanged();

                listfinancialBalances.clear();
                listfinancialBalances.addAll(financialBalances);

                financialBalancesRVAdapter.notifyDataSetChanged();

                Proccessing(false);
            }

            @Override
            public void onFailed(int ErrorCode, String ErrorString, String ErrorMessage) {
                // On failure or no connection the lists keep whatever they held before, and the
                // main section is shown again after the toast.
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
     * true shows only WattingSection and false shows only MainSection; both ids are looked up in
     * the stored view on every call.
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
