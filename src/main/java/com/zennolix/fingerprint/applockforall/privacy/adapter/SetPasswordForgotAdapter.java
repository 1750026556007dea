/*
 * Drives a numeric keypad grid in which each SetPasswordModel becomes one key cell from
 * raw_set_password, shown as either a number key or a backspace key depending on its
 * getNumberOrBack value. Tapping a key swaps its image to the pressed drawable, queues a restore
 * of the normal drawable 200 ms later, and passes the tapped position to the listener set through
 * RegisterInterface. The list given to the constructor is stored, not copied, so callers that
 * change it must notify the adapter themselves. getBitmapFromAsset is a standalone helper that
 * loads an image from the app's assets.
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

public class SetPasswordForgotAdapter extends RecyclerView.Adapter<SetPasswordForgotAdapter.MyViewHolder> {
    private ArrayList<SetPasswordModel> setPasswordModels;
    private Activity activity;
    private SetPasswordForgot setPasswordForgot;
    /**
     * Holds the result of the last postDelayed call, which is false when the handler's looper is
     * exiting and the restore could not be queued.
     */
    private boolean restorePosted;

    /**
     * Receives the index of the tapped cell in the model list; hidden cells and the backspace cell
     * count toward that index like any other entry.
     */
    public interface SetPasswordForgot {
        void ClickNumberForgot(int position);
    }

    /**
     * Replaces any earlier listener; passing null silences taps, because onClick checks for null
     * before calling it.
     */
    public void RegisterInterface(SetPasswordForgot setPasswordForgot) {
        this.setPasswordForgot = setPasswordForgot;
    }

    public SetPasswordForgotAdapter(Activity activity, ArrayList<SetPasswordModel> setPasswordModels) {
        this.activity = activity;
        this.setPasswordModels = setPasswordModels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_set_password, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int Position) {
        final RelativeLayout rlButtonView = holder.rlButtonView;
        final ImageView ivNumber = holder.ivNumber;
        final ImageView ivNumberBackSpace = holder.ivNumberBackSpace;

        // A null entry skips all binding, so the recycled cell keeps the visibility, images and
        // click listener from its previous binding.
        final SetPasswordModel AllData = setPasswordModels.get(Position);
        if (AllData != null) {
            // INVISIBLE rather than GONE keeps the cell's space in the grid, so the keys around a
            // blank slot do not shift.
            if (AllData.isVisibleGone()) {
                rlButtonView.setVisibility(View.INVISIBLE);
            } else {
                rlButtonView.setVisibility(View.VISIBLE);
            }
            ivNumber.setImageDrawable(AllData.getImageBg());

            // getNumberOrBack must not be null here; the match ignores case, so "backspace" also
            // selects the backspace layout.
            if (AllData.getNumberOrBack().equalsIgnoreCase("BackSpace")) {
                ivNumber.setVisibility(View.GONE);
                ivNumberBackSpace.setVisibility(View.VISIBLE);
                ivNumberBackSpace.setImageDrawable(AllData.getImageBg());
            } else {
                ivNumber.setVisibility(View.VISIBLE);
                ivNumberBackSpace.setVisibility(View.GONE);
            }

            // Setting a new listener replaces the recycled cell's old one, so the captured
            // Position and AllData belong to the current binding.
            rlButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only ivNumber is flashed; for a backspace key ivNumber is GONE, so no
                    // pressed image shows and ivNumberBackSpace keeps its normal image.
                    ivNumber.setImageDrawable(AllData.getImageBgClick());
                    // The Handler is bound to the thread handling the click, so the restore runs
                    // there 200 ms later; a second tap inside that window queues another restore
                    // that sets the same normal image.
                    restorePosted = new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ivNumber.setImageDrawable(AllData.getImageBg());
                        }
                    }, 200);

                    // The listener is called at once, before the 200 ms restore fires.
                    if (setPasswordForgot != null) {
                        setPasswordForgot.ClickNumberForgot(Position);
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
     * Returns null when the asset cannot be opened, and decodeStream also returns null when the
     * bytes are not a decodable image; try-with-resources closes the stream in both cases.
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
     * Looks up the three views once per inflated row, so binding does not repeat findViewById
     * calls.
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
