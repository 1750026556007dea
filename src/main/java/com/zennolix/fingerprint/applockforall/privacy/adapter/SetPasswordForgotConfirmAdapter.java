/*
 * Drives the confirmation-step keypad grid, binding each SetPasswordModel to one raw_set_password
 * cell that is shown as a number key or a backspace key according to getNumberOrBack. A tap shows
 * the pressed drawable, queues a Handler restore of the normal drawable after 200 ms, and reports
 * the cell index through ClickNumberForgotConfirm to the listener given to RegisterInterface. The
 * model list is kept by reference, so any change to it needs a matching notify call from the
 * owner. getBitmapFromAsset is an unrelated static helper for loading an asset image.
 */
package com.zennolix.fingerprint.applockforall.privacy.adapter;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.model.SetPasswordModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SetPasswordForgotConfirmAdapter extends RecyclerView.Adapter<SetPasswordForgotConfirmAdapter.MyViewHolder> {
    private ArrayList<SetPasswordModel> setPasswordModels;
    private Activity activity;
    private SetPasswordForgotConfirm setPasswordForgotConfirm;
    /**
     * Stores whether postDelayed managed to queue the restore runnable; it is false only when the
     * handler's looper is quitting.
     */
    private boolean restorePosted;

    /**
     * The position passed in is the raw index into the model list, so blank and backspace cells
     * shift the indexes of the keys after them.
     */
    public interface SetPasswordForgotConfirm {
        void ClickNumberForgotConfirm(int position);
    }

    /**
     * A later call overwrites the listener, and null turns tap reporting off without removing the
     * pressed-image flash.
     */
    public void RegisterInterface(SetPasswordForgotConfirm setPasswordForgotConfirm) {
        this.setPasswordForgotConfirm = setPasswordForgotConfirm;
    }

    public SetPasswordForgotConfirmAdapter(Activity activity, ArrayList<SetPasswordModel> setPasswordModels) {
        this.activity = activity;
        this.setPasswordModels = setPasswordModels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot stays false because RecyclerView adds the inflated row to the parent on its
        // own.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_set_password, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int Position) {
        final RelativeLayout rlButtonView = holder.rlButtonView;
        final ImageView ivNumber = holder.ivNumber;
        final ImageView ivNumberBackSpace = holder.ivNumberBackSpace;

        // If the entry is null nothing is rebound, and the recycled cell shows whatever its
        // previous item left behind.
        final SetPasswordModel AllData = setPasswordModels.get(Position);
        if (AllData != null) {
            // INVISIBLE keeps the cell's slot in the grid, so hidden keys leave a gap instead of
            // moving the others.
            if (AllData.isVisibleGone()) {
                rlButtonView.setVisibility(View.INVISIBLE);
            } else {
                rlButtonView.setVisibility(View.VISIBLE);
            }
            // Set before the backspace test, so ivNumber holds the normal image even when it is
            // then hidden for a backspace cell.
            ivNumber.setImageDrawable(AllData.getImageBg());

            // getNumberOrBack must be non-null, and the comparison ignores case.
            if (AllData.getNumberOrBack().equalsIgnoreCase("BackSpace")) {
                ivNumber.setVisibility(View.GONE);
                ivNumberBackSpace.setVisibility(View.VISIBLE);
                ivNumberBackSpace.setImageDrawable(AllData.getImageBg());
            } else {
                ivNumber.setVisibility(View.VISIBLE);
                ivNumberBackSpace.setVisibility(View.GONE);
            }

            rlButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only ivNumber gets the pressed image; on a backspace cell it is GONE, so the
                    // visible ivNumberBackSpace does not flash.
                    ivNumber.setImageDrawable(AllData.getImageBgClick());
                    // The restore is posted to the looper of the thread running the click, and
                    // runs 200 ms later; quick repeated taps each queue their own restore, all
                    // setting the same normal image.
                    restorePosted = new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ivNumber.setImageDrawable(AllData.getImageBg());
                        }
                    }, 200);

                    // The callback fires right away, so the caller sees the tap before the image
                    // is restored.
                    if (setPasswordForgotConfirm != null) {
                        setPasswordForgotConfirm.ClickNumberForgotConfirm(Position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return setPasswordModels.size();
    }

    /**
     * Gives back null on an IOException from open, and decodeStream also yields null for
     * undecodable bytes; the stream is closed either way by try-with-resources.
     */
    public static Bitmap getBitmapFromAsset(Activity context, String strName) {
        AssetManager assetManager = context.getAssets();
        try (InputStream istr = assetManager.open(strName)) {
            return BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Holds the three views found once when the row is inflated, so every later bind reuses them.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivNumber, ivNumberBackSpace;
        private RelativeLayout rlButtonView;

        public MyViewHolder(View view) {
            super(view);
            rlButtonView = (RelativeLayout) view.findViewById(R.id.rlButtonView);
            ivNumber = (ImageView) view.findViewById(R.id.ivNumber);
            ivNumberBackSpace = (ImageView) view.findViewById(R.id.ivNumberBackSpace);
        }
    }
}
