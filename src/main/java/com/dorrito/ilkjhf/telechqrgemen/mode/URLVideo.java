package com.dorrito.ilkjhf.telechqrgemen.mode;

/**
 * A video found on the current page; size is its label (for example "2.5 MB" or "720p").
 */
public class URLVideo {
    private String url;
    private String size;

    public URLVideo(String url, String size) {
        this.url = url;
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public String getSize() {
        return size;
    }
}
