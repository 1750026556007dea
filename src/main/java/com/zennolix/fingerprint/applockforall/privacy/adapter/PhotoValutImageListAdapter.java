/*
 * Binds a flat list of ImageList entries to grid rows that each show one picture and, when the
 * entry is marked selected, a selection overlay. The selected flag is read on every bind, so the
 * caller changes it in response to ClickSelection and then notifies the adapter to redraw. A tap
 * on the row body or on the overlay reports the row's position through the same callback.
 */
package com.zennolix.fingerprint.applockforall.privacy.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.modelphotovideo.ImageList;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class PhotoValutImageListAdapter extends RecyclerView.Adapter<PhotoValutImageListAdapter.MyViewHolder> {

    /**
     * Listener for row taps; ClickSelection receives the adapter position of the tapped entry.
     */
    public interface ImageListData{
        public void ClickSelection(int position);
        public void ClickImagePath(int position);
    }
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivAllFolderOfImg,ivSelectUnSelect;
        private LinearLayout llMainImageList;
        private TextView tvFolderName, tvImageSize;
        private RelativeLayout rlSelectUnSelect;


        public MyViewHolder(View view) {
            super(view);

            ivAllFolderOfImg = (ImageView) view.findViewById(R.id.ivAllFolderOfImg);
            ivSelectUnSelect = (ImageView) view.findViewById(R.id.ivSelectUnSelect);
            llMainImageList = (LinearLayout) view.findViewById(R.id.llMainImageList);
            tvFolderName = (TextView) view.findViewById(R.id.tvFolderName);
            tvImageSize = (TextView) view.findViewById(R.id.tvImageSize);
            rlSelectUnSelect =(RelativeLayout) view.findViewById(R.id.rlSelectUnSelect);
        }
    }


    private Activity activity;
    private ImageListData imageListData;
    /**
     * Held by reference; getItemCount and bind read it directly, so changes show after the caller
     * notifies the adapter.
     */
    private ArrayList<ImageList> imageLists;
    private int int_position = 0;
    public PhotoValutImageListAdapter(Activity activity, ArrayList<ImageList> imageLists) {
        this.activity = activity;
        this.imageLists = imageLists;
    }

    /**
     * Optional; with no listener registered, taps on a row or its overlay do nothing.
     */
    public void RegisterInterface(ImageListData imageListData){
        this.imageListData = imageListData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_photo_valut_imagelist, parent,
                false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int Position) {
        final ImageView ivAllFolderOfImg = holder.ivAllFolderOfImg;
        ImageView ivSelectUnSelect = holder.ivSelectUnSelect;
        LinearLayout llMainImageList = holder.llMainImageList;
        TextView tvFolderName = holder.tvFolderName;
        TextView tvImageSize = holder.tvImageSize;
        RelativeLayout rlSelectUnSelect = holder.rlSelectUnSelect;
        ImageList list = imageLists.get(Position);
        if (list !=null){

            String s="file://"+list.getFilePath();
            Log.e("FilePath",s);
           // Caches source and resized images on disk and shows placeholder1 until the load
           // completes.
           Glide.with(activity)
                    .load(s)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.placeholder1)).into(ivAllFolderOfImg);

            // Both branches set visibility on every bind, so a recycled holder never keeps the
            // overlay state of the entry it showed before.
            if (list.isSelected()){
                rlSelectUnSelect.setVisibility(View.VISIBLE);
            }else {
                // GONE removes the overlay from layout rather than only hiding it.
                rlSelectUnSelect.setVisibility(View.GONE);
            }

            llMainImageList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageListData!=null){
                        imageListData.ClickSelection(Position);
                    }
                }
            });

            // Taps on the overlay report the same ClickSelection as the row body, so selected and
            // unselected rows respond alike.
            rlSelectUnSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageListData!=null){
                        imageListData.ClickSelection(Position);
                    }
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // The list must not be null; it is read without a check.
        return imageLists.size();
    }
}
