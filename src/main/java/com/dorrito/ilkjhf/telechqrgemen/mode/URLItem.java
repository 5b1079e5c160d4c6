/*
 * Holds a page's title and URL together with a flag. isBookmark is true only for the value 1, so
 * any other value counts as history.
 */
package com.dorrito.ilkjhf.telechqrgemen.mode;

/**
 * A history entry (bookmark 0) or a bookmark (bookmark 1).
 */
public class URLItem {
    private String title;
    private String url;
    private int bookmark;

    public URLItem(String title, String url, int bookmark) {
        this.title = title;
        this.url = url;
        this.bookmark = bookmark;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isBookmark() {
        return bookmark == 1;
    }
}
