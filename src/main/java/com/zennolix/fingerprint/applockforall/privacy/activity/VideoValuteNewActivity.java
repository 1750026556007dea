/*
 * Lists the device's videos grouped by folder once storage permission is granted, and opens a
 * chosen folder in a detail screen. onCreate sets up the toolbar, the empty view, a banner ad and
 * the list, then asks for read and write storage permission. Only a full grant runs the MediaStore
 * query that fills modelFolderImages and binds it to a PhotoValutAdapter. The adapter calls back
 * into ClickFolder, which starts VideoValutListofVideoActivity for a result, and an OK result from
 * that screen closes this one with OK too.
 */
package com.zennolix.fingerprint.applockforall.privacy.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.AdsProviders.AdmobAdManager;
import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.adapter.PhotoValutAdapter;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.interfacepkg.AdEventListener;
import com.zennolix.fingerprint.applockforall.privacy.modelphotovideo.ImageList;
import com.zennolix.fingerprint.applockforall.privacy.modelphotovideo.ModelFolderImage;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoValuteNewActivity extends BaseActivity implements PhotoValutAdapter.FolderNameWithImage {

    private ImageView ivBack, ivEmptyImage;
    private TextView tvTitle, tvEmptyMessage;
    private Activity activity;
    private ArrayList<ModelFolderImage> modelFolderImages;
    private RecyclerView rvPhotoValut;
    private PhotoValutAdapter photoValutAdapter;
    private LinearLayout llEmpty;
    /**
     * Set by the folder search for each video: true when an existing entry matched its bucket
     * name. It is a field, so it is overwritten on each pass of the search loop rather than reset
     * per call.
     */
    private boolean boolean_folder = false;
    private RelativeLayout ad_view_container;
    /**
     * Request code for the folder detail screen; onActivityResult reacts only to results that
     * carry this code.
     */
    private int BACK_CODE = 100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_valute_new);
        activity = VideoValuteNewActivity.this;
        InitTollBar();
        InitComponant();
    }

    private void InitTollBar() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvTitle.setText(getString(R.string.video_hide));
    }

    private void InitComponant() {
        modelFolderImages = new ArrayList<>();
        rvPhotoValut = (RecyclerView) findViewById(R.id.rvPhotoValut);
        llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
        tvEmptyMessage = (TextView) findViewById(R.id.tvEmptyMessage);
        ivEmptyImage = (ImageView) findViewById(R.id.ivEmptyImage);
        ivEmptyImage.setImageResource(R.drawable.ic_empty_video);
        ad_view_container = (RelativeLayout) findViewById(R.id.ad_view_container);
        showBannerAd();
        tvEmptyMessage.setText(getString(R.string.empty_video_list));
        Constant.RecyclerViewLinearLayout(activity, rvPhotoValut);
        CallReadWritePermission();
    }
    /**
     * Loads the banner into ad_view_container, showing the container when the ad loads and hiding
     * it on error. Any exception thrown during setup is printed and ignored, so the screen still
     * opens without an ad.
     */
    private void showBannerAd() {
        try {
            AdmobAdManager admobAdManager = new AdmobAdManager(this);
            admobAdManager.LoadBanner(this, ad_view_container, getResources().getString(R.string.banner_id), new AdEventListener() {
                @Override
                public void onAdLoaded() {
                    ad_view_container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadError(String s) {
                    Log.e("AdmobAdManager", "onLoadError_code:" + s);
                    ad_view_container.setVisibility(View.GONE);
                }

                @Override
                public void onAdClosed() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Requests both storage permissions through Dexter. A full grant loads the videos, and a
     * permanent denial only shows a toast pointing to settings, so the list is never loaded. Any
     * other denial calls this method again, so the dialog repeats until the user grants or
     * permanently denies.
     */
    private void CallReadWritePermission() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            FunctionGetAllGallaryViseo();
                        } else if (report.isAnyPermissionPermanentlyDenied()) {
                            Constant.ShowCustomToast(activity, getString(R.string.enable_permission_setting));
                        } else {
                            CallReadWritePermission();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the request without showing a rationale of its own, so the
                        // system dialog appears again.
                        token.continuePermissionRequest();
                    }
                }).
                onSameThread()
                .check();
    }

    /**
     * Rebuilds modelFolderImages from MediaStore videos, newest DATE_TAKEN first, and skips rows
     * whose file no longer exists. Entry 0 is an "All" folder holding every existing video. After
     * it comes one entry per bucket name, in order of first appearance, with a null bucket
     * collected under "Other". Example: rows a.mp4 (Camera), b.mp4 (null), c.mp4 (Camera) give
     * All[a,b,c], Camera[a,c], Other[b].
     */
    private void FunctionGetAllGallaryViseo() {
        modelFolderImages = new ArrayList<ModelFolderImage>();

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media._ID, MediaStore.Video.Thumbnails.DATA};

        Cursor cursor = getApplicationContext().getContentResolver().query(uri, projection, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");

        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent from the
        // cursor, so these four lookups must match the projection above.
        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        int column_id = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        int thum = cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA);
        ArrayList<ImageList> ImageListIArrayList = new ArrayList<>();

        // The "All" entry is added whenever the query returns rows, before any file is checked, so
        // it sits at index 0 and is the first entry the search loop compares.
        if (cursor.getCount() > 0) {
            modelFolderImages.add(new ModelFolderImage("All", ImageListIArrayList));
        }
        // index of the folder matched for the current video
        int folderIndex = 0;
        while (cursor.moveToNext()) {
            String absolutePathOfVideo = cursor.getString(column_index_data);
            File videoFile = new File(absolutePathOfVideo);
            // A row whose path no longer points to a file is only logged and never reaches any
            // folder.
            if (videoFile.exists()) {
                Log.e("Column", absolutePathOfVideo);
                if (cursor.getString(column_index_folder_name) != null) {
                    Log.e("Folder", cursor.getString(column_index_folder_name));
                } else {
                    Log.e("Folder", "Null;");
                }
                Log.e("column_id", cursor.getString(column_id));
                Log.e("thum", cursor.getString(thum));
                // Every existing video goes into this one list, which backs the "All" entry.
                ImageListIArrayList.add(new ImageList(absolutePathOfVideo, false));

                // Linear search by bucket name; on a match folderIndex holds that index for the
                // append below. A video with no bucket name is looked up as "Other".
                for (int i = 0; i < modelFolderImages.size(); i++) {
                    if (modelFolderImages.get(i).getFolderName().equals(cursor.getString(column_index_folder_name) != null ? cursor.getString(column_index_folder_name) : "Other")) {
                        folderIndex = i;
                        boolean_folder = true;
                        break;
                    } else {
                        boolean_folder = false;
                    }
                }

                // A matched folder gets a fresh list holding its old items plus this video, and
                // that list replaces the old one through setImageLists.
                if (boolean_folder) {
                    ArrayList<ImageList> secList = new ArrayList<ImageList>();
                    secList.addAll(modelFolderImages.get(folderIndex).getImageLists());
                    secList.add(new ImageList(absolutePathOfVideo, false));
                    modelFolderImages.get(folderIndex).setImageLists(secList);

                } else {
                    // With no match, a new folder entry is appended with this video as its only
                    // item, named by the bucket or "Other".
                    String folderName = "";
                    if (cursor.getString(column_index_folder_name) != null) {
                        folderName = cursor.getString(column_index_folder_name);
                    } else {
                        folderName = "Other";
                    }
                    ArrayList<ImageList> secList = new ArrayList<ImageList>();
                    secList.add(new ImageList(absolutePathOfVideo, false));
                    modelFolderImages.add(new ModelFolderImage(folderName, secList));
                }

                // Keeps entry 0 pointing at the shared list, which holds every video seen so far.
                if (ImageListIArrayList.size() > 0) {
                    modelFolderImages.get(0).setImageLists(ImageListIArrayList);
                } else {
                    modelFolderImages.clear();
                }
            } else {
                Log.e("IS FileFound", "no   " + videoFile);
            }
        }
        // The cursor is closed before the views are updated; no rows are read after this point.
        cursor.close();
        // A non-empty list gets a new adapter, registered to this activity so that folder taps
        // come back to ClickFolder.
        if (modelFolderImages.size() > 0) {
            rvPhotoValut.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            photoValutAdapter = new PhotoValutAdapter(activity, modelFolderImages);
            photoValutAdapter.RegisterInterface(this);
            rvPhotoValut.setAdapter(photoValutAdapter);
        } else {
            rvPhotoValut.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void ClickFolder(int Position) {
        Log.e("Position", "" + Position);
        if (modelFolderImages.size() > 0) {
            ModelFolderImage modelImageLists = modelFolderImages.get(Position);
            modelImageLists.setPosition(Position);
            Intent VideoPositionIntent = new Intent(activity, VideoValutListofVideoActivity.class);
            VideoPositionIntent.putExtra("PassClick", modelImageLists);
            startActivityForResult(VideoPositionIntent, BACK_CODE);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (requestCode == BACK_CODE) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
