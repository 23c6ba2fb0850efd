/*
 * Callback delivering a list of FormItem entries, an error code with two strings, or no
 * connection.
 */
package ir.bridatix.photoeditor.HarkUtilis.Listeners;

import ir.bridatix.photoeditor.Models.FormItem;

import java.util.List;

public interface OnGetOrderFormItems {
    void onSuccess(List<FormItem> items);
    void onFailed(int error_code, String error,String message);
    void onNoInternetConnection();
}
