package ir.bridatix.photoeditor.HarkUtilis.Listeners;

import ir.bridatix.photoeditor.Models.FormItem;

import java.util.List;

/**
 * Form items delivered with prevInputCount, the order cost as a long, an image and a title.
 */
public interface OnGetOrderFormOptions {
    void onSuccess(List<FormItem> items, int prevInputCount, long orderCost, String imageUrl, String categoryTitle);
    void onFailed(int error_code, String error,String message);
    void onNoInternetConnection();
}
