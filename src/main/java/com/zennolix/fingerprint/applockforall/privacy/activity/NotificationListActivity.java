/*
 * Shows, deletes and opens the entries NotificationListener keeps. onCreate wires the views and,
 * if the listener service is not running, starts PermissionActivity for a result. onResume reloads
 * notificationListModels from NotificationListener only while that service runs. Every removal
 * writes the remaining entries back with SaveNotificationList before RefreshList redraws the list
 * and switches the empty view.
 */
package com.zennolix.fingerprint.applockforall.privacy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.adapter.NotificationListAdapter;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.model.NotificationListModel;
import com.zennolix.fingerprint.applockforall.privacy.services.NotificationListener;

import java.util.ArrayList;

/**
 * Lists the notifications NotificationListener hid. Without notification access it opens
 * PermissionActivity first and leaves unless RESULT_OK comes back. The list reloads on every resume.
 */
public class NotificationListActivity extends BaseActivity implements View.OnClickListener, NotificationListAdapter.NotificationList {
    private Activity activity;
    private ImageView ivBack, ivSelectApps, ivDelete;
    private TextView tvTitle, tvEmptyMessage;
    private RecyclerView rvNotification;
    private LinearLayout llEmpty;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than replaced.
     */
    private ArrayList<NotificationListModel> notificationListModels = new ArrayList<>();
    private NotificationListAdapter notificationListAdapter;
    /**
     * Request code that onActivityResult matches for the PermissionActivity result.
     */
    private int PERMISSION_CODE = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        activity = this;
        InitComponant();

        if (!Constant.isNotificationServiceRunning(activity)) {
            Intent intent = new Intent(activity, PermissionActivity.class);
            // Tells PermissionActivity which screen asked for access.
            intent.putExtra(Constant.INTENT_CHECk_FROM, "NotificationList");
            startActivityForResult(intent, PERMISSION_CODE);
        }
    }

    private void InitComponant() {
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        ivSelectApps = findViewById(R.id.ivSelectApps);
        ivDelete = findViewById(R.id.ivDelete);
        rvNotification = findViewById(R.id.rvNotification);
        llEmpty = findViewById(R.id.llEmpty);
        tvEmptyMessage = findViewById(R.id.tvEmptyMessage);

        tvTitle.setText(getString(R.string.notification_title));
        tvEmptyMessage.setText(getString(R.string.empty_notification_list));
        ivBack.setOnClickListener(this);
        ivSelectApps.setOnClickListener(this);
        ivDelete.setOnClickListener(this);

        Constant.RecyclerViewLinearLayout(activity, rvNotification);
        notificationListAdapter = new NotificationListAdapter(activity, notificationListModels);
        notificationListAdapter.RegisterInterface(this);
        rvNotification.setAdapter(notificationListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs again when PermissionActivity returns, so access granted there loads the
        // list at that point; without access the list stays empty.
        if (Constant.isNotificationServiceRunning(activity)) {
            notificationListModels.clear();
            notificationListModels.addAll(NotificationListener.GetNotificationList());
            RefreshList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, a back press included, closes this screen too.
        if (requestCode == PERMISSION_CODE && resultCode != RESULT_OK) {
            finish();
        }
    }

    private void RefreshList() {
        notificationListAdapter.notifyDataSetChanged();
        // The empty view shows exactly when there are zero entries.
        llEmpty.setVisibility(notificationListModels.size() > 0 ? View.GONE : View.VISIBLE);
        rvNotification.setVisibility(notificationListModels.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivSelectApps:
                startActivity(new Intent(activity, NotificationAppsActivity.class));
                break;
            case R.id.ivDelete:
                // Selected entries are collected first and removed afterwards, because removing
                // inside the for-each loop would throw ConcurrentModificationException.
                ArrayList<NotificationListModel> selected = new ArrayList<>();
                for (NotificationListModel model : notificationListModels) {
                    if (model.isSelected()) {
                        selected.add(model);
                    }
                }
                notificationListModels.removeAll(selected);
                // The whole remaining list is saved, even when nothing was selected and it is
                // unchanged.
                NotificationListener.SaveNotificationList(notificationListModels);
                RefreshList();
                break;
        }
    }

    @Override
    public void ClickDeleteList(int Position) {
        // Tapping only toggles the delete mark; nothing is removed until the delete icon is
        // pressed.
        notificationListModels.get(Position).setSelected(!notificationListModels.get(Position).isSelected());
        notificationListAdapter.notifyItemChanged(Position);
    }

    /**
     * Opens the app that posted the notification and removes the entry.
     */
    @Override
    public void ClickOpenNotification(int Position) {
        // getLaunchIntentForPackage returns null for a package with no launcher activity, for
        // example one since uninstalled; then only the entry is removed.
        Intent launch = getPackageManager().getLaunchIntentForPackage(notificationListModels.get(Position).getPackageName());
        if (launch != null) {
            startActivity(launch);
        }
        // Position is still valid here because the list has not changed since the tap.
        notificationListModels.remove(Position);
        NotificationListener.SaveNotificationList(notificationListModels);
        RefreshList();
    }
}
