/*
 * Moves every entry found in the app's hidden photo and video vault folders back to shared storage
 * as soon as the screen opens. onCreate starts GetHidenPhotos, which fills the shared hidePhotos
 * list on a background thread. Its onPostExecute calls UnHideAllPhotos only when that list is
 * non-empty, and UnHideAllPhotos starts Unlockphotos over the same list. Unlockphotos looks up
 * each file's recorded original path by file name in the saved photo and video maps. It then moves
 * or copies the file to that folder, or to DCIM when no origin is known, registers it with
 * MediaStore, and requests one media scan at the end, all behind a spinner dialog.
 */
package com.zennolix.fingerprint.applockforall.privacy.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.common.SharedPrefrencesData;
import com.zennolix.fingerprint.applockforall.privacy.modelphotovideo.ImagesData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Opening this screen moves every file in the vault's photo and video folders back to shared
 * storage. There is no selection step, and the work starts from onCreate.
 */
public class PhotoValutUnHideActivity extends BaseActivity {
    /**
     * Context for the dialog, toast and content resolver calls. It is assigned in onCreate before
     * InitComponant, because Unlockphotos builds its ProgressDialog from it in a field
     * initializer.
     */
    private Activity activity;
    /**
     * Shared by both tasks: GetHidenPhotos fills it, and the same list object is handed to
     * Unlockphotos, so it must not change while the move runs.
     */
    private ArrayList<ImagesData> hidePhotos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_valut_un_hide);
        activity = this;
        InitTollBar();
        InitComponant();
    }

    private void InitTollBar() {

    }

    private void InitComponant() {

        // Created before the task starts, because doInBackground clears and appends to it without
        // a null check.
        hidePhotos = new ArrayList<>();

        new GetHidenPhotos().execute();

    }

    /**
     * Lists both vault folders on a background thread. Each entry, whatever its type, becomes one
     * ImagesData that holds only its path.
     */
    public class GetHidenPhotos extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Clearing first means a second run lists the folders afresh instead of appending
            // duplicates.
            hidePhotos.clear();

            // Vault path: the app-specific external files folder, then "." plus the app_name_final
            // string, then "/.Photos/". The leading dots make both folder names hidden.
            String folderp = getExternalFilesDir(null).getAbsolutePath()+"/."+getString(R.string.app_name_final)+"/.Photos/";
            Log.e("Final", folderp);
            // Publishes the photo vault path through the static Constant.SDCARD_PATH for use
            // outside this class.
            Constant.SDCARD_PATH = folderp;

            // The video vault beside it, as VideoValutListofVideoActivity.createImageDir names it.
            String folderv = getExternalFilesDir(null).getAbsolutePath()+"/."+getString(R.string.app_name_final)+"/.Video/";
            // Photos are listed before videos, so hidePhotos holds every photo entry ahead of any
            // video entry. The order within a folder is whatever listFiles returns.
            for (String folder : new String[]{folderp, folderv}) {
                File[] files = new File(folder).listFiles();

                // listFiles returns null when the folder is missing or unreadable. In that case
                // nothing from it is unhidden.
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        File file = files[i];

                        ImagesData data = new ImagesData();
                        data.setPath(file.getPath());
                        hidePhotos.add(data);

                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // When both folders are empty or missing, nothing further happens and no dialog
            // appears.
            if (hidePhotos != null && hidePhotos.size() > 0) {
                UnHideAllPhotos();
            }

        }
    }

    /**
     * Sets the two shared Constant flags and starts the move on a background task. Any exception
     * while starting is swallowed, so the screen simply stays open.
     */
    public void UnHideAllPhotos() {
        try {

            if (hidePhotos.size() > 0) {
                Constant.ISHide = true;
                Constant.ISHide1 = true;
                new Unlockphotos(hidePhotos).execute();
            } else {
                Toast.makeText(activity, "Select photo", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Background task that returns each listed vault file to its original folder. The constructor
     * reads both saved name-to-origin maps on the calling thread before execute is called.
     */
    public class Unlockphotos
            extends AsyncTask<Void, String, Void> {
        HashMap<String, String> PhotoPathList;
        /**
         * Built when the task object is constructed, on the UI thread through onPostExecute, so
         * activity is already set.
         */
        ProgressDialog progress = new ProgressDialog(activity);
        ArrayList<ImagesData> PhotList;
        Gson gson;

        public Unlockphotos(ArrayList<ImagesData> photList) {
            this.PhotList = photList;


            gson = new Gson();

            PhotoPathList = gson.fromJson(SharedPrefrencesData.GetStringData(Constant.ACTULPHOTOSPATHLIST), new TypeToken<HashMap<String, String>>() {
            }.getType());
            // The hidden videos' origins, saved by VideoValutListofVideoActivity, are read beside them.
            HashMap<String, String> videoPathList = gson.fromJson(SharedPrefrencesData.GetStringData(Constant.ACTUAL_VIDEO_PATH), new TypeToken<HashMap<String, String>>() {
            }.getType());
            if (PhotoPathList == null) PhotoPathList = new HashMap<>();
            // Video entries are merged on top, so a video name that also appears among the photo
            // keys keeps the video's origin.
            if (videoPathList != null) PhotoPathList.putAll(videoPathList);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setMessage("Loading...");

            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            progress.setIndeterminate(false);
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reassigned on every pass, and HashMap.get gives null for an unknown name, so one
            // file's origin never carries over to the next.
            String orgPath = null;
            for (int i = 0; i < PhotList.size(); i++) {
                final File sourceFile = new File(PhotList.get(i).getPath());

                Log.e("old path", "" + PhotList.get(i));
                try {
                    orgPath = PhotoPathList.get(sourceFile.getName());
                } catch (Exception e) {
                }
                Log.e("orgPath", "" + orgPath);
                String parentDir = "";
                // With an origin such as "/storage/emulated/0/Pictures/a.jpg", the target folder
                // is "/storage/emulated/0/Pictures". With no origin, the file goes to DCIM under
                // the external storage root.
                if (!TextUtils.isEmpty(orgPath)) {
                    parentDir = new File(orgPath).getParent();
                } else {
                    parentDir = android.os.Environment.getExternalStorageDirectory() + File.separator + "DCIM/";
                }
                Log.e("parentDir", "" + parentDir);
                // The folder must exist before the collision check and the move, since a deleted
                // source folder is recreated here.
                createdir(parentDir);
                // A file of that name already there is kept: this one gets a number in front,
                // e.g. "1_IMG_1.jpg".
                File destFile = new File(parentDir + "/" + sourceFile.getName());
                for (int n = 1; destFile.exists(); n++) {
                    destFile = new File(parentDir + "/" + n + "_" + sourceFile.getName());
                }
                // renameTo returns false when a plain move is not possible, for example across
                // file systems. That case falls through to the copy-then-delete branch below.
                if (sourceFile.renameTo(destFile)) {

                    // The media table is chosen by file extension through isVideoFile. The row
                    // records the new path and lastModified in milliseconds as datetaken.
                    if (isVideoFile(destFile)) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, destFile.getPath());
                        values.put("datetaken", destFile.lastModified());
                        activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The authority is the package name plus ".provider", which must match
                            // a FileProvider declared in the manifest whose paths cover destFile.
                            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", destFile);
                        } else
                            uri = Uri.fromFile(destFile);

                        // Tells content observers of this file's URI that it changed. Gallery
                        // indexing relies on the insert above and the scan broadcast below.
                        activity.getContentResolver().notifyChange(uri, null);
                    } else {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, destFile.getPath());
                        values.put("datetaken", destFile.lastModified());
                        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", destFile);
                        } else
                            uri = Uri.fromFile(destFile);

                        activity.getContentResolver().notifyChange(uri, null);
                    }
                } else {

                    try {
                        // The source is deleted only after the copy and the MediaStore insert. On
                        // IOException the file stays in the vault and the partial copy is removed.
                        copyFile(sourceFile, destFile);

                        if (isVideoFile(destFile)) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.DATA, destFile.getPath());
                            values.put("datetaken", destFile.lastModified());
                            activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", destFile);
                            } else
                                uri = Uri.fromFile(destFile);

                            activity.getContentResolver().notifyChange(uri, null);
                        } else {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.DATA, destFile.getPath());
                            values.put("datetaken", destFile.lastModified());
                            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", destFile);
                            } else
                                uri = Uri.fromFile(destFile);

                            activity.getContentResolver().notifyChange(uri, null);
                        }

                        // Removing the vault copy only after the insert means a failed copy never
                        // loses the file.
                        sourceFile.delete();

                    } catch (IOException e) {
                        destFile.delete();
                        e.printStackTrace();
                    }

                }

            }

            // A single broadcast after the loop covers the whole storage root instead of one per
            // file. Older releases use the MEDIA_MOUNTED intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                activity.sendBroadcast(mediaScanIntent);
            } else {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // dismiss can throw if the activity's window is already gone, so that case is
                // ignored.
                progress.dismiss();
            } catch (Exception e) {

            }

        }
    }

    /**
     * mkdirs also creates missing parents. A failure is only printed, and the later rename or copy
     * into that folder then fails on its own.
     */
    public void createdir(String dirName) {
        File dir = new File(dirName);
        if (dir.exists() && dir.isDirectory()) {
            Log.e("is directory", "true");
        } else {
            // Create new dir
            try {
                if (dir.mkdirs()) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the text after the last dot, or the whole name when there is no dot. For example,
     * "clip.MP4" gives "MP4", which matches case-insensitively as video, while "a.jpg" is treated
     * as an image.
     */
    private boolean isVideoFile(File destFile) {
        String filename = destFile.getName();

        String ext = filename.substring(filename.lastIndexOf(".") + 1);
        return ext.equalsIgnoreCase("m4v") || ext.equalsIgnoreCase("wmv") || ext.equalsIgnoreCase("3gp") || ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("mkv") || ext.equalsIgnoreCase("flv") || ext.equalsIgnoreCase("avi");
    }

    /**
     * Copies 1 KB at a time and closes both streams in finally. It returns true both when source
     * and destination are the same path (without copying) and after a full copy. Failure shows up
     * only as an IOException.
     */
    private boolean copyFile(File sourceFile, File destFile) throws IOException {
        if (sourceFile.getAbsolutePath().equals(destFile.getAbsolutePath())) {
            return true;
        }
        InputStream in = new FileInputStream(sourceFile);
        OutputStream out = new FileOutputStream(destFile);

        // Copy the bits from input stream to output stream
        byte[] buf = new byte[1024];
        int len;
        try {
            // read returns -1 at end of stream, so the loop stops there.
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
