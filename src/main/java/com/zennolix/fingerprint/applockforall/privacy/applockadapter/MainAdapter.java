/*
 * Shows installed apps in a RecyclerView, one row each with a name, a subtitle, an icon and a lock
 * checkbox, and lets the user search the list and toggle locks. setLockInfos loads the data.
 * onBindViewHolder fills each row from filteredLockInfos and wires checkbox and row taps to
 * changeItemLockStatus, which saves the change through CommLockInfoManager and reports it to the
 * AppLock listener. getFilter narrows filteredLockInfos from mLockInfos by app name and tells the
 * listener whether anything matched. RegisterInterface is optional: each listener call is skipped
 * while appLock is null.
 */
package com.zennolix.fingerprint.applockforall.privacy.applockadapter;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.db.CommLockInfoManager;
import com.zennolix.fingerprint.applockforall.privacy.modelapplock.CommLockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over app rows with lock checkboxes. mLockInfos is the full list; filteredLockInfos is
 * the shown list, and adapter positions index into it.
 */
public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MainViewHolder> implements Filterable {
    private PackageManager packageManager;
    private List<CommLockInfo> mLockInfos = new ArrayList<>();
    private List<CommLockInfo> filteredLockInfos = new ArrayList<>();
    private Activity activity;
    private CommLockInfoManager mLockInfoManager;
    /**
     * Set by RegisterInterface and null until then; while it is null, lock changes and filter
     * results still apply but nothing is reported.
     */
    private MainAdapter.AppLock appLock;

    public MainAdapter(Activity activity) {
        this.activity = activity;
        packageManager = activity.getPackageManager();
        mLockInfoManager = new CommLockInfoManager(activity);
    }

    public void RegisterInterface(MainAdapter.AppLock appLock) {
        this.appLock = appLock;
    }


    /**
     * Appends the given rows to the shown list rather than replacing it, then makes the full list
     * a new ArrayList holding the same elements. The two fields are therefore separate lists, so
     * filtering can read mLockInfos while publishResults swaps only the shown field. Example:
     * loading 3 apps into empty lists gives each list 3 elements.
     */
    public void setLockInfos(List<CommLockInfo> lockInfos) {
        filteredLockInfos.addAll(lockInfos);
        mLockInfos = new ArrayList<>(filteredLockInfos);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_list, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        // After a filter, position counts within the matches, not within the full list.
        CommLockInfo appLockInfo = filteredLockInfos.get(position);

        initData(holder.tvAppName, holder.tvAppinfo, holder.mSwitchCompat, holder.ivAppLogo, appLockInfo);
        // A CheckBox flips its checked state before it calls the click listener, so
        // changeItemLockStatus sees the new value. The lambda keeps this bind's position and row
        // object.
        holder.mSwitchCompat.setOnClickListener(view -> changeItemLockStatus(holder.mSwitchCompat, appLockInfo, position));

        // Tapping the row toggles the checkbox
        holder.llClickRl.setOnClickListener(view -> {
            Log.e("Clk", "Yes");
            // performClick toggles the checkbox and then runs its listener, so a row tap follows
            // the same path as a tap on the checkbox.
            holder.mSwitchCompat.performClick();
        });

    }


    private void initData(TextView tvAppName, TextView tvApptypeName, CheckBox mSwitchCompat, ImageView ivAppLogo, CommLockInfo appLockInfo) {
        // On each bind, the label and icon are fetched from the package manager using the stored
        // ApplicationInfo instead of being cached in the row.
        tvAppName.setText(packageManager.getApplicationLabel(appLockInfo.getAppInfo()));
        tvApptypeName.setText(appLockInfo.getTopTitle());
        mSwitchCompat.setChecked(appLockInfo.isLocked());
        ApplicationInfo applicationInfo = appLockInfo.getAppInfo();
        ivAppLogo.setImageDrawable(packageManager.getApplicationIcon(applicationInfo));
    }

    /**
     * Order matters: update the model, persist, show a toast, notify the listener, then rebind so
     * the row reads back isLocked. position is the bind-time index into filteredLockInfos.
     */
    public void changeItemLockStatus(CheckBox changeLockState, CommLockInfo appLockInfo, int position) {
        // Acts on the state after the toggle: checked means lock, unchecked means unlock, and the
        // two branches mirror each other.
        if (changeLockState.isChecked()) {
            Log.e("CHeck====>", "Lock");
            appLockInfo.setLocked(true);
            mLockInfoManager.lockCommApplication(appLockInfo.getPackageName());
            Constant.ShowCustomToast(activity, activity.getString(R.string.locked_message) + filteredLockInfos.get(position).getAppName());
            if(appLock != null){
                appLock.ClickSingleAppLock(appLockInfo.getPackageName(),true);
            }
        } else {
            appLockInfo.setLocked(false);
            Log.e("CHeck====>", "UnLock");
            mLockInfoManager.unlockCommApplication(appLockInfo.getPackageName());
            Constant.ShowCustomToast(activity, activity.getString(R.string.unlocked_message) + filteredLockInfos.get(position).getAppName());
            if(appLock != null){
                appLock.ClickSingleAppLock(appLockInfo.getPackageName(),false);
            }
        }
        // Rebinding runs initData, which sets the checkbox from isLocked, so the view and the
        // model stay in step.
        notifyItemChanged(position);
    }


    @Override
    public int getItemCount() {
        // Counts only the shown list, so a filter with no matches gives zero rows.
        return filteredLockInfos.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query shows the full list object itself, not a copy. The field shown is
                // replaced only in publishResults, on the main thread.
                String charString = charSequence.toString();
                List<CommLockInfo> matches;
                if (charString.isEmpty()) {
                    matches = mLockInfos;
                } else {
                    List<CommLockInfo> filteredList = new ArrayList<>();
                    for (CommLockInfo row : mLockInfos) {
                        // Case-insensitive substring test on getAppName; for example, the query
                        // "Cam" keeps both "Camera" and "camscanner".
                        if (row.getAppName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    matches = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = matches;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Both branches of performFiltering put an ArrayList into values, and this cast
                // relies on that.
                filteredLockInfos = (ArrayList<CommLockInfo>) filterResults.values;
                // Sends "Yes" when at least one row matched and "No" when none did; for example, a
                // query "zzz" with no matching app sends "No".
                if(appLock !=null){
                    if (filteredLockInfos.size() > 0) {
                        appLock.ClickAppLock("Yes");
                    } else {
                        appLock.ClickAppLock("No");
                    }
                }
                notifyDataSetChanged();
            }
        };
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAppName, tvAppinfo;
        private ImageView ivAppLogo;
        private CheckBox mSwitchCompat;
        private RelativeLayout llClickRl;


        public MainViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAppLogo = itemView.findViewById(R.id.ivAppLogo);
            tvAppName = itemView.findViewById(R.id.tvAppName);
            mSwitchCompat = itemView.findViewById(R.id.switch_compat);
            llClickRl = itemView.findViewById(R.id.llClickRl);
            tvAppinfo = itemView.findViewById(R.id.tvAppinfo);
        }
    }
    /**
     * Callback to the hosting screen: ClickAppLock receives "Yes" or "No" after each filter, and
     * ClickSingleAppLock receives the package name and its new locked state after each toggle.
     */
    public interface AppLock{
        void ClickAppLock(String hasMatches);
        void ClickSingleAppLock(String packageName,boolean isLocked);

    }
}
