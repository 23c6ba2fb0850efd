package ir.bridatix.photoeditor.HarkUtilis.Listeners;

import ir.bridatix.photoeditor.Models.Article;

import java.util.List;

/**
 * Returns the categoryId together with each page of articles that is delivered.
 */
public interface OnGetArticlesPagination {
    void onSuccess(int categoryId,List<Article> articles);
    void onFailed(int error_code, String error,String message);
    void onNoInternetConnection();
}
