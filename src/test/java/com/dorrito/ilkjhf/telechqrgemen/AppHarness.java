package com.dorrito.ilkjhf.telechqrgemen;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import com.dorrito.ilkjhf.telechqrgemen.contr.database.HisBookHelper;
import com.dorrito.ilkjhf.telechqrgemen.contr.util.AppConfig;
import com.dorrito.ilkjhf.telechqrgemen.view.SplashActivity;
import com.dorrito.ilkjhf.telechqrgemen.view.TopMainActivity;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, on a fresh database, and serves pages from this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected Application app;
    protected ActivityController<TopMainActivity> mainController;
    private HttpServer server;

    @Before
    public void freshApp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the database helper and the task list are process-wide; each test has its own app
        ReflectionHelpers.setStaticField(HisBookHelper.class, "instance", null);
        TopMainActivity.listAsync.clear();
        AppConfig.AD_NETWORK = "facebook";
        AppConfig.RATE = "0";
        AppConfig.UPDATE = "0";
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("vimeoextractor.config");
    }

    /** SplashActivity, as the launcher starts it, then the screen it opens. */
    protected TopMainActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        mainController = Robolectric.buildActivity(TopMainActivity.class, next).create();
        // the WebView reports each page it loads to the app's clients, as on a device
        shadowOf(mainController.get().wvHome).performSuccessfulPageLoadClientCallbacks();
        return mainController.start().postCreate(null).resume().visible().get();
    }

    /** Types the text in the URL field and presses Go. */
    protected static void go(TopMainActivity main, String text) {
        main.etInput.setText(text);
        main.etInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    protected static void waitForPage(TopMainActivity main, String url) {
        waitFor(() -> url.equals(shadowOf(main.wvHome).getLastLoadedUrl()));
    }

    /** Opens the address and waits until the page has loaded. */
    protected static void visit(TopMainActivity main, String url) {
        go(main, url);
        waitForPage(main, url);
    }

    /** Serves the body at the path on this machine; gives the whole address. */
    protected String serve(String path, final int status, final String contentType, final byte[] body) throws IOException {
        return serve(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    protected String serve(String path, HttpHandler handler) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
            server.start();
        }
        server.createContext(path, handler);
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread's queue until the condition holds, while background work goes on. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
