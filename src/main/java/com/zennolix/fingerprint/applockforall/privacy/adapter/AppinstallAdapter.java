/*
 * Shows installed apps as rows with an icon, a name and a check mark, and supports searching by
 * name. installAppModels keeps the full set and installAppModelsfilter keeps the rows on screen.
 * Both start as copies of the list given to the constructor, and the Filter swaps in the shown
 * list. Check-mark taps and the outcome of each search are reported through the AppInstall
 * callback set by RegisterInterface.
 */
package com.zennolix.fingerprint.applockforall.privacy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.model.InstallAppModel;

import java.util.ArrayList;

public class AppinstallAdapter extends RecyclerView.Adapter<AppinstallAdapter.MyViewHolder> implements Filterable {

    private Activity activity;
    /**
     * Full list searched by the filter. The constructor copies the caller's entries in, so adding
     * or removing items in the caller's list does not change it, though the model objects are
     * shared.
     */
    private ArrayList<InstallAppModel> installAppModels = new ArrayList<>();
    /**
     * Rows shown and counted by getItemCount; publishResults replaces this list wholesale.
     */
    private ArrayList<InstallAppModel> installAppModelsfilter = new ArrayList<>();
    private AppInstall appInstall;

    public void RegisterInterface(AppInstall appInstall) {
        this.appInstall = appInstall;
    }

    public interface AppInstall {
        /**
         * Receives the list currently shown and the tapped index, so the index is valid for that
         * list, not for the full one.
         */
        void ClickInstalApp(ArrayList<InstallAppModel> installInstallApp, int Position);
        /**
         * Receives "Yes" when a search leaves rows and "No" when it leaves none.
         */
        void ClickFilterEmpty(String msg);

    }

    public AppinstallAdapter(Activity activity, ArrayList<InstallAppModel> installAppModels) {
        this.activity = activity;
        this.installAppModels.addAll(installAppModels);
        this.installAppModelsfilter.addAll(installAppModels);
    }

    @NonNull
    @Override
    public AppinstallAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_app_install, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppinstallAdapter.MyViewHolder holder, final int Position) {
        ImageView ivAppLogo = holder.ivAppLogo;
        TextView tvAppName = holder.tvAppName;
        ImageView ivCheckUnCheck = holder.ivCheckUnCheck;

        InstallAppModel installAppModel = installAppModelsfilter.get(Position);
        if (installAppModel != null) {
            if (installAppModel.getAppicon() != null) {
                ivAppLogo.setImageDrawable(installAppModel.getAppicon());
            }

            tvAppName.setText(installAppModel.getApplicationName());

            if (installAppModel.isSelected()) {
                ivCheckUnCheck.setImageResource(R.drawable.ic_check_fill);
            } else {
                ivCheckUnCheck.setImageResource(R.drawable.ic_check_unfill);
            }
            // The position is captured at bind time; the listener is replaced whenever the holder
            // is rebound.
            ivCheckUnCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appInstall != null) {
                        appInstall.ClickInstalApp(installAppModelsfilter, Position);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return installAppModelsfilter.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // The field shown is replaced only in publishResults, on the main thread.
                ArrayList<InstallAppModel> matches;
                // Filter runs this method on a worker thread. A non-empty query keeps names that
                // contain it as a case-insensitive substring, so "cam" keeps "Camera" but drops
                // "Calendar".
                if (charString.isEmpty()) {
                    // The full list object itself is returned, so after an empty search both
                    // fields refer to the same list.
                    matches = installAppModels;
                } else {
                    ArrayList<InstallAppModel> filterList = new ArrayList<>();
                    for (InstallAppModel row : installAppModels) {
                        if (row.getApplicationName().toLowerCase().contains(charString.toLowerCase())) {
                            filterList.add(row);
                        }
                    }

                    matches = filterList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = matches;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because values is always the ArrayList built in performFiltering.
                installAppModelsfilter = (ArrayList<InstallAppModel>) results.values;
                if(appInstall!=null){
                    if(installAppModelsfilter.size()>0){
                        appInstall.ClickFilterEmpty("Yes");
                    }else{
                        appInstall.ClickFilterEmpty("No");
                    }
                }

                // refresh the list with filtered data
                notifyDataSetChanged();
            }
        };
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivAppLogo, ivCheckUnCheck;
        private TextView tvAppName;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivAppLogo = (ImageView) itemView.findViewById(R.id.ivAppLogo);
            tvAppName = (TextView) itemView.findViewById(R.id.tvAppName);
            ivCheckUnCheck = (ImageView) itemView.findViewById(R.id.ivCheckUnCheck);
        }
    }
}
