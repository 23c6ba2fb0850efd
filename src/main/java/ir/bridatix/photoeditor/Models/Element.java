/*
 * Pairs an element's name with its URL and keeps a mutable flag saying whether that element's
 * download has finished. ContentJobsTest waits until the flag is set on every element of a pack
 * before it answers the pack's cover request.
 */
package ir.bridatix.photoeditor.Models;

/**
 * completDownloaded is not a constructor argument, so it starts false.
 */
public class Element {
    String name,URL;
    boolean completDownloaded;

    public Element(String name, String URL) {
        this.name = name;
        this.URL = URL;
    }

    public String getName() {
        return name;
    }

    public String getURL() {
        return URL;
    }

    public boolean isCompletDownloaded() {
        return completDownloaded;
    }

    public void setCompletDownloaded(boolean completDownloaded) {
        this.completDownloaded = completDownloaded;
    }
}
