/*
 * Binds a list of folder entries to rows that show the folder name, its image count in parentheses
 * and a cover picture loaded through Glide. The caller builds the adapter with its folder list and
 * may then register a FolderNameWithImage listener. Tapping a row passes that row's adapter
 * position to the listener, which can look the folder up in the same list.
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
import com.zennolix.fingerprint.applockforall.privacy.modelphotovideo.ModelFolderImage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class PhotoValutAdapter extends RecyclerView.Adapter<PhotoValutAdapter.MyViewHolder> {

    /**
     * Callback for a tapped folder row; the position is an index into the list given to the
     * constructor.
     */
    public interface FolderNameWithImage{
        public void ClickFolder(int position);
    }
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivFolderMainImage;
        private LinearLayout llMainFolder;
        private TextView tvFolderName, tvImageSize;


        public MyViewHolder(View view) {
            super(view);

            ivFolderMainImage = (ImageView) view.findViewById(R.id.ivFolderMainImage);
            llMainFolder = (LinearLayout) view.findViewById(R.id.llMainFolder);
            tvFolderName = (TextView) view.findViewById(R.id.tvFolderName);
            tvImageSize = (TextView) view.findViewById(R.id.tvImageSize);
        }
    }


    private Activity activity;
    private FolderNameWithImage folderNameWithImage;
    /**
     * Held by reference, so the caller's later changes appear once it notifies the adapter;
     * getItemCount reads its size directly.
     */
    private ArrayList<ModelFolderImage> modelFolderImages;
    /**
     * Index of the image used as each folder's cover; it is private and never reassigned here, so
     * the first image of each folder is shown.
     */
    private int int_position = 0;
    public PhotoValutAdapter(Activity activity, ArrayList<ModelFolderImage> modelFolderImages) {
        this.activity = activity;
        this.modelFolderImages = modelFolderImages;
    }

    /**
     * Optional: until this is called, row taps are dropped by the null check in the click
     * listener.
     */
    public void RegisterInterface(FolderNameWithImage folderNameWithImage){
        this.folderNameWithImage=folderNameWithImage;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_photo_valut, parent,
                false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int Position) {
        final ImageView folderImage = holder.ivFolderMainImage;
        LinearLayout folderLayout = holder.llMainFolder;
        final TextView folderName = holder.tvFolderName;
        final TextView imageSize = holder.tvImageSize;
        ModelFolderImage image = modelFolderImages.get(Position);
        if (image != null){
            folderName.setText(image.getFolderName());
            // A folder holding 12 images reads "(12)".
            imageSize.setText("("+image.getImageLists().size()+")");

            // An empty folder starts no image load, so index 0 is only read when it exists; it
            // clears the cover a recycled row may still show.
            if (image.getImageLists().size()>0){
                String s="file://"+image.getImageLists().get(int_position).getFilePath();
                // ALL keeps both the decoded source and the resized result in Glide's disk cache;
                // placeholder1 shows until the load finishes.
                Glide.with(activity)
                        .load(s)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.placeholder1)).into(folderImage);

            } else {
                Glide.with(activity).clear(folderImage);
            }

            folderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (folderNameWithImage!=null){
                        // Position is the value given at bind time and captured by this listener.
                        folderNameWithImage.ClickFolder(Position);
                    }
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return modelFolderImages.size();
    }
}
