/*
 * Shows a full-screen promotion for a gallery app: a fixed description, a Play Store logo loaded
 * through Glide, a close button that finishes the activity and a banner that opens the app's store
 * listing.
 */
package com.zennolix.fingerprint.applockforall.privacy.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.bumptech.glide.Glide;

import java.util.Random;

public class ActivityCusomAd extends Activity implements View.OnClickListener {
    ImageView closebtn, playlogo,iv_appicon;
    TextView lbl_appname,lbl_desc;
     RelativeLayout relopenad;
    Random random = new Random();
    int GetAdsNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.customadslayout);

        relopenad = findViewById(R.id.relopenad);
        closebtn = findViewById(R.id.closebtn);
        playlogo = findViewById(R.id.playlogo);
        iv_appicon = findViewById(R.id.iv_appicon);
        lbl_appname = findViewById(R.id.lbl_appname);
        lbl_desc = findViewById(R.id.lbl_desc);

        closebtn.setOnClickListener(this);
        relopenad.setOnClickListener(this);

        lbl_desc.setText("\"Gallery\" is an excellent, feature-rich app for organising your photos. Password-protect your photos, organise them, display them slide-show style, transfer photos to and from your device and other devices, and share photos via email or social networks.");
        // Glide.with(this) ties the load to this activity's lifecycle, and centerCrop scales the
        // image to fill playlogo.
        Glide.with(this).load(R.drawable.animation_google_play).centerCrop().into(playlogo);

    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        // Only the two views given this listener reach here; any other ID matches no case and does
        // nothing.
        switch (view.getId()) {
            case R.id.closebtn:
                finish();
                break;
            case R.id.relopenad:
                 OpenAds();
                break;
        }
    }



    public void OpenAds() {
        try {
            // The market URI opens the Play Store app; if no activity can handle it, the catch
            // retries with the https listing, which a browser can open.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=photography.blackgallery.android")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=photography.blackgallery.android")));
        }
    }

}
