/*
 * Shows the videos of one folder, passed in the launching intent, as a grid and lets the user tick
 * them one at a time or all at once. On the hide button it moves each ticked video into a
 * dot-prefixed folder under the app's external files directory. Adapter taps come back through
 * ClickSelection, which keeps the selection counter, the item flags and the button text in step.
 * The hide button first tries to show an interstitial ad, and each of its branches runs
 * hidePhotoWrapper, either at once or from an ad callback. A background task then moves the files
 * and saves a JSON map of hidden name to original path in shared preferences, and onBackPressed
 * hands the folder model back as the activity result.
 */
package com.zennolix.fingerprint.applockforall.privacy.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.AdsProviders.AdmobAdManager;
import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.adapter.PhotoValutImageListAdapter;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.common.SharedPrefrencesData;
import com.zennolix.fingerprint.applockforall.privacy.modelphotovideo.ImageList;
import com.zennolix.fingerprint.applockforall.privacy.modelphotovideo.ModelFolderImage;
import com.zennolix.fingerprint.applockforall.privacy.utils.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the adapter's callback target and as the click listener for the hide button.
 */
public class VideoValutListofVideoActivity extends BaseActivity implements PhotoValutImageListAdapter.ImageListData, View.OnClickListener {

    private ImageView ivPhotoListBack, ivSelectAll;
    private RelativeLayout rlPhotoList;
    private Activity activity;
    private TextView tvTitleImageList, tvSellectUnSelectAll, tvPhotoHide;
    private RecyclerView rvImageList;
    /**
     * Working list of the folder's items; the adapter is built over this same list, so flag
     * changes made here show once notifyDataSetChanged is called.
     */
    private ArrayList<ImageList> imageLists;
    private PhotoValutImageListAdapter photoValutImageListAdapter;
    /**
     * Folder model read from the "PassClick" extra; onBackPressed sends it back under the same
     * key.
     */
    private ModelFolderImage modelFolderImage;
    /**
     * The number of selected items. It has to stay equal to the count
     * of selected flags in imageLists.
     */
    private int SelectionCount = 0;
    /**
     * isAllSelect true means the next tap on the select-all icon selects everything, false means
     * it clears everything. isPhotoHideUnHideEdit is set when a hide task starts and makes
     * onBackPressed return a result.
     */
    private boolean isAllSelect = true, isPhotoHideUnHideEdit = false;
    private LinearLayout llEmpty;
    private TextView tvEmptyMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_valut_listof_video);
        activity = this;
        // The toolbar views must be looked up first, because InitComponant sets the title and
        // EmptyVisibleGone hides ivSelectAll.
        InitTollBar();
        InitComponant();
    }

    private void InitTollBar() {
        rlPhotoList = findViewById(R.id.rlPhotoList);
        rlPhotoList.setVisibility(View.VISIBLE);
        ivPhotoListBack = findViewById(R.id.ivPhotoListBack);
        tvTitleImageList = findViewById(R.id.tvTitleImageList);
        tvSellectUnSelectAll = findViewById(R.id.tvSellectUnSelectAll);
        ivSelectAll = findViewById(R.id.ivSelectAll);

        ivPhotoListBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Toggles between all and none. Example with 5 items and isAllSelect true: all five flags
        // are set, the counter becomes 5, and CallSelectionCount sees 5 == 5 and keeps isAllSelect
        // false, so the next tap clears.
        ivSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list the tap does nothing, not even a refresh of the counter
                // display.
                if (imageLists.size() > 0) {
                    if (isAllSelect) {
                        isAllSelect = false;
                        for (int i = 0; i < imageLists.size(); i++) {
                            imageLists.get(i).setSelected(true);
                        }
                        SelectionCount = imageLists.size();
                        ivSelectAll.setImageResource(R.drawable.radio_select);

                    } else {
                        isAllSelect = true;
                        for (int i = 0; i < imageLists.size(); i++) {
                            imageLists.get(i).setSelected(false);
                        }
                        SelectionCount = 0;
                        ivSelectAll.setImageResource(R.drawable.radio_unselect);
                    }
                    if (photoValutImageListAdapter != null) {
                        photoValutImageListAdapter.notifyDataSetChanged();
                    }
                    CallSelectionCount();
                }
            }
        });
        // Default title, replaced by the folder name in InitComponant when a model arrives.
        tvTitleImageList.setText(getString(R.string.video_hide));
    }

    private void InitComponant() {
        imageLists = new ArrayList<>();
        rvImageList = findViewById(R.id.rvImageList);
        tvPhotoHide = findViewById(R.id.tvPhotoHide);
        Constant.RecyclerViewGridLayout(activity, rvImageList, 3);

        llEmpty = findViewById(R.id.llEmpty);
        tvEmptyMessage = findViewById(R.id.tvEmptyMessage);
        tvEmptyMessage.setText("Folder is empty");

        tvPhotoHide.setOnClickListener(this);

        Intent data = getIntent();
        if (data != null) {
            modelFolderImage = (ModelFolderImage) data.getSerializableExtra("PassClick");
            // Replaces the list made at the top of this method, so the adapter receives only this
            // folder's items.
            imageLists = new ArrayList<>();
            if (modelFolderImage != null) {
                tvTitleImageList.setText(modelFolderImage.getFolderName());
                // addAll copies references, so selection flags set later change the same ImageList
                // objects the model holds.
                imageLists.addAll(modelFolderImage.getImageLists());
                if (imageLists != null) {
                    if (imageLists.size() > 0) {
                        NotEmptyVisibleGone();
                        photoValutImageListAdapter = new PhotoValutImageListAdapter(activity, imageLists);
                        photoValutImageListAdapter.RegisterInterface(this);
                        rvImageList.setAdapter(photoValutImageListAdapter);
                    } else {
                        EmptyVisibleGone();
                    }
                } else {
                    EmptyVisibleGone();
                }

            } else {
                EmptyVisibleGone();
            }
            // Runs with a counter of 0, which hides the select-all icon again even for a non-empty
            // folder; it reappears after the first tick.
            CallSelectionCount();
        }
    }

    /**
     * Empty state: shows the message and hides the grid, the select-all icon and the hide button.
     */
    private void EmptyVisibleGone() {
        rvImageList.setVisibility(View.GONE);
        llEmpty.setVisibility(View.VISIBLE);
        ivSelectAll.setVisibility(View.GONE);
        tvPhotoHide.setVisibility(View.GONE);
        tvPhotoHide.setVisibility(View.GONE);
    }

    /**
     * Non-empty state, the reverse of EmptyVisibleGone.
     */
    private void NotEmptyVisibleGone() {
        rvImageList.setVisibility(View.VISIBLE);
        llEmpty.setVisibility(View.GONE);
        ivSelectAll.setVisibility(View.VISIBLE);
        tvPhotoHide.setVisibility(View.VISIBLE);
        tvPhotoHide.setVisibility(View.VISIBLE);
    }

    @Override
    public void ClickSelection(int position) {
        if (imageLists.size() > 0) {
            if (imageLists.get(position).isSelected()) {
                SelectionCount--;
                imageLists.get(position).setSelected(false);
            } else {
                SelectionCount++;
                imageLists.get(position).setSelected(true);
            }
            if (photoValutImageListAdapter != null) {
                photoValutImageListAdapter.notifyDataSetChanged();
            }
        }
        CallSelectionCount();
    }

    @Override
    public void ClickImagePath(int position) {

    }

    /**
     * Rebuilds the hide button text and the select-all icon from the counter alone. Example: 3 of
     * 3 ticked shows the selected radio and sets isAllSelect false; 2 of 3 shows the unselected
     * radio and sets it true; 0 hides the icon.
     */
    private void CallSelectionCount() {
        Log.e("SelectionCount", "" + SelectionCount);
        if (SelectionCount == 0) {
            tvPhotoHide.setText(getString(R.string.video_hide));
            ivSelectAll.setVisibility(View.GONE);
        } else {
            ivSelectAll.setVisibility(View.VISIBLE);
            tvPhotoHide.setText(getString(R.string.video_hide) + " (" + SelectionCount + ")");
        }
        // Also true for an empty list with a counter of 0, though the icon is then hidden.
        if (SelectionCount == imageLists.size()) {
            ivSelectAll.setImageResource(R.drawable.radio_select);
            isAllSelect = false;
        } else {
            isAllSelect = true;
            ivSelectAll.setImageResource(R.drawable.radio_unselect);
        }
    }

    @Override
    public void onClick(View v) {
        // In the shown code only the hide button registers this listener; any other view simply
        // goes back.
        switch (v.getId()) {
            case R.id.tvPhotoHide:
                showInterstitialAd();
                break;
            default:
                onBackPressed();
                break;
        }
    }

    private void hidePhotoWithAd() {
        try {
            AdmobAdManager admobAdManager = new AdmobAdManager(VideoValutListofVideoActivity.this);
            if (admobAdManager.getInterstitialAd() != null) {
                if (admobAdManager.getInterstitialAd().isLoaded()) {
                    admobAdManager.showProgress();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            admobAdManager.dismissProgress();
                            admobAdManager.getInterstitialAd().show();
                        }
                    }, 1000);

                    admobAdManager.getInterstitialAd().setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            admobAdManager.dismissProgress();
                            Util.setShowedInterstitialTime();
                            admobAdManager.loadInterstitialAd(VideoValutListofVideoActivity.this, getResources().getString(R.string.interstitial_id));
                            hidePhotoWrapper();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            Log.e("AdmobAdManager", "onAdFailedToLoad_code:" + adError.getCode());
                            Log.e("AdmobAdManager", "onAdFailedToLoad_mesg:" + adError.getMessage());
                            admobAdManager.dismissProgress();
                            hidePhotoWrapper();
                        }
                    });
                } else {
                    admobAdManager.dismissProgress();
                    admobAdManager.loadInterstitialAd(VideoValutListofVideoActivity.this, getResources().getString(R.string.interstitial_id));
                    hidePhotoWrapper();
                }
            } else {
                admobAdManager.dismissProgress();
                admobAdManager.loadInterstitialAd(VideoValutListofVideoActivity.this, getResources().getString(R.string.interstitial_id));
                hidePhotoWrapper();
            }
        } catch (Exception e) {

            Log.e("InterstitialAdException", "showNativeAd: " + e.toString());
            hidePhotoWrapper();
            e.printStackTrace();
        }
    }

    /**
     * A new ad manager is made on each tap. If its interstitial is loaded, it is shown and the
     * hide runs after the ad closes or fails; otherwise a new ad is requested and the hide runs at
     * once.
     */
    private void showInterstitialAd() {
        try {
            AdmobAdManager admobAdManager = new AdmobAdManager(VideoValutListofVideoActivity.this);
            if (admobAdManager.getInterstitialAd() != null) {
                if (admobAdManager.getInterstitialAd().isLoaded()) {
                    admobAdManager.getInterstitialAd().show();
                    admobAdManager.getInterstitialAd().setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            admobAdManager.dismissProgress();
                            // Requests the next interstitial so one may be ready for a later tap.
                            admobAdManager.loadInterstitialAd(VideoValutListofVideoActivity.this, getResources().getString(R.string.interstitial_id));
                            hidePhotoWrapper();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            Log.e("AdmobAdManager", "onAdFailedToLoad_code:" + adError.getCode());
                            Log.e("AdmobAdManager", "onAdFailedToLoad_mesg:" + adError.getMessage());
                            admobAdManager.dismissProgress();
                            hidePhotoWrapper();
                        }
                    });

                } else {
                    admobAdManager.dismissProgress();
                    admobAdManager.loadInterstitialAd(VideoValutListofVideoActivity.this, getResources().getString(R.string.interstitial_id));
                    hidePhotoWrapper();

                }

            } else {
                // have no ad
                admobAdManager.dismissProgress();
                admobAdManager.loadInterstitialAd(VideoValutListofVideoActivity.this, getResources().getString(R.string.interstitial_id));
                hidePhotoWrapper();

            }

        } catch (Exception e) {
            Log.e("InterstitialAdException", "showInterstitialAd: " + e.toString());
            e.printStackTrace();
            // Any exception from the ad code still runs the hide, so the user's request is carried
            // out.
            hidePhotoWrapper();
        }
    }

    /**
     * Skips everything for an empty folder; hidePhoto then checks whether anything is ticked.
     */
    private void hidePhotoWrapper() {
        if (imageLists.size() > 0) {
            hidePhoto();
        }
    }

    /**
     * createImageDir must run first, because it sets Constant.SDCARD_PATH, which the task reads to
     * build target paths.
     */
    public void hidePhoto() {
        createImageDir();
        if (SelectionCount == 0) {
            Constant.ShowCustomToast(activity, getString(R.string.please_select_one_video));
        } else {
            new HidePhotoTask().execute();
        }
    }

    /**
     * Moves every ticked item on a background thread while a blocking spinner shows on the UI
     * thread.
     */
    public class HidePhotoTask extends AsyncTask<Void, String, Void> {
        ProgressDialog progress = new ProgressDialog(activity);
        Gson gson = new Gson();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before any file moves, so leaving afterwards always returns the updated model.
            isPhotoHideUnHideEdit = true;
            progress.setMessage("Loading...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(false);
            // Not cancelable, so the dialog cannot be dismissed while files are being moved.
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Keyed by the file name in the hidden folder, valued by the original absolute path;
            // it starts from the saved map, so earlier runs' files keep their entries.
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            HashMap<String, String> actual_path_new = gson.fromJson(SharedPrefrencesData.GetStringData(Constant.ACTUAL_VIDEO_PATH), type);
            // When the saved JSON gives no map, starts with an empty one.
            if (actual_path_new == null) actual_path_new = new HashMap<>();
            for (int i = 0; i < imageLists.size(); i++) {
                // Checked for each item; with a blank target path no item moves and only a log
                // line is written.
                if (!Constant.SDCARD_PATH.equalsIgnoreCase("")) {
                    boolean isSelection = imageLists.get(i).isSelected();
                    String path = imageLists.get(i).getFilePath();
                    if (isSelection) {
                        File fildFrom = new File(path);
                        // SDCARD_PATH ends with "/", so the file name can be appended directly;
                        // a name already taken there gets a number in front, e.g. "1_v.mp4".
                        File fileDst = new File(Constant.SDCARD_PATH + fildFrom.getName());
                        // Tries numbered names until one is free: if both "v.mp4" and "1_v.mp4"
                        // exist, the loop stops at "2_v.mp4".
                        for (int n = 1; fileDst.exists(); n++) {
                            fileDst = new File(Constant.SDCARD_PATH + n + "_" + fildFrom.getName());
                        }
                        // renameTo reports failure by returning false rather than throwing, for
                        // example when source and target are on different volumes.
                        boolean isRenameSuccess = fildFrom.renameTo(fileDst);
                        if (isRenameSuccess) {
                            try {
                                // Removes the media store row that still points at the old path,
                                // so the video stops showing up in gallery queries. The origin is
                                // recorded first, so it is kept even if this call throws.
                                actual_path_new.put(fileDst.getName(), fildFrom.getAbsolutePath());
                                getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{fildFrom.getPath()});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // Fallback when the rename fails: copy the file, record it, then
                                // drop the media row and the original. If the copy throws, the
                                // original stays where it was and no entry is recorded.
                                copyFile(fildFrom, fileDst);
                                actual_path_new.put(fileDst.getName(), fildFrom.getAbsolutePath());
                                getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{fildFrom.getPath()});
                                // The original is removed only after the copy and the media row
                                // delete have both succeeded.
                                fildFrom.delete();
                                Log.e("rename", "" + isRenameSuccess);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    Log.e("SDCARD_PATH", " Blank");
                }
            }

            // The whole map, old entries included, is written back under one key, replacing the
            // previous value.
            String json = gson.toJson(actual_path_new, type);
            SharedPrefrencesData.SaveStringData(Constant.ACTUAL_VIDEO_PATH, json);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            try {
                if (null != progress && !isFinishing()) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
                // Because the task set isPhotoHideUnHideEdit, this returns the model as the result
                // and closes the screen.
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void createImageDir() {

        // Gives "<external files dir>/.<app name>/.Video/"; the leading dots make both folders
        // hidden in ordinary listings, and the trailing slash lets file names be appended
        // directly.
        String dirPath = getExternalFilesDir(null).getAbsolutePath() + "/." + getString(R.string.app_name_final) + "/." + "Video" + "/";

        Log.e("Final", dirPath);
        // Stored before the folder is created, so the task uses this path even if mkdirs fails.
        Constant.SDCARD_PATH = dirPath;
        File newdir = new File(dirPath);
        if (newdir.exists() && newdir.isDirectory()) {
            System.out.println("Directory exist");
        } else {
            try {
                // mkdirs also creates the missing ".<app name>" parent.
                newdir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Streams src into Dst in 1 KB chunks and returns true, or returns false without touching
     * anything when both name the same absolute path, since opening that file for output would
     * empty the source first.
     */
    private boolean copyFile(File src, File Dst) throws IOException {
        Log.e("SRC_DST==>", "src  " + src + " Dst==" + Dst);

        if (src.getAbsolutePath().equals(Dst.getAbsolutePath())) {
            return false;
        } else {
            // The input is opened before the output, so a missing source throws before any
            // destination file is created.
            FileInputStream in = new FileInputStream(src);
            FileOutputStream out = new FileOutputStream(Dst);

            byte[] buf = new byte[1024];
            int len;
            try {
                // read returns -1 at end of file, which ends the loop.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                in.close();
                out.close();
            }
            return true;
        }

    }

    @Override
    public void onBackPressed() {
        // Without a hide run, the screen just finishes with no result set.
        if (isPhotoHideUnHideEdit) {
            Intent returnIntent = new Intent();
            if (modelFolderImage != null) {
                modelFolderImage.setFolderName(modelFolderImage.getFolderName());
                modelFolderImage.setImageLists(null);
                // Puts the working list, with its current selection flags, back on the model that
                // is returned to the caller.
                modelFolderImage.setImageLists(imageLists);

            } else {
                finish();
            }
            // The caller reads the model back under the same "PassClick" key used to launch this
            // screen.
            returnIntent.putExtra("PassClick", modelFolderImage);
            setResult(RESULT_OK, returnIntent);
            finish();
        } else {
            finish();
        }
    }
}
