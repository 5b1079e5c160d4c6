/*
 * Receives a page parse's outcome: the videos found, or an error message.
 */
package com.dorrito.ilkjhf.telechqrgemen.listen;

import com.dorrito.ilkjhf.telechqrgemen.mode.URLVideo;

import java.util.ArrayList;

public interface OnParseHTMLResultListener {
    void onParseSuccess(ArrayList<URLVideo> listValue);

    void onParseFail(String strErr);
}
