package com.dorrito.ilkjhf.telechqrgemen.contr.util;

import com.dorrito.ilkjhf.telechqrgemen.mode.URLVideo;

import java.util.ArrayList;

public class MyArrayList {
    /**
     * True when a video with the same URL is already in the list.
     */
    public static boolean CheckExist(ArrayList<URLVideo> list, URLVideo video) {
        for (URLVideo item : list) {
            if (item.getUrl().equals(video.getUrl())) return true;
        }
        return false;
    }
}
