/*
 * Fetches the address given as the first argument on a background thread and turns every anchor
 * that has an href into a URLVideo, holding the link's absolute address and its text.
 * onPostExecute then reports the list or the error to the listener on the main thread.
 */
package com.dorrito.ilkjhf.telechqrgemen.networ;

import android.os.AsyncTask;

import com.dorrito.ilkjhf.telechqrgemen.listen.OnParseHTMLResultListener;
import com.dorrito.ilkjhf.telechqrgemen.mode.URLVideo;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Asks the parse service for the videos of a page: its answer holds one link per video, the
 * link's text being the video's label.
 */
public class JsoupParseVideo extends AsyncTask<String, Void, ArrayList<URLVideo>> {
    private OnParseHTMLResultListener listener;
    private String error;

    public void setOnParseHTMLResultListener(OnParseHTMLResultListener listener) {
        this.listener = listener;
    }

    @Override
    public ArrayList<URLVideo> doInBackground(String... url) {
        ArrayList<URLVideo> list = new ArrayList<>();
        try {
            Document document = Jsoup.connect(url[0]).get();
            for (Element link : document.select("a[href]")) {
                list.add(new URLVideo(link.absUrl("href"), link.text()));
            }
            // An empty result counts as a failure, so the listener gets "No video found" and never
            // an empty success.
            if (list.isEmpty()) error = "No video found";
        } catch (IOException e) {
            error = e.toString();
        }
        return list;
    }

    @Override
    public void onPostExecute(ArrayList<URLVideo> list) {
        // If no listener was set, the result is dropped.
        if (listener == null) return;
        // An error, set either by an IOException or by an empty result, takes precedence over the
        // list.
        if (error != null) listener.onParseFail(error);
        else listener.onParseSuccess(list);
    }
}
