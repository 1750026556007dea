/*
 * Shows a date-grouped photo and video grid from one mixed list, in which ImagesData entries
 * become square thumbnail cells and every other entry is bound as a PhotosHeader date label.
 * Selection mode lives in the static fields Constant.isLongPress and Constant.selectedimagesData:
 * each bind reads them, a long press sets the flag, and removeLongPress resets both. Clicks and
 * long clicks go to the registered PhotoValut with the cell's position, and selection changes made
 * there show on the next bind. Sort, grid size and label settings are read from
 * SharedPrefrencesData once, in the constructor.
 */
package com.zennolix.fingerprint.applockforall.privacy.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.common.SharedPrefrencesData;
import com.zennolix.fingerprint.applockforall.privacy.modelphotovideo.ImagesData;
import com.zennolix.fingerprint.applockforall.privacy.modelphotovideo.PhotosHeader;
import com.zennolix.fingerprint.applockforall.privacy.servicephotovideo.LoadDataService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotosAdapter1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Mixed list of ImagesData and header objects; getItemViewType and onBindViewHolder both
     * branch on instanceof, so the two tests must stay in step.
     */
    List<Object> imagesDataList;

    private Activity activity;
    private PhotoValut photoValut;
    public static final int ITEM_HEADER_TYPE = 1;
    public static final int ITEM_PHOTOS_TYPE = 2;
    boolean isShowLable;
    /**
     * Number of cells across the screen; the constructor replaces the default and each
     * PhotosViewHolder uses it to size its cell.
     */
    int gridSize = 4;
    String sortType = "";
    String sortAscDes = "";

    public void RegisterInterface(PhotoValut photoValut) {
        this.photoValut = photoValut;
    }

    /**
     * The constructor points this at LoadDataService.photosDateList itself, not a copy, so the
     * sorts there reorder that shared list in place.
     */
    private ArrayList<String> listkeys = new ArrayList<>();


    /**
     * Replaces the list reference instead of appending to it, just as setImagesData does, then
     * redraws every row.
     */
    public void addAll(List<Object> imagesData) {
        this.imagesDataList = imagesData;
        notifyDataSetChanged();
    }

    public void setImagesData(List<Object> imagesData) {
        this.imagesDataList = imagesData;
        notifyDataSetChanged();
    }

    /**
     * Leaves selection mode: installs a fresh empty selection list, clears the long-press flag,
     * and rebinds all rows so check marks hide and highlighted cells turn white again.
     */
    public void removeLongPress() {
        Constant.selectedimagesData = new ArrayList<>();
        Constant.isLongPress = false;
        notifyDataSetChanged();
    }


    public PhotosAdapter1(Activity activity, List<Object> imagesData) {
        this.activity = activity;
        this.listkeys = LoadDataService.photosDateList;
        this.imagesDataList = imagesData;

        sortType = SharedPrefrencesData.getPhotoSortType();
        sortAscDes = SharedPrefrencesData.getPhotoSortASCDES();
        gridSize = SharedPrefrencesData.getGridSize();

        isShowLable = SharedPrefrencesData.isShowLable();


        // Only two setting combinations reorder the keys: labels shown with filter All and
        // descending order sorts them in reverse, so "a","c","b" becomes "c","b","a"; labels
        // hidden with filter All and ascending order sorts them in natural order. Any other
        // combination leaves the list as it is.
        if (isShowLable && SharedPrefrencesData.getFilterBy().equals(activity.getString(R.string.title_all)) && sortAscDes.equals(activity.getString(R.string.title_descending))) {

            Collections.sort(listkeys, new Comparator<String>() {
                public int compare(final String o1, final String o2) {
                    return o2.compareTo(o1);
                }
            });


        } else if (!isShowLable && SharedPrefrencesData.getFilterBy().equals(activity.getString(R.string.title_all)) && sortAscDes.equals(activity.getString(R.string.title_ascending))) {


            Collections.sort(listkeys, new Comparator<String>() {
                public int compare(final String o1, final String o2) {
                    return o1.compareTo(o2);
                }
            });


        }
    }


    @Override
    public int getItemViewType(int position) {
        // Anything that is not an ImagesData maps to the header type and is later cast to
        // PhotosHeader.
        if (imagesDataList.get(position) instanceof ImagesData)
            return ITEM_PHOTOS_TYPE;
        else
            return ITEM_HEADER_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_HEADER_TYPE:
                View headerItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photos_header, parent, false);
                return new HeaderViewHolder(headerItemView);

            case ITEM_PHOTOS_TYPE:
                View photosItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false);
                return new PhotosViewHolder(photosItemView);

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (imagesDataList.get(position) instanceof ImagesData)
            photosBindViewHolder((PhotosViewHolder) holder, position);
        else
            headerBindViewHolder((HeaderViewHolder) holder, position);

    }

    public void photosBindViewHolder(final PhotosViewHolder holder, final int position) {
        final ImagesData imagesData = (ImagesData) imagesDataList.get(position);

        // override(300, 300) requests a fixed 300 by 300 pixel target whatever the cell size; the
        // disk cache keeps both the source and the result.
        Glide.with(activity).
                load(imagesData.getPath()).
                apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder1)
                        .override(300, 300)).
                into(holder.img_folder);

        // Any type other than 1 shows the video badge, not only 2.
        if (imagesData.getType() == 1) // 1= Image, 2= Video
            holder.img_video.setVisibility(View.GONE);
        else
            holder.img_video.setVisibility(View.VISIBLE);

        // Check mark and overlay visibility follow the global long-press flag, so entering or
        // leaving selection mode needs a full rebind to update rows already on screen.
        if (Constant.isLongPress) {
            holder.img_select.setVisibility(View.VISIBLE);
            holder.rlt_select.setVisibility(View.VISIBLE);
        } else {
            holder.img_select.setVisibility(View.GONE);
            holder.rlt_select.setVisibility(View.GONE);
        }


        // Membership uses the list's contains and so ImagesData.equals; a selected cell gets a
        // tinted background and its image inset by _8sdp on each side.
        if (Constant.selectedimagesData.contains(imagesData)) {
            int padding = (int) activity.getResources().getDimension(R.dimen._8sdp);
            holder.main_layout.setBackgroundColor(activity.getResources().getColor(R.color.back_transparncy));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(padding, padding, padding, padding);
            holder.img_folder.setLayoutParams(layoutParams);
            holder.img_select.setImageResource(R.drawable.radio_select);

        } else {
            // Every property set in the selected branch is reset here, because holders are
            // recycled and would otherwise keep an earlier cell's tint, margins or checked icon.
            holder.main_layout.setBackgroundColor(activity.getResources().getColor(R.color.white));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            holder.img_folder.setLayoutParams(layoutParams);

            holder.img_select.setImageResource(R.drawable.radio_unselect);
        }


        holder.main_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The flag is set before the callback, so the handler already sees selection mode
                // when it runs.
                Constant.isLongPress = true;
                if (photoValut != null)
                    photoValut.CheckLongClick(position);
                // Returning false leaves the long press unconsumed, so Android may also deliver
                // this cell's click listener, and thus CheckClick, when the touch is released.
                return false;
            }
        });
        holder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoValut != null)
                    photoValut.CheckClick(position);
            }
        });
    }

    public void headerBindViewHolder(HeaderViewHolder holder, int position) {
        final PhotosHeader photosHeader = (PhotosHeader) imagesDataList.get(position);

        // The first row gets no top padding and later headers get 32 above to separate groups; the
        // values are raw pixels, not dp.
        if (position == 0)
            holder.txt_date.setPadding(32, 0, 32, 32);
        else
            holder.txt_date.setPadding(32, 32, 32, 32);


        holder.txt_date.setText(photosHeader.getHeader());


    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, so no view type or bind is requested before data is
        // set.
        int count = 0;
        if (imagesDataList != null && imagesDataList.size() > 0)
            count = imagesDataList.size();

        return count;
    }

    /**
     * An inner class, not static, like PhotosViewHolder, which needs the outer activity and
     * gridSize.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_date;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            txt_date = itemView.findViewById(R.id.txt_date);
        }
    }

    public class PhotosViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_folder, img_video, img_select;
        private RelativeLayout rlt_select;
        private LinearLayout main_layout;

        public PhotosViewHolder(View itemView) {
            super(itemView);

            img_folder = itemView.findViewById(R.id.img_folder);
            img_video = itemView.findViewById(R.id.img_video);
            img_select = itemView.findViewById(R.id.img_select);
            rlt_select = itemView.findViewById(R.id.rlt_select);
            main_layout = itemView.findViewById(R.id.main_layout);

            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            // Makes each cell a square one column wide: on a 1080-pixel-wide screen with gridSize
            // 4 each cell is 270 by 270. gridSize must be positive or this division throws.
            main_layout.getLayoutParams().height = metrics.widthPixels / gridSize;
            main_layout.getLayoutParams().width = metrics.widthPixels / gridSize;
            main_layout.invalidate();


        }
    }

    /**
     * Receives taps and long presses with the adapter position bound to the cell.
     */
    public interface PhotoValut {
        public void CheckClick(int position);

        public void CheckLongClick(int position);
    }
}
