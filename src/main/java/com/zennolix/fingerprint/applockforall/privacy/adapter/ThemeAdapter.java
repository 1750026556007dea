/*
 * Shows one tile per ThemModel from raw_set_themes, with a check mark visible only on models whose
 * isSelected is true. A tap on a tile only passes its position to the SetThem listener; the
 * adapter never changes selection itself, so the caller must update the selected flags and notify
 * the adapter before the mark moves.
 */
package com.zennolix.fingerprint.applockforall.privacy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.model.ThemModel;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.MyViewHolder> {
    private ArrayList<ThemModel> themModels;
    private Activity activity;

    private SetThem setThem;

    /**
     * The position passed to ClickTheme is the tile's index in the model list given to the
     * constructor.
     */
    public interface SetThem {
        void ClickTheme(int position);
    }

    public void RegisterInterface(SetThem setThem) {
        this.setThem = setThem;
    }

    public ThemeAdapter(Activity activity, ArrayList<ThemModel> themModels) {
        this.activity = activity;
        this.themModels = themModels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_set_themes, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int Position) {
        final ImageView ivTheme = holder.ivTheme;
        final ImageView ivSelected = holder.ivSelected;
        final RelativeLayout rlMainTheme = holder.rlMainTheme;

        // Every entry must be non-null, since getThemeBg is called on it without a check.
        final ThemModel model = themModels.get(Position);

        ivTheme.setImageDrawable(model.getThemeBg());

        // Both branches set visibility, because a recycled tile may still show the mark from a
        // previously selected theme.
        if (model.isSelected()) {
            ivSelected.setVisibility(View.VISIBLE);
        } else {
            ivSelected.setVisibility(View.GONE);
        }

        // A fresh listener on each bind replaces the recycled tile's old one, so the reported
        // Position matches the current binding.
        rlMainTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (setThem != null) {
                    setThem.ClickTheme(Position);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return themModels.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivTheme, ivSelected;
        private RelativeLayout rlMainTheme;

        public MyViewHolder(View view) {
            super(view);
            ivTheme = (ImageView) view.findViewById(R.id.ivTheme);
            ivSelected = (ImageView) view.findViewById(R.id.ivSelected);
            rlMainTheme = (RelativeLayout) view.findViewById(R.id.rlMainTheme);
        }
    }
}
