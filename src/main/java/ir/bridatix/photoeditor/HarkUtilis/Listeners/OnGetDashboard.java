/*
 * Callback for the dashboard load: success hands over three lists at once (review slider items,
 * transactions and financial balances), while failure passes an error code with two strings, with
 * a separate no-connection signal.
 */
package ir.bridatix.photoeditor.HarkUtilis.Listeners;

import ir.bridatix.photoeditor.Models.DashboardFinancialBalances;
import ir.bridatix.photoeditor.Models.DashboardReviewSliderItem;
import ir.bridatix.photoeditor.Models.DashboardTransaction;

import java.util.List;

public interface OnGetDashboard {
    void onSuccess(
            List<DashboardReviewSliderItem> dashboardReviewSliderItems,
            List<DashboardTransaction> dashboardTransactions,
            List<DashboardFinancialBalances> dashboardFinancialBalances);
    void onFailed(int error_code, String error,String message);
    void onNoInternetConnection();
}
