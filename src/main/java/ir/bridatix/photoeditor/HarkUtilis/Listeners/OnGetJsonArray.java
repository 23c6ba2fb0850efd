/*
 * Callback delivering a raw JSONArray on success, an error code with two strings, or no
 * connection.
 */
package ir.bridatix.photoeditor.HarkUtilis.Listeners;

import org.json.JSONArray;

public interface OnGetJsonArray {
    void onSuccess(JSONArray jsonArray);
    void onFailed(int error_code, String error,String message);
    void onNoInternetConnection();
}
