/*
 * Callback delivering a list of plain strings on success, an error code with two strings, or no
 * connection.
 */
package ir.bridatix.photoeditor.HarkUtilis.Listeners;

import java.util.List;

public interface OnGetStickersCategories {
    void onSuccess(List<String> stickersList);
    void onFailed(int error_code, String error,String message);
    void onNoInternetConnection();
}
