/*
 * Lists apps as rows from raw_top_application showing a logo, a name and a CheckBox that mirrors
 * each ApplockModel's selected flag. Selection changes along two paths: a tap on the row body is
 * forwarded to the TopApplication listener's ClickCheckUnCheck, leaving the model to the caller,
 * while a tap on the CheckBox writes the box's new state into the model through
 * changeItemLockStatus and rebinds that row. The model list is held by reference, so the caller's
 * changes to it show after a notify call.
 */
package com.zennolix.fingerprint.applockforall.privacy.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.model.ApplockModel;

import java.util.ArrayList;

public class TopApplicationAdapter extends RecyclerView.Adapter<TopApplicationAdapter.MyViewHolder> {
    private ArrayList<ApplockModel> applockModels;
    private Activity activity;

    private TopApplication topApplication;

    public interface TopApplication {
        void ClickTopAppName(int position);
        void ClickCheckUnCheck(int position);
    }

    /**
     * Replaces any earlier listener; with null, row taps do nothing, while CheckBox taps still
     * update the model.
     */
    public void RegisterInterface(TopApplication topApplication) {
        this.topApplication = topApplication;
    }

    public TopApplicationAdapter(Activity activity, ArrayList<ApplockModel> applockModels) {
        this.activity = activity;
        this.applockModels = applockModels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_top_application, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int Position) {

        // A null entry skips binding, so the recycled row keeps its old logo, name, checked state
        // and listeners.
        final ApplockModel AllData = applockModels.get(Position);
        if (AllData != null) {

            holder.ivAppLogo.setImageDrawable(AllData.getAppLogo());
            holder.tvAppName.setText(AllData.getApplicationName());

            // The row tap only reports the position; the model and CheckBox stay unchanged until
            // the caller updates the model and notifies the adapter.
            holder.llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (topApplication != null) {
                        topApplication.ClickCheckUnCheck(Position);
                    }
                }
            });

            // Set before the listener is attached; setChecked does not fire an OnClickListener, so
            // rebinding cannot start another status change.
            holder.mSwitchCompat.setChecked(AllData.isSelected());

            // An OnClickListener fires only for user taps, after the CheckBox has already toggled
            // itself.
            holder.mSwitchCompat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeItemLockStatus(holder.mSwitchCompat, AllData, Position);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return applockModels.size();
    }

    /**
     * Finds the row views once per inflation, so binding reuses them.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivAppLogo;
        private TextView tvAppName;
        private LinearLayout llMain;
        private CheckBox mSwitchCompat;

        public MyViewHolder(View view) {
            super(view);
            llMain = (LinearLayout) view.findViewById(R.id.llMain);

            ivAppLogo = (ImageView) view.findViewById(R.id.ivAppLogo);
            tvAppName = (TextView) view.findViewById(R.id.tvAppName);
            mSwitchCompat = (CheckBox) view.findViewById(R.id.switch_compat);
        }
    }

    /**
     * Called after the CheckBox toggles, so isChecked is already the new state: an unchecked box
     * tapped reads true and sets the model selected, and a checked box tapped reads false and
     * clears it.
     */
    public void changeItemLockStatus(CheckBox buttonView, ApplockModel topAppModel, int position) {
        if (buttonView.isChecked() == true) {
            topAppModel.setSelected(true);
            Log.e("LockTOp", "Yes");
        } else {
            topAppModel.setSelected(false);
            Log.e("LockTOp", "No");
        }
        // Rebinding the row reads the model back through setChecked, keeping the box and the model
        // in agreement.
        this.notifyItemChanged(position);
    }
}
