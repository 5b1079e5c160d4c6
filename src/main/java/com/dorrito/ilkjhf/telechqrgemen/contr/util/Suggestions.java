package com.dorrito.ilkjhf.telechqrgemen.contr.util;

/**
 * A site shown in the home screen's grid.
 */
public class Suggestions {
    private String name;
    private String url;

    public Suggestions(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
