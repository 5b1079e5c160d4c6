// Small working replacement for the Vimeo extractor library (not served): it reads the video's player
// config, from the address in the system property "vimeoextractor.config" when it is set ("%s"
// stands for the video id), and gives its progressive streams by quality.
package vimeoextractor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VimeoExtractor {
    private static final VimeoExtractor INSTANCE = new VimeoExtractor();
    private static final Pattern VIDEO_ID = Pattern.compile("vimeo\\.com/(?:.*/)?(\\d+)");

    public static VimeoExtractor getInstance() {
        return INSTANCE;
    }

    /** Answers on a worker thread: onSuccess with the streams, or onFailure. */
    public void fetchVideoWithURL(final String videoUrl, final String referer, final OnVimeoExtractionListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                VimeoVideo video;
                try {
                    video = fetch(videoUrl, referer);
                } catch (Exception e) {
                    listener.onFailure(e);
                    return;
                }
                listener.onSuccess(video);
            }
        }).start();
    }

    private VimeoVideo fetch(String videoUrl, String referer) throws IOException, org.json.JSONException {
        Matcher matcher = VIDEO_ID.matcher(videoUrl);
        if (!matcher.find()) throw new IOException("No Vimeo video id in " + videoUrl);
        String address = System.getProperty("vimeoextractor.config", "https://player.vimeo.com/video/%s/config");
        HttpURLConnection connection = (HttpURLConnection) new URL(String.format(address, matcher.group(1))).openConnection();
        if (referer != null) connection.setRequestProperty("Referer", referer);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("Player config answered " + connection.getResponseCode());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) body.write(buffer, 0, read);
        }
        JSONArray progressive = new JSONObject(body.toString("UTF-8"))
                .getJSONObject("request").getJSONObject("files").getJSONArray("progressive");
        Map<String, String> streams = new HashMap<>();
        for (int i = 0; i < progressive.length(); i++) {
            JSONObject stream = progressive.getJSONObject(i);
            streams.put(stream.getString("quality"), stream.getString("url"));
        }
        if (streams.isEmpty()) throw new IOException("No progressive stream");
        return new VimeoVideo(streams);
    }
}
