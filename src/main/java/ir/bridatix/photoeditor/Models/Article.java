/*
 * Holds one article's title, img and url as strings given to the constructor and returned
 * unchanged by its getters.
 */
package ir.bridatix.photoeditor.Models;

public class Article {
    String title,img,url;

    public Article(String title, String img, String url) {
        this.title = title;
        this.img = img;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
