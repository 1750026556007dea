/*
 * Shows a searchable, checkable list of launcher apps and saves each check as a per-package
 * notification setting. onCreate fills the shared Constant.installAppModelFirstTime list only when
 * it is empty and hands it to AppinstallAdapter. Search text goes to the adapter's filter. The
 * adapter calls ClickInstalApp on a tap and ClickFilterEmpty to switch between the list and the
 * empty view.
 */
package com.zennolix.fingerprint.applockforall.privacy.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.adapter.AppinstallAdapter;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.common.SharedPrefrencesData;
import com.zennolix.fingerprint.applockforall.privacy.model.InstallAppModel;

import java.util.ArrayList;

/**
 * Picks the apps whose notifications NotificationListener hides: the launcher apps other than this
 * one, loaded once per process into Constant.installAppModelFirstTime. A check stores or clears the
 * app's choice at once.
 */
public class NotificationAppsActivity extends BaseActivity implements AppinstallAdapter.AppInstall {
    private Activity activity;
    private ImageView ivBack;
    private TextView tvTitle, tvEmptyMessage;
    private EditText edtSearch;
    private RecyclerView rvInstallApp;
    private LinearLayout llEmpty;
    private AppinstallAdapter appinstallAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_apps);
        activity = this;

        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        edtSearch = findViewById(R.id.edtSearch);
        rvInstallApp = findViewById(R.id.rvInstallApp);
        llEmpty = findViewById(R.id.llEmpty);
        tvEmptyMessage = findViewById(R.id.tvEmptyMessage);
        tvTitle.setText(getString(R.string.notification_apps_title));
        tvEmptyMessage.setText(getString(R.string.no_recent_app));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The list is built only while empty, so an app installed after the first fill is not
        // listed until the process starts over with an empty list.
        if (Constant.installAppModelFirstTime.size() == 0) {
            PackageManager pm = getPackageManager();
            // The query returns one entry per launcher activity, so an app with two launcher
            // activities yields two rows with the same package.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            for (ResolveInfo resolveInfo : pm.queryIntentActivities(mainIntent, 0)) {
                String pkg = resolveInfo.activityInfo.packageName;
                // This app is left out, so it can never be chosen here.
                if (!pkg.equals(getPackageName())) {
                    InstallAppModel installAppModel = new InstallAppModel();
                    installAppModel.setPackageName(pkg);
                    installAppModel.setApplicationName(resolveInfo.loadLabel(pm).toString());
                    installAppModel.setAppicon(resolveInfo.loadIcon(pm));
                    // An app counts as chosen when its stored value is non-empty, which matches
                    // the "" written when a check is cleared.
                    installAppModel.setSelected(!SharedPrefrencesData.getInstallAppNotification(pkg).equalsIgnoreCase(""));
                    Constant.installAppModelFirstTime.add(installAppModel);
                }
            }
        }

        Constant.RecyclerViewLinearLayout(activity, rvInstallApp);
        appinstallAdapter = new AppinstallAdapter(activity, Constant.installAppModelFirstTime);
        appinstallAdapter.RegisterInterface(this);
        rvInstallApp.setAdapter(appinstallAdapter);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Surrounding spaces are dropped, so "  cam " filters the same as "cam".
                appinstallAdapter.getFilter().filter(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void ClickInstalApp(ArrayList<InstallAppModel> installInstallApp, int Position) {
        // Position indexes the list the adapter passes in, which is the one whose rows are shown.
        InstallAppModel installAppModel = installInstallApp.get(Position);
        installAppModel.setSelected(!installAppModel.isSelected());
        // When checked, the package name itself is stored as the value; when unchecked, "" is
        // stored. The non-empty test in onCreate reads it back this way.
        SharedPrefrencesData.SetInstallAppNotification(installAppModel.getPackageName(), installAppModel.isSelected() ? installAppModel.getPackageName() : "");
        appinstallAdapter.notifyItemChanged(Position);
    }

    @Override
    public void ClickFilterEmpty(String msg) {
        // The adapter sends "No" when the filter matched nothing; any other message brings the
        // list back.
        llEmpty.setVisibility(msg.equalsIgnoreCase("No") ? View.VISIBLE : View.GONE);
        rvInstallApp.setVisibility(msg.equalsIgnoreCase("No") ? View.GONE : View.VISIBLE);
    }
}
