/*
 * Shows captured selfie image files as a grid of thumbnails that Glide loads from the file paths
 * in SelfieGetTakeList entries. Before loading, each bind checks that the file is still on disk.
 * Tapping a thumbnail opens SelfieCameraFullScreenImage directly through the activity and passes
 * the file path in the "img_show" extra.
 */
package com.zennolix.fingerprint.applockforall.privacy.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.activity.SelfieCameraFullScreenImage;
import com.zennolix.fingerprint.applockforall.privacy.model.SelfieGetTakeList;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class SelfieGetTakeAdapter extends RecyclerView.Adapter<SelfieGetTakeAdapter.MyViewHolder> {

    private SetThem setThem;

    public void RegisterInterface(SetThem setThem){
        this.setThem=setThem;
    }

    public interface SetThem{
        public void ClickTheme(int position);
    }
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivSelfi,ivSelectUnSelect;
        private LinearLayout llMain;

        public MyViewHolder(View view) {
            super(view);

            ivSelfi = (ImageView) view.findViewById(R.id.ivSelfi);
            ivSelectUnSelect = (ImageView) view.findViewById(R.id.ivSelectUnSelect);
            llMain = (LinearLayout) view.findViewById(R.id.llMain);
        }
    }


    private Activity activity;
    /**
     * Held by reference; getItemCount and bind read it directly, so the caller must notify the
     * adapter after changing it.
     */
    private ArrayList<SelfieGetTakeList> selfieGetTakeListArrayList;

    public SelfieGetTakeAdapter(Activity activity, ArrayList<SelfieGetTakeList> selfieGetTakeListArrayList) {
        this.activity = activity;
        this.selfieGetTakeListArrayList = selfieGetTakeListArrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_selfie_get_take, parent,
                false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int Position) {
        LinearLayout llMain = holder.llMain;
        ImageView ivSelfi = holder.ivSelfi;
        ImageView ivSelectUnSelect = holder.ivSelectUnSelect;
        final SelfieGetTakeList list = selfieGetTakeListArrayList.get(Position);
        if (list!=null){
            Log.e("AllSelfie", list.getFilePath());
           // A final local, so the click listener can still pass this path after bind returns.
           final String StringFilePath = list.getFilePath();

            File f = new File(StringFilePath);

            // A missing file clears the recycled holder's previous image instead of starting a
            // load.
            if (f.exists()) {

                Uri myUri = Uri.fromFile(f);
               Glide.with(activity).load(myUri).into(ivSelfi);

            } else {
                Glide.with(activity).clear(ivSelfi);
            }





            llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full-screen screen gets the raw path under the "img_show" key, not a
                    // URI; both sides must use the same key.
                    activity.startActivity(new Intent(activity,SelfieCameraFullScreenImage.class).putExtra("img_show",StringFilePath));
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // The list must not be null; it is read without a check.
        return selfieGetTakeListArrayList.size();
    }
}
