/*
 * Pager adapter that shows one page per PermissionList entry, each with its permission message.
 * instantiateItem inflates a page, adds it to the container and returns the view itself as the
 * page key. isViewFromObject compares that key by identity, and destroyItem removes it.
 */
package com.zennolix.fingerprint.applockforall.privacy.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.model.PermissionList;

import java.util.ArrayList;

public class CustomPagerAdapter extends PagerAdapter {
    private ArrayList<PermissionList> permissionLists;
    private LayoutInflater layoutInflater;
    private Activity activity;

    public CustomPagerAdapter(Activity activity, ArrayList<PermissionList> permissionLists) {
        this.activity = activity;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Held by reference, so getCount follows the caller's list, and the pager needs notifying
        // when that list changes.
        this.permissionLists = permissionLists;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = layoutInflater.inflate(R.layout.item_view_pager_permission, container, false);
        TextView tvPermissionMessage = (TextView) view.findViewById(R.id.tvPermissionMessage);
        PermissionList permissionList = permissionLists.get(position);
        // A null entry still yields a page, only without its message set.
        if (permissionList != null) {
            tvPermissionMessage.setText(permissionList.getPermissionMessage());
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return permissionLists.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
