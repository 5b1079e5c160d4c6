/*
 * Forwards to TopMainActivity and finishes itself, so pressing back from the browser doesn't
 * return to this screen.
 */
package com.dorrito.ilkjhf.telechqrgemen.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher: opens the browser's home screen.
 */
public class SplashActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, TopMainActivity.class));
        finish();
    }
}
