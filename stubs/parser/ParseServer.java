// Small working replacement for the parse service at http://parser.example/ (not to be had):
// for /?url=PAGE it fetches PAGE and answers an HTML page with one <a href> per video found there
// (<video src>, <source src>, an og:video meta), its text a label. Start it with
// "mvn -q compile exec:java -Dexec.mainClass=parser.ParseServer -Dexec.args=PORT" and point the app
// at it with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT.
package parser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashSet;
import java.util.Set;

public class ParseServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Parse service on port " + server.getAddress().getPort());
    }

    /** Starts the service on the port (0: any free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getRawQuery();
                int status = 200;
                String answer;
                if (query == null || !query.startsWith("url=")) {
                    status = 400;
                    answer = "Give the page as ?url=PAGE";
                } else {
                    try {
                        answer = videoLinks(URLDecoder.decode(query.substring(4), "UTF-8"));
                    } catch (IOException | IllegalArgumentException e) {
                        status = 502;
                        answer = "Cannot read the page: " + e;
                    }
                }
                byte[] body = answer.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    static String videoLinks(String page) throws IOException {
        Document document = Jsoup.connect(page).ignoreContentType(true).get();
        Set<String> videos = new LinkedHashSet<>();
        for (Element source : document.select("video[src], source[src]")) {
            videos.add(source.absUrl("src"));
        }
        for (Element meta : document.select("meta[property=og:video]")) {
            videos.add(meta.absUrl("content"));
        }
        Document answer = Document.createShell(page);
        int number = 0;
        for (String video : videos) {
            if (!video.isEmpty()) answer.body().appendElement("a").attr("href", video).text("Video " + (++number));
        }
        return answer.outerHtml();
    }
}
