package ir.bridatix.photoeditor.HarkUtilis.Listeners;

import ir.bridatix.photoeditor.Models.ElementsPack;

import java.util.List;

/**
 * Returns the totalPages together with each page of element packs that is delivered.
 */
public interface OnGetMoreElementPagination {
    void onSuccess(int totalPages, List<ElementsPack> ElementsPacks);
    void onFailed(int error_code, String error,String message);
    void onNoInternetConnection();

}
