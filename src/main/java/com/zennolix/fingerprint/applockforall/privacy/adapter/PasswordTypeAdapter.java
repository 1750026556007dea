/*
 * Shows lock types as a radio list and reports which row was tapped. Each row draws a filled or
 * empty radio from the model's isSelected, next to its lock type name. A tap anywhere on llMain
 * reports the position through SetPasswordType, registered via RegisterInterface. The adapter
 * never changes the selection itself, so the host must update the models and refresh the list.
 */
package com.zennolix.fingerprint.applockforall.privacy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.model.PasswordSettingModel;

import java.util.ArrayList;

public class PasswordTypeAdapter extends RecyclerView.Adapter<PasswordTypeAdapter.MyViewHolder> {

    private Activity activity;
    /**
     * Held by reference; the host's changes to isSelected show once it notifies the adapter.
     */
    private ArrayList<PasswordSettingModel> passwordSettingModels;
    private SetPasswordType setPasswordType;

    public void RegisterInterface(SetPasswordType setPasswordType) {
        this.setPasswordType = setPasswordType;
    }

    public PasswordTypeAdapter(Activity activity, ArrayList<PasswordSettingModel> passwordSettingModels) {
        this.activity = activity;
        this.passwordSettingModels = passwordSettingModels;
    }

    @NonNull
    @Override
    public PasswordTypeAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_set_password_type, parent, false);
        return new PasswordTypeAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PasswordTypeAdapter.MyViewHolder holder, int Position) {
        ImageView ivSelected = holder.ivSelected;
        TextView tvLockType = holder.tvLockType;
        LinearLayout llMain = holder.llMain;

        PasswordSettingModel passwordSettingModel = passwordSettingModels.get(Position);
        if(passwordSettingModel!=null){
            if(passwordSettingModel.isSelected()){
                ivSelected.setImageResource(R.drawable.ic_fill_radio);
            }else{
                ivSelected.setImageResource(R.drawable.ic_unfill_radio);
            }

            tvLockType.setText(passwordSettingModel.getLockType());
        }

        // Set outside the null check, so a row whose model is null still reports its position when
        // tapped.
        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(setPasswordType!=null){
                    setPasswordType.ClickPasswordType(Position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return passwordSettingModels.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivSelected;
        private LinearLayout llMain;
        private TextView tvLockType;

        public MyViewHolder(View itemView) {
            super(itemView);

            ivSelected = (ImageView) itemView.findViewById(R.id.ivSelected);
            tvLockType = (TextView) itemView.findViewById(R.id.tvLockType);
            llMain = (LinearLayout) itemView.findViewById(R.id.llMain);

        }
    }

    public interface SetPasswordType {
        /**
         * Receives the tapped row's position as bound; with no listener registered, taps are
         * ignored.
         */
        void ClickPasswordType(int Position);
    }
}
