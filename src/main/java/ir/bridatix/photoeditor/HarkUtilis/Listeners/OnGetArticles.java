/*
 * Callback delivering a list of Article items, an error code with two strings, or no connection.
 */
package ir.bridatix.photoeditor.HarkUtilis.Listeners;

import ir.bridatix.photoeditor.Models.Article;

import java.util.List;

public interface OnGetArticles {
    void onSuccess(List<Article> articles);
    void onFailed(int error_code, String error,String message);
    void onNoInternetConnection();
}
