/*
 * Shows the images of one folder, taken from Constant.passClick, in a grid where the user picks
 * photos and then moves the picked files into a hidden folder under the app's external files
 * directory. Taps on items and on the select-all icon change each ImageList's selected flag
 * together with SelectionCount, and CallSelectionCount redraws the hide button label and the
 * select-all icon from that count. Pressing the hide button first tries to show an interstitial
 * ad; hiding starts once the ad closes or fails, or at once when no ad is loaded or an exception
 * is thrown. HidePhotoTask moves the files off the UI thread, saves a map from hidden name to
 * original path as JSON in shared preferences, and then returns the updated folder model to the
 * caller as the activity result.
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
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the adapter's ImageListData callback, so item taps from PhotoValutImageListAdapter
 * arrive in ClickSelection and ClickImagePath, and as the click listener for the hide button.
 */
public class PhotoValutListofImageActivity extends BaseActivity implements PhotoValutImageListAdapter.ImageListData, View.OnClickListener {
    private RecyclerView rvImageList;
    private Activity activity;
    private TextView tvEmptyMessage;
    private LinearLayout llEmpty;


    private PhotoValutImageListAdapter photoValutImageListAdapter;


    private RelativeLayout rlPhotoList;
    private ImageView ivPhotoListBack,ivSelectAll;
    private TextView tvTitleImageList,tvSellectUnSelectAll;

    /**
     * Filled from the folder model in InitComponant and passed to the adapter; the selected flags
     * on its items decide both what HidePhotoTask moves and what the select-all icon shows.
     */
    private ArrayList<ImageList> imageLists;
    private ModelFolderImage modelFolderImage;
    /**
     * The number of selected images. Every change to an
     * item's selected flag must adjust it by the same amount, because the button label and the
     * select-all icon depend on it.
     */
    private int SelectionCount=0;
    private TextView tvPhotoHide;
    /**
     * When true, the next tap on ivSelectAll selects every item; when false, it clears them all.
     * CallSelectionCount resets it from the count after each change.
     */
    private boolean isAllSelect=true;
    private LinearLayout ivShowFullScreenImage;
    /**
     * Set by HidePhotoTask before any file moves; onBackPressed returns a result to the caller
     * only when it is true.
     */
    private boolean isPhotoHideUnHideEdit=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_valut_listof_image);
        activity=this;

        // InitTollBar must run first, because InitComponant and CallSelectionCount use ivSelectAll
        // and tvTitleImageList, which are looked up there.
        InitTollBar();
        InitComponant();
        Log.e("PhotoValutListo","  "+"xadad");
    }
    private void InitTollBar() {
        rlPhotoList=(RelativeLayout)findViewById(R.id.rlPhotoList);
        rlPhotoList.setVisibility(View.VISIBLE);

        ivPhotoListBack=(ImageView)findViewById(R.id.ivPhotoListBack);
        tvTitleImageList=(TextView)findViewById(R.id.tvTitleImageList);
        tvSellectUnSelectAll=(TextView)findViewById(R.id.tvSellectUnSelectAll);
        ivSelectAll=(ImageView)findViewById(R.id.ivSelectAll);


        ivPhotoListBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list the tap does nothing. Example with 4 items and isAllSelect
                // true: all four become selected, SelectionCount becomes 4 and the icon turns to
                // radio_select; the next tap clears them and sets the count back to 0.
                if(imageLists.size()>0){
                    if(isAllSelect==true) {
                        isAllSelect = false;
                        for(int i=0;i<imageLists.size();i++) {
                            imageLists.get(i).setSelected(true);
                        }
                        SelectionCount=imageLists.size();
                        ivSelectAll.setImageResource(R.drawable.radio_select);
                    }else {
                        isAllSelect = true;
                        for(int i=0;i<imageLists.size();i++) {
                            imageLists.get(i).setSelected(false);
                        }
                        SelectionCount=0;

                        ivSelectAll.setImageResource(R.drawable.radio_unselect);
                    }

                    if(photoValutImageListAdapter!=null){
                        photoValutImageListAdapter.notifyDataSetChanged();
                    }

                    CallSelectionCount();
                }
            }
        });

        // Default title; InitComponant replaces it with the folder name when a folder model is
        // present.
        tvTitleImageList.setText(getString(R.string.photo_hide));



    }

    private void InitComponant() {
        imageLists=new ArrayList<>();
        rvImageList = (RecyclerView) findViewById(R.id.rvImageList);
        tvPhotoHide=(TextView)findViewById(R.id.tvPhotoHide);
        ivShowFullScreenImage=(LinearLayout)findViewById(R.id.ivShowFullScreenImage);

        Constant.RecyclerViewGridLayout(activity,rvImageList,3);


        //empty
        llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
        tvEmptyMessage = (TextView) findViewById(R.id.tvEmptyMessage);
        tvEmptyMessage.setText("Folder is empty");



        tvPhotoHide.setOnClickListener(this);




        if (getIntent() != null) {
            // The folder is read from the static Constant.passClick, not from the intent extras,
            // so the screen that opens this activity must set it first.
            modelFolderImage= Constant.passClick;
            // A fresh list receives the folder's items; the ImageList objects added are the same
            // references the returned collection holds, so their selected flags are shared with
            // it.
            imageLists=new ArrayList<>();
            if(modelFolderImage!=null){
                tvTitleImageList.setText(modelFolderImage.getFolderName());
                imageLists.addAll(modelFolderImage.getImageLists());
                if (imageLists != null) {
                    // Only a non-empty folder gets an adapter; otherwise
                    // photoValutImageListAdapter stays null, which is why the later
                    // notifyDataSetChanged calls check for null.
                    if (imageLists.size() > 0) {
                        rvImageList.setVisibility(View.VISIBLE);
                        llEmpty.setVisibility(View.GONE);
                        ivSelectAll.setVisibility(View.VISIBLE);
                        tvPhotoHide.setVisibility(View.VISIBLE);
                        photoValutImageListAdapter=new PhotoValutImageListAdapter(activity,imageLists);
                        photoValutImageListAdapter.RegisterInterface(PhotoValutListofImageActivity.this);
                        rvImageList.setAdapter(photoValutImageListAdapter);
                    } else {
                        rvImageList.setVisibility(View.GONE);
                        llEmpty.setVisibility(View.VISIBLE);
                        ivSelectAll.setVisibility(View.GONE);
                        tvPhotoHide.setVisibility(View.GONE);
                    }
                } else {
                    rvImageList.setVisibility(View.GONE);
                    llEmpty.setVisibility(View.VISIBLE);
                    ivSelectAll.setVisibility(View.GONE);
                    tvPhotoHide.setVisibility(View.GONE);
                }
            }else {
                rvImageList.setVisibility(View.GONE);
                llEmpty.setVisibility(View.VISIBLE);
                ivSelectAll.setVisibility(View.GONE);
                tvPhotoHide.setVisibility(View.GONE);
            }

            // Runs for empty folders too. With a count of 0 it hides ivSelectAll again, so the
            // select-all icon first appears only after one item is selected.
            CallSelectionCount();

        }
    }

    @Override
    public void ClickImagePath(int position) {
    }

    @Override
    public void ClickSelection(int position) {
        // Toggles one item and moves SelectionCount by one in the same direction, so the count
        // stays equal to the number of selected items. position must be a valid index; the size
        // check only skips empty lists. Example: with 3 of 5 selected, tapping a selected item
        // gives 2.
        if(imageLists.size()>0){
            if(imageLists.get(position).isSelected()){
                SelectionCount=SelectionCount-1;
                imageLists.get(position).setSelected(false);
            }else{
                SelectionCount=SelectionCount+1;
                imageLists.get(position).setSelected(true);
            }

            if(photoValutImageListAdapter!=null){
                photoValutImageListAdapter.notifyDataSetChanged();
            }
        }
        CallSelectionCount();
    }

    /**
     * Derives all selection UI from SelectionCount alone. Example with 5 items: a count of 2 gives
     * the label photo_hide plus " (2)", the unselected icon and isAllSelect true; a count of 5
     * gives the selected icon and isAllSelect false; a count of 0 shows the plain label and hides
     * ivSelectAll.
     */
    private void CallSelectionCount() {
        Log.e("SelectionCount", SelectionCount + "");
        if (SelectionCount == 0) {
            tvPhotoHide.setText(getString(R.string.photo_hide));
            ivSelectAll.setVisibility(View.GONE);
        } else {
            ivSelectAll.setVisibility(View.VISIBLE);
            tvPhotoHide.setText(getString(R.string.photo_hide) + " (" + SelectionCount + ")");
        }

       // With an empty list, 0 equals the size, so the icon is set to selected, but the branch
       // above keeps it hidden.
       if(SelectionCount==imageLists.size()){
           ivSelectAll.setImageResource(R.drawable.radio_select);
           isAllSelect=false;
       }else {
           isAllSelect=true;
           ivSelectAll.setImageResource(R.drawable.radio_unselect);
       }

    }

    public void onClick(View view) {
        int id = view.getId();
        // Only tvPhotoHide is registered with this listener in this activity; any other view id is
        // handled as a back press.
        if (id != R.id.tvPhotoHide) {
            onBackPressed();
        } else {
            showInterstitialAd();
        }
    }

    /**
     * Shows a progress indicator, waits 1000 ms before showing a loaded interstitial, and on close
     * records the show time, requests the next ad and hides. When no ad is ready it requests one
     * and hides straight away; any exception still leads to hidePhotoWrapper.
     */
    private void hidePhotoWithAd() {

        try {

            AdmobAdManager admobAdManager = new AdmobAdManager(PhotoValutListofImageActivity.this);
            if (admobAdManager.getInterstitialAd() != null) {
                if (admobAdManager.getInterstitialAd().isLoaded()) {
                    admobAdManager.showProgress();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            admobAdManager.dismissProgress();
                            admobAdManager.getInterstitialAd().show();
                        }
                    },1000);

                    admobAdManager.getInterstitialAd().setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            admobAdManager.dismissProgress();
                            // Unlike the close handler in showInterstitialAd, this one also
                            // records when the interstitial was shown.
                            Util.setShowedInterstitialTime();
                            admobAdManager.loadInterstitialAd(PhotoValutListofImageActivity.this, getResources().getString(R.string.interstitial_id));
                            hidePhotoWrapper();

                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            Log.e("AdmobAdManager", "onAdFailedToLoad_code:" + loadAdError.getCode());
                            Log.e("AdmobAdManager", "onAdFailedToLoad_mesg:" + loadAdError.getMessage());
                            admobAdManager.dismissProgress();
                            hidePhotoWrapper();
                        }
                    });
                } else {
                    admobAdManager.dismissProgress();
                    admobAdManager.loadInterstitialAd(PhotoValutListofImageActivity.this, getResources().getString(R.string.interstitial_id));
                    hidePhotoWrapper();
                }
            } else {
                admobAdManager.dismissProgress();
                admobAdManager.loadInterstitialAd(PhotoValutListofImageActivity.this, getResources().getString(R.string.interstitial_id));
                hidePhotoWrapper();
            }

        } catch (Exception e) {
            Log.e("InterstitialAdException", "showNativeAd: " + e.toString());
            hidePhotoWrapper();
            e.printStackTrace();
        }
    }


    /**
     * Called from the hide button. When an ad is loaded, hiding waits for the ad's close or
     * load-failure callback; when it is not loaded or the manager has none, a new ad is requested
     * and hiding starts at once. A new AdmobAdManager is built on each call.
     */
    private void showInterstitialAd() {
        try {
            AdmobAdManager admobAdManager = new AdmobAdManager(PhotoValutListofImageActivity.this);
            if (admobAdManager.getInterstitialAd() != null) {
                if (admobAdManager.getInterstitialAd().isLoaded()) {
                    admobAdManager.getInterstitialAd().show();
                    admobAdManager.getInterstitialAd().setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            admobAdManager.dismissProgress();
                            admobAdManager.loadInterstitialAd(PhotoValutListofImageActivity.this, getResources().getString(R.string.interstitial_id));
                            hidePhotoWrapper();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            Log.e("AdmobAdManager", "onAdFailedToLoad_code:" + loadAdError.getCode());
                            Log.e("AdmobAdManager", "onAdFailedToLoad_mesg:" + loadAdError.getMessage());
                            admobAdManager.dismissProgress();
                            hidePhotoWrapper();
                        }
                    });
                } else {
                    admobAdManager.dismissProgress();
                    admobAdManager.loadInterstitialAd(PhotoValutListofImageActivity.this, getResources().getString(R.string.interstitial_id));
                    hidePhotoWrapper();
                }
            } else {
                admobAdManager.dismissProgress();
                admobAdManager.loadInterstitialAd(PhotoValutListofImageActivity.this, getResources().getString(R.string.interstitial_id));
                hidePhotoWrapper();
            }

        } catch (Exception e) {
            Log.e("InterstitialAdException", "showInterstitialAd: " + e.toString());
            e.printStackTrace();
            hidePhotoWrapper();
        }
    }

    /**
     * For an empty folder nothing happens at all, not even the no-selection toast.
     */
    private void hidePhotoWrapper() {
        if (this.imageLists.size() > 0) {
            hidePhoto();
        }

    }

    /**
     * createImageDir runs before the count check so that Constant.SDCARD_PATH holds the target
     * folder before HidePhotoTask reads it. With nothing selected only a toast is shown and no
     * task starts.
     */
    public void hidePhoto() {
        createImageDir();
        if(SelectionCount==0){
            Constant.ShowCustomToast(activity,getString(R.string.please_select_one_photo));
        }else{
           new HidePhotoTask().execute();
        }
    }

    /**
     * Runs the file moves off the UI thread between a non-cancelable spinner and a final
     * onBackPressed, reading imageLists and writing isPhotoHideUnHideEdit on the enclosing
     * activity.
     */
    public class HidePhotoTask extends AsyncTask<Void, String, Void> {

        /**
         * Field initializers run when the task is constructed, so the dialog is built on the
         * caller's thread before execute() is called.
         */
        ProgressDialog progress = new ProgressDialog(activity);
        Gson gson=new Gson();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // From this point on, onBackPressed sends the updated folder back to the caller.
            isPhotoHideUnHideEdit=true;
            progress.setMessage("Loading...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(false);
            progress.setCancelable(false);
            progress.show();

        }
        /**
         * Moves each selected image into Constant.SDCARD_PATH under its own file name, e.g.
         * "/storage/DCIM/a.jpg" becomes SDCARD_PATH + "a.jpg", or SDCARD_PATH + "1_a.jpg" when
         * that name is already taken there. Items that are not selected are left in place.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            // hidden file name -> original absolute path, starting from the earlier batches' map
            Type type = new TypeToken<HashMap<String, String>>() {}.getType();
            // fromJson yields null when nothing has been stored yet; the next line starts an empty
            // map in that case.
            HashMap<String,String> originalPaths=gson.fromJson(SharedPrefrencesData.GetStringData(Constant.ACTULPHOTOSPATHLIST),type);
            if (originalPaths == null) originalPaths = new HashMap<>();

            for (int i = 0; i < imageLists.size(); i++) {
                // Checked for each item; createImageDir sets the path before this task starts.
                if (!Constant.SDCARD_PATH.equalsIgnoreCase("")) {
                    boolean isSelected = imageLists.get(i).isSelected();
                    String filePath;
                    if (isSelected) {
                        filePath = imageLists.get(i).getFilePath();
                        File sourceLocation = new File(filePath);
                        File targetLocation = new File(Constant.SDCARD_PATH + sourceLocation.getName());
                        // Example: if a.jpg and 1_a.jpg are both already in the folder, the loop
                        // tries 1_a.jpg and then settles on 2_a.jpg.
                        for (int n = 1; targetLocation.exists(); n++) {
                            targetLocation = new File(Constant.SDCARD_PATH + n + "_" + sourceLocation.getName());
                        }
                        // File.renameTo reports a failed move by returning false rather than
                        // throwing, which sends the file to the copy branch.
                        boolean isRenamed = sourceLocation.renameTo(targetLocation);
                        if (isRenamed) {
                            try {
                                // Removes the MediaStore row by its "_data" path so the image
                                // stops being listed in the media index. The map entry is added
                                // first, so it is kept even if this call throws.
                                originalPaths.put(targetLocation.getName(),sourceLocation.getAbsolutePath());
                                PhotoValutListofImageActivity.this.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{sourceLocation.getPath()});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // rename failed (e.g. across storage volumes): copy, then delete the original
                            try {
                                copyFile(sourceLocation, targetLocation);
                                // The map entry is written before the media row and the original
                                // are deleted. If either delete fails, the file exists in both
                                // places but is still recorded as hidden.
                                originalPaths.put(targetLocation.getName(),sourceLocation.getAbsolutePath());
                                PhotoValutListofImageActivity.this.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{sourceLocation.getPath()});
                                // Reached only after copyFile succeeded; an IOException from the
                                // copy jumps to the catch before the map entry and both deletes,
                                // leaving the source where it was.
                                sourceLocation.delete();
                                Log.e("rename", isRenamed + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                } else {
                    Log.e("SDCARD_PATH", " Blank");
                }

            }
            // The whole map is stored as one JSON string under "actualphotopathist". It is written
            // even when no file moved or SDCARD_PATH is blank, and then it holds the earlier entries.
            SharedPrefrencesData.SaveStringData(Constant.ACTULPHOTOSPATHLIST,gson.toJson(originalPaths,type));
            return null;

        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            try {

                // The dialog is dismissed only while the activity is not finishing; onBackPressed
                // then runs either way.
                if(progress!=null) {
                    if(!PhotoValutListofImageActivity.this.isFinishing()){
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    }
                }
                // Leaves the screen once the moves are done; because isPhotoHideUnHideEdit is now
                // true, this sends RESULT_OK with the updated folder.
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Builds the hidden folder path and stores it in Constant.SDCARD_PATH on every call. Example:
     * with an external files dir of /X/files and app_name_final N, the path is
     * /X/files/.N/.Photos/. The trailing slash matters because HidePhotoTask appends file names to
     * it directly.
     */
    public void createImageDir() {
        String folder_name = ".Photos/";
        String path = getExternalFilesDir(null).getAbsolutePath() + "/" + "." + getString(R.string.app_name_final) + "/" + folder_name;
        Log.e("Final", path);
        Constant.SDCARD_PATH = path;
        File dir = new File(path);
        if (dir.exists() && dir.isDirectory()) {
            System.out.println("Directory exist");
        } else {
            try {
                // mkdirs reports failure through its boolean result rather than by throwing; this
                // catch covers only thrown exceptions.
                dir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns false and copies nothing when both paths are the same file. Otherwise it overwrites
     * destFile in 1024-byte chunks and returns true.
     */
    private boolean copyFile(File sourceFile, File destFile) throws IOException {


        if (sourceFile.getAbsolutePath().equals(destFile.getAbsolutePath())) {
            return false;
        }
        InputStream in = new FileInputStream(sourceFile);
        OutputStream out = new FileOutputStream(destFile);

        byte[] buf = new byte[1024];
        int len;
        try {
            // read returns -1 at the end of the file, which ends the loop, and each pass writes
            // only the len bytes actually read. Example: a 2500-byte file is written as 1024, 1024
            // and then 452 bytes.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            // Both streams are closed even when a read or write throws; the exception still
            // reaches the caller.
            in.close();
            out.close();
        }
        return true;
    }

    /**
     * After a hide, puts the current imageLists into the folder model and returns it under
     * "PassClick" with RESULT_OK; otherwise it finishes without setting a result, so the caller
     * gets RESULT_CANCELED. The returned list still holds the moved items with their selected
     * flags.
     */
    @Override
    public void onBackPressed() {

            if(isPhotoHideUnHideEdit==true) {
                Intent intent = new Intent();
                if(modelFolderImage!=null) {
                    modelFolderImage.setFolderName(modelFolderImage.getFolderName());
                    modelFolderImage.setImageLists(null);
                    modelFolderImage.setImageLists(imageLists);
                }else{
                    finish();
                }
                intent.putExtra("PassClick", modelFolderImage);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                finish();
            }

    }
}
