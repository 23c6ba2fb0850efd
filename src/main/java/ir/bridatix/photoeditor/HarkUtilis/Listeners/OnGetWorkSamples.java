/*
 * Callback delivering a list of workSample items, an error code with two strings, or no
 * connection.
 */
package ir.bridatix.photoeditor.HarkUtilis.Listeners;

import ir.bridatix.photoeditor.Models.workSample;

import java.util.List;

public interface OnGetWorkSamples {
    void onSuccess(List<workSample> workSamples);
    void onFailed(int error_code, String error,String message);
    void onNoInternetConnection();
}
