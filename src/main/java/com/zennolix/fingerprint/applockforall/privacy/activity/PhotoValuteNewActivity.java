/*
 * Lists the device's images grouped by their MediaStore bucket, with a leading "All" group, so the
 * user can pick a folder to open in PhotoValutListofImageActivity. onCreate wires the toolbar and
 * views, loads a banner ad and requests storage read and write permission through Dexter. Only
 * when both are granted does a background thread query MediaStore, build modelFolderImages and
 * hand the list to PhotoValutAdapter on the UI thread. A folder tap passes the chosen group
 * through the static Constant.passClick and starts the list screen for a result. A RESULT_OK from
 * that screen closes this one with RESULT_OK too.
 */
package com.zennolix.fingerprint.applockforall.privacy.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class PhotoValuteNewActivity extends BaseActivity implements PhotoValutAdapter.FolderNameWithImage {
    private Activity activity;

    private ImageView ivBack;
    private TextView tvTitle;
    private RecyclerView rvPhotoValut;
    private LinearLayout llEmpty;
    private ImageView ivEmptyImage;
    private TextView tvEmptyMessage;
    private RelativeLayout ad_view_container;
    ProgressBar progress_bar;

    private PhotoValutAdapter photoValutAdapter;
    /**
     * Replaced by a new list at the start of each load, then read on the UI thread and by
     * ClickFolder. Index 0 is always the "All" group when the list is non-empty.
     */
    private ArrayList<ModelFolderImage> modelFolderImages;

    /**
     * Scratch flag for the folder search in getAllImage. It is reset on every scan of the group
     * list.
     */
    private boolean boolean_folder = false;
    /**
     * Request code that identifies the folder screen's result in onActivityResult.
     */
    private int BACK_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_valute_new);
        activity = this;
        InitTollBar();
        InitComponant();
    }

    private void InitTollBar() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tvTitle.setText(getString(R.string.photo_hide));
    }

    private void InitComponant() {
        modelFolderImages = new ArrayList<>();
        rvPhotoValut = (RecyclerView) findViewById(R.id.rvPhotoValut);
        llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
        ivEmptyImage = (ImageView) findViewById(R.id.ivEmptyImage);
        tvEmptyMessage = (TextView) findViewById(R.id.tvEmptyMessage);
        ad_view_container = findViewById(R.id.ad_view_container);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        showBannerAd();

        ivEmptyImage.setImageResource(R.drawable.ic_empty_image);
        tvEmptyMessage.setText(getString(R.string.empty_photo_hide));

        Constant.RecyclerViewLinearLayout(activity, rvPhotoValut);
        CallReadWritePermission();
    }

    private void showBannerAd() {
        try {
            AdmobAdManager admobAdManager = new AdmobAdManager(this);
            admobAdManager.LoadBanner(this,
                    ad_view_container, getResources().getString(R.string.banner_id), new AdEventListener() {
                        @Override
                        public void onAdLoaded() {

                            ad_view_container.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadError(String error_code) {
                            Log.e("AdmobAdManager", "onLoadError_code:" + error_code);
                            // Ad request failed.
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
     * If both permissions are granted, the images load. If either is permanently denied, a toast
     * points to settings. Otherwise the request is made again at once, so the user is asked until
     * they grant or permanently deny.
     */
    private void CallReadWritePermission() {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    FunctionGetAllGallary();
                } else if (report.isAnyPermissionPermanentlyDenied()) {
                    Constant.ShowCustomToast(activity, getString(R.string.enable_permission_setting));
                } else {
                    CallReadWritePermission();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues straight to the system dialog without showing a custom rationale
                // first.
                token.continuePermissionRequest();
            }
        }).onSameThread().check();


    }

    /**
     * The progress bar is shown here on the UI thread and hidden by the runOnUiThread block at the
     * end of getAllImage.
     */
    private void FunctionGetAllGallary() {

        progress_bar.setVisibility(View.VISIBLE);

        Thread thread = new Thread(this::getAllImage);
        thread.start();
    }

    private void getAllImage() {
        Cursor cursor = null;
        try {
            modelFolderImages = new ArrayList<>();
            Uri imagesUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            // Rows come sorted by bucket name descending, and groups are created on first
            // appearance, so the folders after "All" follow that order.
            cursor = getApplicationContext().getContentResolver().query(imagesUri, projection, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " DESC");

            // If the query returns null or a column is missing, the catch below runs before "All"
            // is added. The list stays empty and the empty view is shown.
            int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            int column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            ArrayList<ImageList> allImageLists = new ArrayList<>();
            // "All" goes in first at index 0 and holds allImageLists, which is filled as rows are
            // read and set on it again after the loop.
            modelFolderImages.add(new ModelFolderImage("All", allImageLists));
            int index = 0;
            while (cursor.moveToNext()) {
                String image;
                image = cursor.getString(column_index_data);
                File file = new File(image);
                // Rows whose file no longer exists on disk are logged and left out of every group.
                if (file.exists()) {
                    Log.e("Column", image);
                    Log.e("Folder", "" + cursor.getString(column_index_folder_name));
                    allImageLists.add(new ImageList(image, false));
                    // A linear search by bucket name starting at index 0. For three rows in
                    // buckets "B", "A", "B", the groups become "All", "B", "A", and the second "B"
                    // image joins index 1.
                    for (int i = 0; i < modelFolderImages.size(); i++) {
                        // Images with no bucket name (e.g. in the storage root) share one group.
                        if (TextUtils.equals(modelFolderImages.get(i).getFolderName(), cursor.getString(column_index_folder_name))) {
                            boolean_folder = true;
                            index = i;
                            break;
                        } else {
                            boolean_folder = false;
                        }
                    }

                    if (boolean_folder) {
                        // Copies the group's images, appends the new one and sets the copy back,
                        // so each group gets a fresh list on every add.
                        ArrayList<ImageList> imageLists = new ArrayList<>();
                        imageLists.addAll(modelFolderImages.get(index).getImageLists());
                        imageLists.add(new ImageList(image, false));
                        modelFolderImages.get(index).setImageLists(imageLists);
                    } else {
                        String folderName = cursor.getString(column_index_folder_name);
                        ArrayList<ImageList> imageLists = new ArrayList<>();
                        imageLists.add(new ImageList(image, false));
                        modelFolderImages.add(new ModelFolderImage(folderName, imageLists));
                    }

                } else {
                    Log.e("IS FileFound", "no   " + file);
                }
            }
            // With no existing files, even the "All" group is removed, so the UI shows the empty
            // view instead of one empty folder.
            if (allImageLists.size() > 0) {
                modelFolderImages.get(0).setImageLists(allImageLists);
            } else {
                modelFolderImages.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Runs whether or not loading failed, so the progress bar is always hidden.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                progress_bar.setVisibility(View.GONE);

                Log.e("PhotoSizeFolder", "" + modelFolderImages.size());

                if (modelFolderImages.size() > 0) {
                    rvPhotoValut.setVisibility(View.VISIBLE);
                    llEmpty.setVisibility(View.GONE);


                    photoValutAdapter = new PhotoValutAdapter(activity, modelFolderImages);
                    photoValutAdapter.RegisterInterface(PhotoValuteNewActivity.this);
                    rvPhotoValut.setAdapter(photoValutAdapter);

                } else {
                    rvPhotoValut.setVisibility(View.GONE);
                    llEmpty.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Called by PhotoValutAdapter with the tapped row. The group and its position travel through
     * the static Constant.passClick rather than the intent.
     */
    @Override
    public void ClickFolder(int position) {

        Log.e("Position", position + "");

        if (modelFolderImages.size() > 0) {
            ModelFolderImage modelFolderImage = modelFolderImages.get(position);
            modelFolderImage.setPosition(position);
            Constant.passClick = modelFolderImage;
            startActivityForResult(new Intent(activity, PhotoValutListofImageActivity.class), BACK_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes a successful result from the folder screen on to this screen's caller and closes
        // this screen.
        if (Activity.RESULT_OK == resultCode && requestCode == BACK_CODE) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
