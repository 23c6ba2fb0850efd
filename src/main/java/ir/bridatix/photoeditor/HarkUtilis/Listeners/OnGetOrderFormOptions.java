package ir.bridatix.photoeditor.HarkUtilis.Listeners;

import ir.bridatix.photoeditor.Models.FormItem;

import java.util.List;

/**
 * Form items delivered with maxOffers, the offer price as a long, the offer key and offerSaved.
 */
public interface OnGetOrderFormOptions {
    void onSuccess(List<FormItem> items, int maxOffers, long offerPrice, String offerKey, String offerSaved);
    void onFailed(int error_code, String error,String message);
    void onNoInternetConnection();
}
