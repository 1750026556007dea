/*
 * Loads the image file named by the "img_show" extra into the full-screen view with Glide; with no
 * extra, the view stays empty.
 */
package com.zennolix.fingerprint.applockforall.privacy.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zennolix.fingerprint.applockforall.privacy.R;

import java.io.File;

/**
 * Shows one intruder selfie, the file path given in extra "img_show", full screen.
 */
public class SelfieCameraFullScreenImage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfie_full_screen);
        ImageView ivFullImage = findViewById(R.id.ivFullImage);
        String mPath = getIntent().getStringExtra("img_show");
        if (mPath != null) {
            // Glide.with(this) ties the load to this activity's lifecycle and decodes the file off
            // the main thread.
            Glide.with(this).load(new File(mPath)).into(ivFullImage);
        }
    }
}
