/*
 * Callback delivering a list of Category items, an error code with two strings, or no connection.
 */
package ir.bridatix.photoeditor.HarkUtilis.Listeners;

import ir.bridatix.photoeditor.Models.Category;

import java.util.List;

public interface OnGetCategories {
    void onSuccess(List<Category> categories);
    void onFailed(int error_code, String error,String message);
    void onNoInternetConnection();
}
