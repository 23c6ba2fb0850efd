package ir.bridatix.photoeditor.HarkUtilis.Listeners;

import ir.bridatix.photoeditor.Models.Article;

import java.util.List;

/**
 * Returns the totalPages together with each page of articles that is delivered.
 */
public interface OnGetArticlesPagination {
    void onSuccess(int totalPages,List<Article> articles);
    void onFailed(int error_code, String error,String message);
    void onNoInternetConnection();
}
