/*
 * Callback delivering the JSONObject reply on success, an error code with two strings, or no
 * connection.
 */
package ir.bridatix.photoeditor.HarkUtilis.Listeners;

import org.json.JSONObject;

public interface OnSendToServer {
    void onSuccess(JSONObject jsonObject);
    void onFailed(int error_code, String error,String message);
    void onNoInternetConnection();
}
