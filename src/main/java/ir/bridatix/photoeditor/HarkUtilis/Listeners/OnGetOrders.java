/*
 * Callback delivering a list of TrackOrder items, an error code with two strings, or no
 * connection.
 */
package ir.bridatix.photoeditor.HarkUtilis.Listeners;

import ir.bridatix.photoeditor.Models.TrackOrder;

import java.util.List;

public interface OnGetOrders {
    void onSuccess(List<TrackOrder> trackOrders);
    void onFailed(int error_code, String error,String message);
    void onNoInternetConnection();
}
