/*
 * Walks the user through a pager of special-access settings pages, one page per access still
 * missing, and finishes with RESULT_OK once every page is marked granted. InitComponant builds the
 * page list from the caller's INTENT_CHECk_FROM extra and the current checks in Constant. Tapping
 * Allow either moves to the next page or opens the matching system settings screen. When that
 * screen returns, onActivityResult checks the access again, marks the page at position as granted
 * and clicks Allow again through code. If no page is needed at all, the activity closes itself
 * during onCreate.
 */
package com.zennolix.fingerprint.applockforall.privacy.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.adapter.CustomPagerAdapter;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.common.SharedPrefrencesData;
import com.zennolix.fingerprint.applockforall.privacy.model.PermissionList;
import com.zennolix.fingerprint.applockforall.privacy.view.NonSwipeableViewPager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class PermissionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the usage access settings screen; onActivityResult matches on it, as it
     * does on the literal codes 1234 and 2323 and on BACKGROUND.
     */
    private static final int RESULT_ACTION_USAGE_ACCESS_SETTINGS = 1;

    //Variable
    private Activity activity;
    /**
     * One entry per pager page, in display order; the titles stored here are matched again in
     * CallPermissionOpenActivity, so they must stay identical.
     */
    private ArrayList<PermissionList> permissionLists;
    private CustomPagerAdapter customPagerAdapter;
    //Layout
    private NonSwipeableViewPager vpPermission;
    private ImageView ivBackPermission;
    private TextView tvAllowPermission;
    /**
     * Index of the page being handled, set by swipes through onPageSelected and by Allow taps;
     * onActivityResult uses it to pick the page to mark as granted.
     */
    private int position = 0;
    private final int BACKGROUND = 3;
    /**
     * Stays empty unless the launching intent carries the extra, and empty selects the
     * notification branch below.
     */
    private String CheckFrom = "";
    /**
     * Set only when every page is granted or none was needed; onBackPressed then reports
     * RESULT_OK.
     */
    private boolean isGrantPermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        activity = this;

        InitComponant();
    }

    private void InitComponant() {

        permissionLists = new ArrayList<>();
        vpPermission = findViewById(R.id.vpPermission);
        ivBackPermission = findViewById(R.id.ivBackPermission);
        tvAllowPermission = findViewById(R.id.tvAllowPermission);

        ivBackPermission.setOnClickListener(this);
        tvAllowPermission.setOnClickListener(this);

        //Get Intent Data
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(Constant.INTENT_CHECk_FROM)) {
                CheckFrom = intent.getStringExtra(Constant.INTENT_CHECk_FROM);
            }
        }
        Log.e("HomeActivity", CheckFrom + "");

        // "TopApplication" callers get pages for usage access, overlay and, on some Xiaomi
        // devices, background start; any other caller gets only the notification page.
        if (CheckFrom.equalsIgnoreCase("TopApplication")) {
            boolean isUsageStatePermissionCheck = (Constant.isStatAccessPermissionSet(activity));
            boolean isOverlayPermissionCheck = (Constant.CheckMangeOverlayPermissionCheck(activity));
            String manFlag = SharedPrefrencesData.getStringName("MAN");

            // Only pages whose check is false are added, so every entry here starts with grant
            // false.
            if (!isUsageStatePermissionCheck && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                permissionLists.add(new PermissionList("Usage access", R.drawable.ic_permission_image, getString(R.string.user_access_msg), isUsageStatePermissionCheck));
            }
            if (!isOverlayPermissionCheck) {
                permissionLists.add(new PermissionList("Floting windows management", R.drawable.ic_permission_image, getString(R.string.floting_windows_msg), isOverlayPermissionCheck));
            }

            String deviceMan = Build.MANUFACTURER;
            Log.e("deviceMan", deviceMan);

            // The stored "MAN" value stays empty until a Xiaomi device is found to report no MIUI
            // version or the background page is handled, so this probe runs at most until then.
            if (manFlag.equalsIgnoreCase("") && deviceMan.equalsIgnoreCase("Xiaomi")) {
                try {
                    Class spClass = Class.forName("android.os.SystemProperties");
                    Method getMethod = spClass.getMethod("get", String.class);
                    // SystemProperties is not public API, so it is reached by reflection; the
                    // static method is invoked with the class object as receiver.
                    String miuiVersion = (String) getMethod.invoke(spClass, "ro.miui.ui.version.code");
                    // A non-empty version code adds the background-start page, while an empty one
                    // stores "MAN" so that later launches skip the probe.
                    if (!miuiVersion.isEmpty()) {
                        Log.e("miuimiui", miuiVersion);
                        permissionLists.add(new PermissionList("Start in Background", R.drawable.ic_permission_image, getString(R.string.start_bg_msg), false));
                    } else {
                        Log.e("miuimiui", "Nulll");
                        SharedPrefrencesData.SetStringName("MAN", "MAN");
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

            }
        } else {
            boolean isNotification = Constant.isNotificationServiceRunning(activity);
            permissionLists.add(new PermissionList("Read App Notification", R.drawable.ic_permission_image, getString(R.string.read_noti_msg), isNotification));
        }


        // With an empty list nothing is left to grant, so the activity reports success and closes
        // at once.
        if (permissionLists.size() > 0) {
            //create adapter
            customPagerAdapter = new CustomPagerAdapter(activity, permissionLists);
            vpPermission.setAdapter(customPagerAdapter);

            vpPermission.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    position = i;
                    Log.e("position", position + "");
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } else {
            isGrantPermission = true;
            onBackPressed();
            Log.e("Permission All", "Grant");
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ivBackPermission:
                onBackPressed();
                break;

            case R.id.tvAllowPermission:
                if (permissionLists.size() > 0) {
                    Constant.LockScreenShowPermission = true;
                    int currentItem = vpPermission.getCurrentItem();
                    // The page is checked at the pager's current item, but position decides both
                    // the next page and which settings screen opens.
                    if (permissionLists.get(currentItem).isGrant()) {
                        // Example with two pages: position 0 granted gives 1, which is less than
                        // 2, so page 1 shows; a second granted tap gives 2, which ends the flow
                        // with success.
                        position++;
                        if (position < permissionLists.size()) {
                            Log.e("Next Ok", "Yes");
                            vpPermission.setCurrentItem(position, true);
                        } else {
                            isGrantPermission = true;
                            onBackPressed();
                        }
                    } else {
                        CallPermissionOpenActivity(permissionLists.get(position).getPermissionName());
                    }
                } else {
                    // Rebuilds the activity so the page list is built again from fresh checks.
                    recreate();
                }

                break;
        }
    }

    /**
     * Chooses the settings screen by exact page title and starts it for a result; a title that
     * matches no branch does nothing.
     */
    private void CallPermissionOpenActivity(String permissionName) {
        Log.e("permissionName", permissionName);
        if (permissionName.equalsIgnoreCase("Usage access")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intentStat = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivityForResult(intentStat, RESULT_ACTION_USAGE_ACCESS_SETTINGS);
            }
        } else if (permissionName.equalsIgnoreCase("Floting windows management")) {
            Intent intentOver = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intentOver, 1234);
        } else if (permissionName.equalsIgnoreCase("Start in Background")) {
            // Opens the MIUI permission editor for this package by explicit component; if that
            // activity does not exist on the device, startActivityForResult throws.
            Intent permissionsEditorIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            permissionsEditorIntent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity");
            permissionsEditorIntent.putExtra("extra_pkgname", "com.zennolix.fingerprint.applockforall.privacy");
            startActivityForResult(permissionsEditorIntent, BACKGROUND);
        } else if (permissionName.equalsIgnoreCase("Read App Notification")) {

            Intent intentNotification = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            startActivityForResult(intentNotification, 2323);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For the usage, overlay and notification codes, the access is checked again; only on
        // success is the current page marked, the pager refreshed and Allow clicked in code to
        // move on.
        if (requestCode == RESULT_ACTION_USAGE_ACCESS_SETTINGS) {
            if ((Constant.isStatAccessPermissionSet(activity))) {
                Log.e("FirstPermission", "Enable");
                if (permissionLists.size() > 0) {
                    permissionLists.get(position).setGrant(true);
                    if (customPagerAdapter != null) {
                        customPagerAdapter.notifyDataSetChanged();
                    }
                    tvAllowPermission.performClick();
                } else {
                    recreate();
                }
            } else {
                // The page stays as it is, so the next Allow tap opens the same settings screen
                // again.
                Log.e("FirstPermission", "Not Enable");
            }
        } else if (requestCode == 1234) {

            if ((Constant.CheckMangeOverlayPermissionCheck(activity))) {
                Log.e("FirstPermission Sec", "Enable");
                if (permissionLists.size() > 0) {
                    permissionLists.get(position).setGrant(true);
                    if (customPagerAdapter != null) {
                        customPagerAdapter.notifyDataSetChanged();
                    }
                    tvAllowPermission.performClick();
                } else {
                    recreate();
                }
            } else {
                Log.e("FirstPermission Sec", "No Enable");
            }


        } else if (requestCode == 2323) {

            if ((Constant.isNotificationServiceRunning(activity))) {
                Log.e("FirstPermission Sec", "Enable" + requestCode);
                if (permissionLists.size() > 0) {
                    permissionLists.get(position).setGrant(true);
                    if (customPagerAdapter != null) {
                        customPagerAdapter.notifyDataSetChanged();
                    }
                    tvAllowPermission.performClick();
                } else {
                    recreate();
                }
            } else {
                Log.e("FirstPermission Sec", "No Enable");
            }


        } else if (requestCode == BACKGROUND) {
            if (permissionLists.size() > 0) {
                SharedPrefrencesData.SetStringName("MAN", "MAN");
                permissionLists.get(position).setGrant(true);
                if (customPagerAdapter != null) {
                    customPagerAdapter.notifyDataSetChanged();
                }
                tvAllowPermission.performClick();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Without the grant flag the activity finishes without setting a result, so the caller
        // gets RESULT_CANCELED.
        if (isGrantPermission) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }
}
