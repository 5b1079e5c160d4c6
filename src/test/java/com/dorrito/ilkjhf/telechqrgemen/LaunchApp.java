/*
 * Starts the main screen and prints what a user first sees: the URL field hint, the suggested site
 * names, the label of each bottom-bar button and whether the download button is visible. It then
 * renders the whole window into a PNG file.
 */
package com.dorrito.ilkjhf.telechqrgemen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.allvideosdownloader.playtube.videoder.videotube.R;
import com.dorrito.ilkjhf.telechqrgemen.contr.util.Suggestions;
import com.dorrito.ilkjhf.telechqrgemen.view.TopMainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start: opens the app from the launcher, prints its home screen and draws it to
 * target/home-screen.png. Not part of the default test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppHarness {
    @Test
    public void start() throws IOException {
        TopMainActivity main = launch();
        System.out.println("URL field: \"" + main.etInput.getHint() + "\"");
        StringBuilder sites = new StringBuilder();
        for (Suggestions site : main.arrSuggestion) sites.append(site.getName().trim()).append("  ");
        System.out.println("Suggestions: " + sites);
        StringBuilder bar = new StringBuilder();
        for (int id : new int[]{R.id.llDownload, R.id.llHistory, R.id.llSettings, R.id.llRate}) {
            // Each bar item is a ViewGroup whose first child is taken as its TextView label.
            bar.append(((TextView) ((android.view.ViewGroup) main.findViewById(id)).getChildAt(0)).getText()).append("  ");
        }
        System.out.println("Bottom bar: " + bar);
        System.out.println("Download button shown: " + (main.findViewById(R.id.fabDownload).getVisibility() == View.VISIBLE));

        // The suggestion grid adds its children after launch, so drawing any earlier would leave
        // it empty in the picture.
        waitFor(() -> main.gvSuggesstion.getChildCount() > 0);
        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; under the native graphics mode set on
        // the class, drawing produces real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen drawn to " + png.getAbsolutePath());
    }
}
