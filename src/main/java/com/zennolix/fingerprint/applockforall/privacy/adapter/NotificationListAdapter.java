/*
 * Binds stored notifications to rows that show an app icon, a title, a message, a relative time
 * and a selection mark. Each row has two tap targets reported through the NotificationList
 * callback: the selection mark calls ClickDeleteList and the text area calls
 * ClickOpenNotification, both with the row's position. The list is held by reference, so the host
 * changes it and then notifies the adapter.
 */
package com.zennolix.fingerprint.applockforall.privacy.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.model.NotificationListModel;

import java.util.ArrayList;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.MyViewHolder> {

    private Activity activity;
    /**
     * Same list object as the caller's; getItemCount and binding read it directly.
     */
    private ArrayList<NotificationListModel> notificationListModels;
    private NotificationList notificationList;

    public void RegisterInterface(NotificationList notificationList) {
        this.notificationList = notificationList;
    }

    public interface NotificationList {
        /**
         * Fired from the selection mark. The adapter only redraws isSelected on rebind, so the
         * host decides how selection changes.
         */
        void ClickDeleteList(int Position);
        /**
         * Fired from the row's text area, llOpenNotification.
         */
        void ClickOpenNotification(int Position);

    }

    public NotificationListAdapter(Activity activity, ArrayList<NotificationListModel> notificationListModels) {
        this.activity = activity;
        this.notificationListModels = notificationListModels;
    }

    @NonNull
    @Override
    public NotificationListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_notification_manager, parent, false);
        return new NotificationListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationListAdapter.MyViewHolder holder, int Position) {
        ImageView ivAppLogo = holder.ivAppLogo;
        TextView tvMessageTitle = holder.tvMessageTitle;
        TextView tvMessage = holder.tvMessage;
        ImageView ivSelectUnSelect = holder.ivSelectUnSelect;
        LinearLayout llOpenNotification = holder.llOpenNotification;
        TextView tvMiniAgo = holder.tvMiniAgo;

        NotificationListModel notificationListModel = notificationListModels.get(Position);
        if (notificationListModel != null) {
            byte[] icon_byte = notificationListModel.getByteArray();
            // Stored icon bytes take priority; the installed app's icon is used only when no bytes
            // were saved. With neither, the row shows no icon (not a recycled row's).
            ivAppLogo.setImageDrawable(null);
            if (icon_byte != null) {
                Log.e("Iconnn", "" + icon_byte);
                // decodeByteArray returns null for bytes it cannot decode, which leaves the
                // cleared image in place.
                Bitmap bitmap = BitmapFactory.decodeByteArray(icon_byte, 0, icon_byte.length);
                if (bitmap != null) {
                    ivAppLogo.setImageBitmap(bitmap);
                }
            } else {
                Log.e("Iconnn", "Null");
                // Falls back to the icon looked up by package name; a null result also leaves the
                // icon blank.
                Drawable drawable = Constant.AppiconFromPackageName(activity, notificationListModel.getPackageName());
                if (drawable != null) {
                    ivAppLogo.setImageDrawable(drawable);
                }
            }

            // A non-empty date is turned into text by Constant.covertTimeToText. A null or empty
            // date sends the literal "Just now" to the same helper instead, so both paths show
            // whatever that helper returns.
            String notificationDate = notificationListModel.getNotificationDate();
            if(notificationDate!=null){
                if(!notificationDate.equalsIgnoreCase("")){
                    String diff = Constant.covertTimeToText(activity, notificationDate);
                    tvMiniAgo.setText(diff);
                }else{
                    Log.e("covertTimeToText hand", "Null");
                    tvMiniAgo.setText(Constant.covertTimeToText(activity, "Just now"));
                }

            }else{
                Log.e("covertTimeToText hand", "Null");
                tvMiniAgo.setText(Constant.covertTimeToText(activity, "Just now"));
            }

            tvMessageTitle.setText(notificationListModel.getTitle());
            tvMessage.setText(notificationListModel.getMessage());

            // The mark reflects only the model's isSelected flag; tapping it does not flip the
            // flag in this adapter.
            if(notificationListModel.isSelected()){
                ivSelectUnSelect.setImageResource(R.drawable.ic_radio_select_noti);
            }else{
                ivSelectUnSelect.setImageResource(R.drawable.radio_unselect);
            }

            // The position passed here is the one from bind time; the listener is replaced on
            // every rebind.
            ivSelectUnSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (notificationList != null) {
                        notificationList.ClickDeleteList(Position);
                    }
                }
            });

            llOpenNotification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (notificationList != null) {
                        notificationList.ClickOpenNotification(Position);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return notificationListModels.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivAppLogo, ivSelectUnSelect;
        private TextView tvMessageTitle, tvMessage, tvMiniAgo;
        private LinearLayout llOpenNotification;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvMessageTitle = (TextView) itemView.findViewById(R.id.tvMessageTitle);
            tvMessage = (TextView) itemView.findViewById(R.id.tvMessage);
            ivSelectUnSelect = (ImageView) itemView.findViewById(R.id.ivSelectUnSelect);
            ivAppLogo = (ImageView) itemView.findViewById(R.id.ivAppLogo);
            llOpenNotification = (LinearLayout) itemView.findViewById(R.id.llOpenNotification);
            tvMiniAgo = (TextView) itemView.findViewById(R.id.tvMiniAgo);
        }
    }
}
