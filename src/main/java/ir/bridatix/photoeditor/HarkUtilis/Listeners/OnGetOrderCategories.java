/*
 * Callback delivering a list of OrderCategory items, an error code with two strings, or no
 * connection.
 */
package ir.bridatix.photoeditor.HarkUtilis.Listeners;

import ir.bridatix.photoeditor.Models.OrderCategory;

import java.util.List;

public interface OnGetOrderCategories {
    void onSuccess(List<OrderCategory> orderCategories);
    void onFailed(int error_code, String error,String message);
    void onNoInternetConnection();
}
