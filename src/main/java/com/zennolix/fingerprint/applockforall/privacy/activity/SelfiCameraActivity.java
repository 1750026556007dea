/*
 * Shows the photos stored in a hidden Selfi folder under the app's external files directory as a
 * three-column grid. It can also ask a camera service for a front-camera capture and delete the
 * whole folder after the user confirms. Every onResume starts an AllSelfiList task on the thread
 * pool. Its onPreExecute shows a progress dialog, doInBackground scans the folder into
 * selfieGetTakeLists, and onPostExecute hides the dialog and shows either the grid or the empty
 * view. The task handle is kept so onDestroy can cancel it, and the delete confirmation returns
 * through the ClickPositivNagativ callback registered with Constant.
 */
package com.zennolix.fingerprint.applockforall.privacy.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.adapter.SelfieGetTakeAdapter;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.model.SelfieGetTakeList;
import com.zennolix.fingerprint.applockforall.privacy.services.CamerSelfiService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class SelfiCameraActivity extends BaseLoaderActivity implements View.OnClickListener, Constant.DialogPositivNagativInterface {

    private ImageView ivBack;
    private TextView tvTitle, tvTakeSelfie, tvEmptyMessage, tvDeletePhoto;
    private Activity activity;
    private RecyclerView rvSelfiList;
    private ImageView ivEmptyImage;
    private LinearLayout llEmpty;
    private ArrayList<SelfieGetTakeList> selfieGetTakeLists;
    private SelfieGetTakeAdapter selfieGetTakeAdapter;
    /**
     * Holds the most recent load task. Each onResume replaces it, and only the latest one is
     * cancelled in onDestroy.
     */
    public AsyncTask mMyTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfi_camera);
        activity = this;
        InitTollBar();
        InitComponant();

    }

    /*----------------------Toll bar set for here ---------------*/

    private void InitTollBar() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvTitle.setText(getString(R.string.introduce_selfie));
    }

    private void InitComponant() {
        selfieGetTakeLists = new ArrayList<>();
        tvTakeSelfie = (TextView) findViewById(R.id.tvTakeSelfie);
        rvSelfiList = (RecyclerView) findViewById(R.id.rvSelfiList);
        llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
        ivEmptyImage = (ImageView) findViewById(R.id.ivEmptyImage);
        ivEmptyImage.setImageResource(R.drawable.ic_empty_selfie);
        tvEmptyMessage = (TextView) findViewById(R.id.tvEmptyMessage);
        tvDeletePhoto = (TextView) findViewById(R.id.tvDeletePhoto);
        tvEmptyMessage.setText(getString(R.string.empty_selfie_list));
        tvTakeSelfie.setOnClickListener(this);
        tvDeletePhoto.setOnClickListener(this);

        // The number 3 is the column count of the grid.
        Constant.RecyclerViewGridLayout(activity, rvSelfiList, 3);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTakeSelfie:
                // CamerSelfiService reads these extras. A new photo does not appear in the grid
                // here until the next onResume reloads the list.
                Intent i = new Intent(activity, CamerSelfiService.class);
                i.putExtra("Front_Request", true);
                i.putExtra("Quality_Mode", 0);
                startService(i);

                break;
            case R.id.tvDeletePhoto:
                // The dialog is shown first, then this activity is registered for its buttons, and
                // the choice arrives in ClickPositivNagativ.
                Constant.OpenAlertDialog(activity, "Delete", "Are you sure you want to delete all selfie?", false, "Yes", "No");
                Constant.RegisterInterface(this);
                break;
        }
    }

    @Override
    public void ClickPositivNagativ(DialogInterface dialog, String Flag) {
        // Only the "Positive" flag, compared ignoring case, deletes anything or dismisses the
        // dialog here.
        if (Flag.equalsIgnoreCase("Positive")) {
            File file = new File(FilePathSelfie());
            try {
                // deleteDirectory removes the folder together with every file in it. If it throws,
                // the view is not switched and an error toast is shown.
                FileUtils.deleteDirectory(file);
                showEmptyView();
            } catch (IOException e) {
                e.printStackTrace();
                Constant.ShowCustomToast(activity, getString(R.string.went_wrong));
            }
            dialog.dismiss();
        }
    }

    private void GetTakeSelfiList() {
        // A fresh list on every run keeps reloads from piling up duplicates. This runs on a
        // background thread, and the list is read later in onPostExecute on the main thread: it
        // is filled here and handed over only when complete.
        ArrayList<SelfieGetTakeList> found = new ArrayList<>();
        File file = new File(FilePathSelfie());
        // If the folder is missing, or listFiles returns null because the path is not a readable
        // directory, found stays empty and onPostExecute shows the empty view. For example, a
        // folder holding two photos produces two entries, each with its name and absolute path.
        if (file.exists()) {
            File[] fileListing = file.listFiles();
            if (fileListing != null && fileListing.length > 0) {
                for (int i = 0; i < fileListing.length; i++) {
                    Log.d("Files", "FileName:" + fileListing[i].getName());
                    String filename = fileListing[i].getName();
                    String filepath = fileListing[i].getAbsolutePath();
                    found.add(new SelfieGetTakeList(filename, filepath, false));
                }
            }
        }
        selfieGetTakeLists = found;
    }


    private void showSelfieList() {
        rvSelfiList.setVisibility(View.VISIBLE);
        llEmpty.setVisibility(View.GONE);
        tvDeletePhoto.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        rvSelfiList.setVisibility(View.GONE);
        llEmpty.setVisibility(View.VISIBLE);
        tvDeletePhoto.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // executeOnExecutor uses the shared thread pool, so this scan does not queue behind other
        // AsyncTasks on the default serial executor.
        mMyTask = new AllSelfiList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mMyTask != null) {
            // cancel(true) may interrupt the background scan. A cancelled task runs onCancelled
            // instead of onPostExecute.
            mMyTask.cancel(true);
        }
    }

    private class AllSelfiList extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ShowProgressDialog(activity, getString(R.string.please_wait));
        }

        @Override
        public void onPostExecute(String result) {
            BaseLoaderActivity.hideProgressDialog();
            // Runs on the main thread after doInBackground has swapped in the completed list. A
            // new adapter is built on each load rather than updating the old one.
            if (selfieGetTakeLists.size() > 0) {
                showSelfieList();
                selfieGetTakeAdapter = new SelfieGetTakeAdapter(activity, selfieGetTakeLists);
                rvSelfiList.setAdapter(selfieGetTakeAdapter);
            } else {
                showEmptyView();
            }
        }

        @Override
        public void onProgressUpdate(String... message) {
            super.onProgressUpdate(message);
        }

        @Override
        public void onCancelled(String message) {
            super.onCancelled(message);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }


        @Override
        public String doInBackground(String... strings) {
            // The result travels through the selfieGetTakeLists field, so the returned string is
            // always null and goes unused.
            GetTakeSelfiList();
            return null;
        }
    }

    public String FilePathSelfie() {
        // The folder name starts with a dot, which file browsers normally treat as hidden. The
        // path ends with a slash and is rebuilt on every call from the app-name string resource.
        return getExternalFilesDir(null).getAbsolutePath() + "/." + getString(R.string.app_name_final) + "/Selfi/";
    }

}
