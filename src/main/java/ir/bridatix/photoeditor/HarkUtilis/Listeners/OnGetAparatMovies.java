/*
 * Callback delivering a list of AparatVideo items, an error code with two strings, or no
 * connection.
 */
package ir.bridatix.photoeditor.HarkUtilis.Listeners;

import ir.bridatix.photoeditor.Models.AparatVideo;

import java.util.List;

public interface OnGetAparatMovies {
    void onSuccess(List<AparatVideo> aparatVideos);
    void onFailed(int error_code, String error,String message);
    void onNoInternetConnection();
}
