// Small working replacement for the Vimeo extractor library (not served): it reads the video's player
// config, from the address in the system property "vimeoextractor.config" when it is set ("%s"
// stands for the video id), and gives its progressive streams by quality.
package vimeoextractor;

import java.util.Map;

public class VimeoVideo {
    private final Map<String, String> streams;

    VimeoVideo(Map<String, String> streams) {
        this.streams = streams;
    }

    /** Stream URLs by quality, such as "720p". */
    public Map<String, String> getStreams() {
        return streams;
    }
}
