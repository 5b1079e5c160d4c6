/*
 * Checks how the main screen finds downloadable videos: resources that the WebView loads, the page
 * bridge, an HTML parse service reached through a local proxy, and a per-quality config lookup.
 * Each test feeds events straight into the WebView's client or calls the screen's methods. It then
 * compares main.listVideos, which listed() renders as one "size url" line per entry.
 */
package com.dorrito.ilkjhf.telechqrgemen;

import android.webkit.WebViewClient;

import com.dorrito.ilkjhf.telechqrgemen.listen.OnParseHTMLResultListener;
import com.dorrito.ilkjhf.telechqrgemen.mode.URLVideo;
import com.dorrito.ilkjhf.telechqrgemen.networ.JsoupParseVideo;
import com.dorrito.ilkjhf.telechqrgemen.view.TopMainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import parser.ParseServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class VideoDetectionTest extends AppHarness {
    /**
     * 300 × 1024 = 307,200 bytes, which the list shows as "0.2 MB"; the byte contents do not
     * matter.
     */
    private static final byte[] VIDEO = new byte[300 * 1024];

    private static WebViewClient client(TopMainActivity main) {
        return shadowOf(main.wvHome).getWebViewClient();
    }

    private static String listed(TopMainActivity main) {
        StringBuilder list = new StringBuilder();
        for (URLVideo video : main.listVideos) list.append(video.getSize()).append(' ').append(video.getUrl()).append('\n');
        return list.toString();
    }

    @Test
    public void pageResourceServedAsVideoIsListedWithItsSize() throws Exception {
        String page = serve("/page", 200, "text/html", "<html>page</html>".getBytes());
        String clip = serve("/clip", 200, "video/mp4", VIDEO);
        AtomicInteger styleServed = new AtomicInteger();
        // Sent without a Content-Type header though its body is video-sized; the counter proves
        // the resource was fetched, so its absence from the list is a real rejection.
        String style = serve("/style.css", exchange -> {
            exchange.sendResponseHeaders(200, VIDEO.length);
            exchange.getResponseBody().write(VIDEO);
            exchange.close();
            styleServed.incrementAndGet();
        });
        TopMainActivity main = launch();
        visit(main, page);

        client(main).onLoadResource(main.wvHome, style);
        client(main).onLoadResource(main.wvHome, clip);
        // The same clip loaded twice must still yield one row.
        client(main).onLoadResource(main.wvHome, clip);

        waitFor(() -> main.listVideos.size() > 0 && styleServed.get() > 0);
        // waitFor stops at the first listed video, so this pause and idle let the duplicate and
        // style checks finish before the list is compared.
        Thread.sleep(200);
        idle();
        assertEquals("0.2 MB " + clip + "\n", listed(main));
    }

    @Test
    public void videosOverTheFloorAreListedOnce() throws Exception {
        String clip = serve("/clip", 200, "video/mp4", VIDEO);
        // 150 × 1024 = 153,600 bytes is below the size floor, while 307,200 is above it, so only
        // clip is listed.
        String small = serve("/small", 200, "video/mp4", new byte[150 * 1024]);
        TopMainActivity main = launch();

        main.addListVideo(small);
        main.addListVideo(clip);
        main.addListVideo(clip);

        assertEquals("0.2 MB " + clip + "\n", listed(main));
    }

    @Test
    public void facebookBridgeListsVideosOfFacebookPagesOnly() throws Exception {
        String clip = serve("/clip", 200, "video/mp4", VIDEO);
        TopMainActivity main = launch();

        // A host that only starts with the site's name does not count, and a file URL is not
        // listed even on the mobile site, so neither call may add a row.
        client(main).doUpdateVisitedHistory(main.wvHome, "https://facebook.com.example/watch", false);
        main.processVideo(clip, "1");
        client(main).doUpdateVisitedHistory(main.wvHome, "https://m.facebook.com/watch", false);
        main.processVideo("file:///sdcard/clip.mp4", "2");
        assertEquals("", listed(main));

        main.processVideo(clip, "3");
        // Once the visited URL is on the real mobile host, a served clip is listed, and that check
        // completes asynchronously.
        waitFor(() -> main.listVideos.size() == 1);
        assertEquals("0.2 MB " + clip + "\n", listed(main));
    }

    @Test
    public void parseServiceListsTheVideosOfADailymotionPage() throws Exception {
        String base = serve("/dailymotion.com/", 200, "text/html", ("<html><head>"
                + "<meta property=\"og:video\" content=\"/media/c.mp4\"></head><body>"
                + "<video src=\"/media/a.mp4\"></video><video><source src=\"b.mp4\"></video>"
                + "</body></html>").getBytes());
        String page = base + "video/x1";
        // The page is served under a path named after the site, so host is everything before that
        // path: the local server's scheme and authority.
        String host = base.substring(0, base.indexOf("/dailymotion.com/"));
        HttpServer parseService = ParseServer.start(0);
        // These JVM-wide properties make plain-HTTP connections opened through java.net use the
        // local parse service as their proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(parseService.getAddress().getPort()));
        try {
            TopMainActivity main = launch();

            client(main).doUpdateVisitedHistory(main.wvHome, page, false);

            waitFor(() -> main.listVideos.size() == 3);
            // Relative sources resolve against the page: "/media/a.mp4" becomes host plus
            // "/media/a.mp4", "b.mp4" against base plus "video/x1" becomes base plus
            // "video/b.mp4", and the og:video entry comes last, the three named Video 1 to 3.
            assertEquals("Video 1 " + host + "/media/a.mp4\nVideo 2 " + base + "video/b.mp4\nVideo 3 " + host + "/media/c.mp4\n", listed(main));

            // another page, then the same page again
            main.wvHome.loadUrl(host + "/other");
            // After moving away and back, reporting the same page again must list its three videos
            // again.
            main.wvHome.loadUrl(page);
            idle();
            client(main).doUpdateVisitedHistory(main.wvHome, page, false);
            waitFor(() -> main.listVideos.size() == 3);
        } finally {
            parseService.stop(0);
        }
    }

    @Test
    public void pageWithoutVideosIsAParseFailure() throws Exception {
        String page = serve("/soundcloud.com/track", 200, "text/html", "<html><p>no video</p></html>".getBytes());
        HttpServer parseService = ParseServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(parseService.getAddress().getPort()));
        AtomicReference<String> failure = new AtomicReference<>();
        JsoupParseVideo parse = new JsoupParseVideo();
        parse.setOnParseHTMLResultListener(new OnParseHTMLResultListener() {
            @Override
            public void onParseSuccess(ArrayList<URLVideo> listValue) {
                failure.set("listed " + listValue.size());
            }

            @Override
            public void onParseFail(String strErr) {
                failure.set(strErr);
            }
        });
        try {
            // The page URL goes to the parse service as its url parameter. A page with no video
            // must reach onParseFail with "No video found"; onParseSuccess would record a list
            // size instead, so the assertion would still fail.
            parse.execute("http://parser.example/?url=" + page);
            waitFor(() -> failure.get() != null);
            assertEquals("No video found", failure.get());
        } finally {
            parseService.stop(0);
        }
    }

    @Test
    public void vimeoPageListsOneEntryPerQuality() throws Exception {
        String config = serve("/video/76979871/config", 200, "application/json", ("{\"request\":{\"files\":{\"progressive\":["
                + "{\"quality\":\"360p\",\"url\":\"http://cdn.test/360.mp4\"},{\"quality\":\"1080p\",\"url\":\"http://cdn.test/1080.mp4\"},"
                + "{\"quality\":\"540p\",\"url\":\"http://cdn.test/540.mp4\"},{\"quality\":\"720p\",\"url\":\"http://cdn.test/720.mp4\"}]}}}").getBytes());
        // The config URL becomes a template with %s in place of the id, so the lookup for the id
        // in the visited URL fetches this local config.
        System.setProperty("vimeoextractor.config", config.replace("76979871", "%s"));
        TopMainActivity main = launch();

        client(main).doUpdateVisitedHistory(main.wvHome, "https://vimeo.com/76979871", false);

        waitFor(() -> main.listVideos.size() == 4);
        // Entries come out ordered from highest to lowest quality, 1080p first, though the config
        // lists 360p first.
        assertEquals("1080p http://cdn.test/1080.mp4\n720p http://cdn.test/720.mp4\n"
                + "540p http://cdn.test/540.mp4\n360p http://cdn.test/360.mp4\n", listed(main));
    }
}
