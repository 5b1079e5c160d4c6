/*
 * Reads a media file's length in milliseconds with MediaMetadataRetriever. A missing duration, an
 * unreadable source or a value that won't parse all give 0.
 */
package com.dorrito.ilkjhf.telechqrgemen.contr.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

public class VideoControl {
    /**
     * The video's length in milliseconds, or 0 when it can't be read.
     */
    public static long getDuration(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            // The retriever reports the duration as text, so "65000" becomes 65000 ms.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        }
    }
}
