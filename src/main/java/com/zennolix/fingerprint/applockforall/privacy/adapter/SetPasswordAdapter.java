/*
 * Drives an on-screen number pad built from a list of SetPasswordModel keys, each drawn with its
 * own normal and pressed drawables. A key marked hidden keeps its grid slot but is invisible, and
 * a key labelled "BackSpace" is drawn in a separate image view. Tapping a key shows its pressed
 * drawable, restores the normal one 200 ms later, and reports the key's position to the registered
 * SetPassword listener, which can look the key up in the same list.
 */
package com.zennolix.fingerprint.applockforall.privacy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.model.SetPasswordModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SetPasswordAdapter extends RecyclerView.Adapter<SetPasswordAdapter.MyViewHolder> {

    private SetPassword setPassword;

    public void RegisterInterface(SetPassword setPassword){
        this.setPassword=setPassword;
    }

    /**
     * Receives the adapter position of each tapped key; with none registered, a tap only plays the
     * press image swap.
     */
    public interface SetPassword{
        public void ClickNumber(int position);
    }
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlButtonView;
        private ImageView ivNumber,ivNumberBackSpace;


        public MyViewHolder(View view) {
            super(view);

            rlButtonView = (RelativeLayout) view.findViewById(R.id.rlButtonView);
            ivNumber = (ImageView) view.findViewById(R.id.ivNumber);
            ivNumberBackSpace = (ImageView) view.findViewById(R.id.ivNumberBackSpace);
        }
    }


    /**
     * Holds the result of the latest postDelayed call, true when the restore was queued; it is
     * only written here.
     */
    private  boolean restorePosted;
    private ArrayList<SetPasswordModel> setPasswordModels;

    /**
     * Both constructors keep only the key list; the activity or context argument is not stored.
     */
    public SetPasswordAdapter(Activity activity, ArrayList<SetPasswordModel> setPasswordModels ) {
        this.setPasswordModels = setPasswordModels;
    }

    public SetPasswordAdapter(Context context, ArrayList<SetPasswordModel> setPasswordModels ) {
        this.setPasswordModels = setPasswordModels;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_set_password, parent,
                false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int Position) {
        RelativeLayout rlButtonView = holder.rlButtonView;
        final ImageView ivNumber = holder.ivNumber;
        ImageView ivNumberBackSpace = holder.ivNumberBackSpace;
        final SetPasswordModel AllData = setPasswordModels.get(Position);
        if (AllData!=null){
            if (AllData.isVisibleGone()){
                // INVISIBLE, not GONE, so a blank key still takes its cell and the other keys keep
                // their grid positions.
                rlButtonView.setVisibility(View.INVISIBLE);
            }else {
                rlButtonView.setVisibility(View.VISIBLE);
            }

            // Set on every bind, so a recycled holder shows this key's normal drawable.
            ivNumber.setImageDrawable(AllData.getImageBg());

            // The label test ignores case, so "backspace" also picks the backspace view; one of
            // the two image views is visible and the other gone.
            if (AllData.getNumberOrBack().equalsIgnoreCase("BackSpace")){
                ivNumber.setVisibility(View.GONE);
                ivNumberBackSpace.setVisibility(View.VISIBLE);
                ivNumberBackSpace.setImageDrawable(AllData.getImageBg());
            }else {
                ivNumber.setVisibility(View.VISIBLE);
                ivNumberBackSpace.setVisibility(View.GONE);
            }

            rlButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivNumber.setImageDrawable(AllData.getImageBgClick());
                    // The no-argument Handler posts to the looper of the thread handling the
                    // click, the main thread, so the normal drawable comes back about 200 ms after
                    // the tap, on the UI thread.
                    restorePosted = new Handler()
                            .postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    ivNumber.setImageDrawable(AllData.getImageBg());
                                }
                            }, 200);

                    // The listener runs at once, before the 200 ms restore.
                    if (setPassword!=null){
                        setPassword.ClickNumber(Position);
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
     * Opens a file from the app's assets and decodes it into a Bitmap. If opening throws, the
     * exception is dropped and istr stays null. The close step skips a null stream, and a close
     * failure is also dropped.
     */
    public static Bitmap getBitmapFromAsset(Activity activity, String strName) {
        AssetManager assetManager = activity.getAssets();
        InputStream istr = null;
        try {
            istr = assetManager.open(strName);
        } catch (IOException e) {
        }
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        try {
            if (istr != null) {
                istr.close();
            }
        } catch (IOException e) {
        }
        return bitmap;
    }
}
