// Small working replacement for the Vimeo extractor library (not served): it reads the video's player
// config, from the address in the system property "vimeoextractor.config" when it is set ("%s"
// stands for the video id), and gives its progressive streams by quality.
package vimeoextractor;

public interface OnVimeoExtractionListener {
    void onSuccess(VimeoVideo video);

    void onFailure(Throwable throwable);
}
