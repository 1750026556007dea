/*
 * Static helpers and process-wide state shared by the app's screens and services. It holds string
 * keys, store and policy URLs, and mutable flags and lists that any screen can read or write. UI
 * helpers cover animations, RecyclerView layouts, full-screen window flags, toasts and a
 * two-button dialog. Theme builders read the stored theme name through SharedPrefrencesData and
 * turn it into keypad drawables loaded from assets, or a pattern colour set. The rest check
 * permissions and settings, or launch store, share and camera-service intents. Dialog clicks reach
 * callers only through the single listener set by RegisterInterface, so registration must come
 * before the dialog is shown.
 */
package com.zennolix.fingerprint.applockforall.privacy.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.applockforall.privacy.R;
import com.zennolix.fingerprint.applockforall.privacy.model.InstallAppModel;
import com.zennolix.fingerprint.applockforall.privacy.model.PatternTheme;
import com.zennolix.fingerprint.applockforall.privacy.model.SetPasswordModel;
import com.zennolix.fingerprint.applockforall.privacy.model.ThemePinModel;
import com.zennolix.fingerprint.applockforall.privacy.modelapplock.CommLockInfo;
import com.zennolix.fingerprint.applockforall.privacy.modelphotovideo.ImagesData;
import com.zennolix.fingerprint.applockforall.privacy.modelphotovideo.ModelFolderImage;
import com.zennolix.fingerprint.applockforall.privacy.servicephotovideo.BucketData;
import com.zennolix.fingerprint.applockforall.privacy.services.CamerSelfiService;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Every member except isStoragePermissionGranted is static, so callers use the class without
 * creating an instance, and all state lives as long as the process.
 */
public class Constant {
    public static String INTENT_CHECk_FROM = "intent_check_from";
    /**
     * This app's own package id; the store and share helpers below repeat the same literal rather
     * than reading this field.
     */
    public static String INSTALLPKG = "com.zennolix.fingerprint.applockforall.privacy";
    public static String PLAYSTORE_MARKET_URL = "market://details?id=";
    public static String PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=";
    public static String PRIVACY_POLICY_URL = "https://policy.example/privacy-policy.html";
    public static boolean active;
    /**
     * Process-wide lists that start empty and are filled and read by other screens; anything
     * stored here stays until it is cleared or the process ends.
     */
    public static List<CommLockInfo> listFirstTimeGet = new ArrayList<>();
    public static List<CommLockInfo> listFirstTimeGetSUC = new ArrayList<>();
    public static ArrayList<InstallAppModel> installAppModelFirstTime = new ArrayList<>();
    public static String SETTING_OPEN = "Setting_open";
    public static String SETPASSWORD = "Set_password";
    public static String SETPASSWORD_CHANGE = "Set_password_change";
    public static String SETPASSWORD_PATTERN = "set_password_pattern";
    public static String SETPASSWORD_DONE = "Set_password_done";
    /**
     * THEME_NAME is the key that the theme methods below pass to SharedPrefrencesData, both to
     * read the stored theme and to write the default.
     */
    public static String THEME_NAME = "theme_name";
    public static String TEMP_THEME_NAME = "temp_theme_name";
    public static String LOCK_UNLOCK_ALL = "Lock_unlock_all";
    public static String LOCK_TYPE = "Lock_type";
    public static String INSTALL_APP_LIST = "Install_app_list";
    public static String INSTALL_NOTI_LIST = "Install_noti_list";
    public static String PATTERN_CHECK_FROM = "Pattern_check_from";
    public static String FIRST_TIME_CALL = "First_time_call";
    public static String IS_CLICK_TOP_APP = "is_click_top_app";

    public static final String ACTUAL_VIDEO_PATH = "actual_video_path";
    /**
     * Mutable static flags shared across activities; a value written by one screen stays visible
     * to every other screen until it is reset.
     */
    public static boolean isFirstTimeShowADs;
    public static boolean LockScreenShowPermission;
    public static boolean ISCopy = false;
    public static boolean ISMove = false;
    public static boolean isLongPress = false;
    public static String date = "";
    public static boolean delete = false;
    public static String SDCARD_PATH = "";
    public static boolean ISHide = false;
    public static boolean ISHide1 = false;

    public static String SEQURITY_QUESTION = "sequrity_question";
    public static String SEQURITY_ANSWER = "sequrity_answer";
    public static String SEQURITY_CHECK_FROM = "sequrity_check_from";
    public static String SETTING_HIDE_PATTERN = "setting_hide_pattern";
    public static String SETTING_VIBRATE = "setting_vibrate";
    public static String SETTING_ENABLE_FINGER_PRINT = "setting_enable_finger_print";
    public static final String PHOTO_SORT_TYPE = "photo_sort_type";
    public static final String PHOTO_SORT_ASC_DES = "photo_sort_asc_des";
    public static final String FILTER_BY = "filter_by";
    public static final String SHOW_LABLE = "show_lable";
    public static final String GRID_SIZE = "grid_size";

    /**
     * Selection buffers shared between screens; callers add and clear entries themselves, since
     * nothing here empties them.
     */
    public static ArrayList<ImagesData> selectedimagesData = new ArrayList<>();
    public static ArrayList<BucketData> selectedAlbumData = new ArrayList<>();
    public static final String ACTULPHOTOSPATHLIST = "actualphotopathist";
    public static ModelFolderImage passClick;

    /**
     * Combined window flags: FLAG_SECURE blocks screenshots and screen recording, FLAG_FULLSCREEN
     * hides the status bar, and FLAG_KEEP_SCREEN_ON stops the display from sleeping.
     */
    public static int flags = WindowManager.LayoutParams.FLAG_SECURE | WindowManager.LayoutParams.FLAG_FULLSCREEN
            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    /**
     * Application Enable Lock Control
     **/
    public static void EnableLock() {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread; the flag is cleared 700 ms later, not at
        // once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Constant.LockScreenShowPermission = false;
                Log.e("Thread", "Ok");
            }
        }, 700);
    }

    // fade in animation
    public static Animation AnimationFadIn(Activity activity) {
        // A new Animation is loaded on each call and is not started here; the caller has to attach
        // it to a view.
        Animation animFadeIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        return animFadeIn;
    }

    public static void ZoomInZoomOutAnimation(Activity activity, final View view) {
        // Builds a two-step pulse: the view scales from 1.0 to 1.2 over one second, then back to
        // 1.0 over one second, with X and Y scaled together.
        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator values = ValueAnimator.ofFloat(1.0f, 1.2f);
        values.setDuration(1000);
        values.setInterpolator(new BounceInterpolator());
        values.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                view.setScaleY(value);
                view.setScaleX(value);
            }
        });
        ValueAnimator values1 = ValueAnimator.ofFloat(1.2f, 1.0f);
        values1.setDuration(1000);
        values1.setInterpolator(new BounceInterpolator());
        values1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                view.setScaleY(value);
                view.setScaleX(value);
            }
        });


        // play(values) followed by play(values1).after(values) chains the shrink to begin only
        // when the grow ends, so the two never overlap.
        animatorSet.play(values);
        animatorSet.play(values1).after(values);
        // The start delay applies on every start, so each restart from onAnimationEnd waits 2 s
        // again, giving a 4 s cycle: 2 s still, 1 s grow, 1 s shrink.
        animatorSet.setStartDelay(2000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            // restart the set so the zoom keeps repeating
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animation.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }
        });

        animatorSet.start();
    }

    // RecyclerView Grid Layout
    public static void RecyclerViewGridLayout(Activity activity, RecyclerView mRecyclerView, int span) {
        // span is the number of grid columns and must be at least 1, or GridLayoutManager throws
        // IllegalArgumentException.
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, span));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    // RecyclerView Linear Layout
    public static void RecyclerViewLinearLayout(Activity activity, RecyclerView mRecyclerView) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    // Set Password Themes  Lists
    public static ArrayList<SetPasswordModel> GetSetPasswordArrayList(Activity activity) {
        // Builds the PIN keypad for the current theme: one drawable pair per asset file, with a
        // normal image from themesliceN and a pressed image from themesliceNclick.
        ArrayList<ThemePinModel> listThAll = new ArrayList<>();
        ArrayList<SetPasswordModel> arrayList = new ArrayList<>();
        String Path = "themeslice/";
        String Path1 = "themeslice/";
        try {

            // An empty stored name is replaced by theme0, written back, and then read again, so
            // the later branches always see a saved value.
            String NAME = SharedPrefrencesData.getThemeName(THEME_NAME);
            if (NAME.equalsIgnoreCase("")) {
                SharedPrefrencesData.SetThemName(THEME_NAME, "theme0");
                NAME = SharedPrefrencesData.getThemeName(THEME_NAME);
            }
            // Only theme0 to theme3 have keypad asset folders; any other name, including theme4
            // and above, falls back to the theme0 folders. Example: theme2 gives themeslice/theme2
            // and themeslice/theme2click.
            if (NAME.equalsIgnoreCase("theme0")) {
                Path = Path + "theme" + 0;
                Path1 = Path1 + "theme" + 0 + "click";
            } else if (NAME.equalsIgnoreCase("theme1")) {
                Path = Path + "theme" + 1;
                Path1 = Path1 + "theme" + 1 + "click";
            } else if (NAME.equalsIgnoreCase("theme2")) {
                Path = Path + "theme" + 2;
                Path1 = Path1 + "theme" + 2 + "click";
            } else if (NAME.equalsIgnoreCase("theme3")) {
                Path = Path + "theme" + 3;
                Path1 = Path1 + "theme" + 3 + "click";
            } else {
                Path = Path + "theme" + 0;
                Path1 = Path1 + "theme" + 0 + "click";
            }

            // The two folders are paired by index, so the click folder must list at least as many
            // files as the normal folder, and in the matching order, or the wrong images get
            // paired.
            String files[] = activity.getAssets().list(Path);
            String filesClick[] = activity.getAssets().list(Path1);
            for (int i = 0; i < files.length; i++) {
                String fileNontSelect = files[i];
                String fileClick = filesClick[i];
                Log.e("CheckValu==", "Nont " + fileNontSelect + " FileClick " + fileClick);
                // Each file is decoded into a Drawable and its stream closed before the next file
                // is opened, so only two streams are open at a time.
                InputStream istrNontSelect = activity.getAssets().open(Path + "/" + fileNontSelect);
                InputStream istrClicke = activity.getAssets().open(Path1 + "/" + fileClick);
                Drawable d = Drawable.createFromStream(istrNontSelect, null);
                Drawable d1 = Drawable.createFromStream(istrClicke, null);
                istrNontSelect.close();
                istrClicke.close();
                listThAll.add(new ThemePinModel(d, d1));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Once any drawable is loaded, entries 0 to 10 are all read, so the folder must hold at
        // least eleven images: entries 1 to 9 for the digit keys, entry 0 for zero and entry 10
        // for BackSpace.
        if (listThAll.size() > 0) {
            arrayList.add(new SetPasswordModel("1", listThAll.get(1).getDisplay(), listThAll.get(1).getDisplayClick(), false, false, "1"));
            arrayList.add(new SetPasswordModel("2", listThAll.get(2).getDisplay(), listThAll.get(2).getDisplayClick(), false, false, "2"));
            arrayList.add(new SetPasswordModel("3", listThAll.get(3).getDisplay(), listThAll.get(3).getDisplayClick(), false, false, "3"));
            arrayList.add(new SetPasswordModel("4", listThAll.get(4).getDisplay(), listThAll.get(4).getDisplayClick(), false, false, "4"));
            arrayList.add(new SetPasswordModel("5", listThAll.get(5).getDisplay(), listThAll.get(5).getDisplayClick(), false, false, "5"));
            arrayList.add(new SetPasswordModel("6", listThAll.get(6).getDisplay(), listThAll.get(6).getDisplayClick(), false, false, "6"));
            arrayList.add(new SetPasswordModel("7", listThAll.get(7).getDisplay(), listThAll.get(7).getDisplayClick(), false, false, "7"));
            arrayList.add(new SetPasswordModel("8", listThAll.get(8).getDisplay(), listThAll.get(8).getDisplayClick(), false, false, "8"));
            arrayList.add(new SetPasswordModel("9", listThAll.get(9).getDisplay(), listThAll.get(9).getDisplayClick(), false, false, "9"));

            arrayList.add(new SetPasswordModel("9", listThAll.get(9).getDisplay(), listThAll.get(9).getDisplayClick(), false, true, "9"));
            arrayList.add(new SetPasswordModel("0", listThAll.get(0).getDisplay(), listThAll.get(0).getDisplayClick(), false, false, "0"));
            arrayList.add(new SetPasswordModel("BackSpace", listThAll.get(10).getDisplay(), listThAll.get(10).getDisplayClick(), false, false, "BackSpace"));
        }

        return arrayList;
    }

    /**
     * Same keypad builder for callers that have only a Context, such as a service. Because
     * Activity is a Context, a call made with an Activity resolves to the Activity overload above.
     */
    public static ArrayList<SetPasswordModel> GetSetPasswordArrayList(Context activity) {
        ArrayList<ThemePinModel> listThAll = new ArrayList<>();
        ArrayList<SetPasswordModel> arrayList = new ArrayList<>();
        String Path = "themeslice/";
        String Path1 = "themeslice/";
        try {

            String NAME = SharedPrefrencesData.getThemeName(THEME_NAME);
            if (NAME.equalsIgnoreCase("")) {
                SharedPrefrencesData.SetThemName(THEME_NAME, "theme0");
                NAME = SharedPrefrencesData.getThemeName(THEME_NAME);
            }
            if (NAME.equalsIgnoreCase("theme0")) {
                Path = Path + "theme" + 0;
                Path1 = Path1 + "theme" + 0 + "click";
            } else if (NAME.equalsIgnoreCase("theme1")) {
                Path = Path + "theme" + 1;
                Path1 = Path1 + "theme" + 1 + "click";
            } else if (NAME.equalsIgnoreCase("theme2")) {
                Path = Path + "theme" + 2;
                Path1 = Path1 + "theme" + 2 + "click";
            } else if (NAME.equalsIgnoreCase("theme3")) {
                Path = Path + "theme" + 3;
                Path1 = Path1 + "theme" + 3 + "click";
            } else {
                Path = Path + "theme" + 0;
                Path1 = Path1 + "theme" + 0 + "click";
            }

            String files[] = activity.getAssets().list(Path);
            String filesClick[] = activity.getAssets().list(Path1);
            for (int i = 0; i < files.length; i++) {
                String fileNontSelect = files[i];
                String fileClick = filesClick[i];
                Log.e("CheckValu==", "Nont " + fileNontSelect + " FileClick " + fileClick);
                InputStream istrNontSelect = activity.getAssets().open(Path + "/" + fileNontSelect);
                InputStream istrClicke = activity.getAssets().open(Path1 + "/" + fileClick);
                Drawable d = Drawable.createFromStream(istrNontSelect, null);
                Drawable d1 = Drawable.createFromStream(istrClicke, null);
                istrNontSelect.close();
                istrClicke.close();
                listThAll.add(new ThemePinModel(d, d1));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listThAll.size() > 0) {
            arrayList.add(new SetPasswordModel("1", listThAll.get(1).getDisplay(), listThAll.get(1).getDisplayClick(), false, false, "1"));
            arrayList.add(new SetPasswordModel("2", listThAll.get(2).getDisplay(), listThAll.get(2).getDisplayClick(), false, false, "2"));
            arrayList.add(new SetPasswordModel("3", listThAll.get(3).getDisplay(), listThAll.get(3).getDisplayClick(), false, false, "3"));
            arrayList.add(new SetPasswordModel("4", listThAll.get(4).getDisplay(), listThAll.get(4).getDisplayClick(), false, false, "4"));
            arrayList.add(new SetPasswordModel("5", listThAll.get(5).getDisplay(), listThAll.get(5).getDisplayClick(), false, false, "5"));
            arrayList.add(new SetPasswordModel("6", listThAll.get(6).getDisplay(), listThAll.get(6).getDisplayClick(), false, false, "6"));
            arrayList.add(new SetPasswordModel("7", listThAll.get(7).getDisplay(), listThAll.get(7).getDisplayClick(), false, false, "7"));
            arrayList.add(new SetPasswordModel("8", listThAll.get(8).getDisplay(), listThAll.get(8).getDisplayClick(), false, false, "8"));
            arrayList.add(new SetPasswordModel("9", listThAll.get(9).getDisplay(), listThAll.get(9).getDisplayClick(), false, false, "9"));

            arrayList.add(new SetPasswordModel("9", listThAll.get(9).getDisplay(), listThAll.get(9).getDisplayClick(), false, true, "9"));
            arrayList.add(new SetPasswordModel("0", listThAll.get(0).getDisplay(), listThAll.get(0).getDisplayClick(), false, false, "0"));
            arrayList.add(new SetPasswordModel("BackSpace", listThAll.get(10).getDisplay(), listThAll.get(10).getDisplayClick(), false, false, "BackSpace"));
        }

        return arrayList;
    }

    /**
     * Returns the stored theme name, first saving theme0 as the default when the stored value is
     * empty.
     */
    public static String getThemeName() {
        String NAME = SharedPrefrencesData.getThemeName(THEME_NAME);
        if (NAME.equalsIgnoreCase("")) {
            SharedPrefrencesData.SetThemName(THEME_NAME, "theme0");
            NAME = SharedPrefrencesData.getThemeName(THEME_NAME);
        }
        return NAME;
    }

    // Sequrity Question List ....
    public static ArrayList<String> SequrityQuestionList() {
        // A new list is built on each call, so callers may change it freely; the order of the ten
        // questions is fixed, which keeps positions stable if an index is stored.
        ArrayList<String> listQuestion = new ArrayList<>();
        listQuestion.add("What was your childhood nickname?");
        listQuestion.add("What is your father name?");
        listQuestion.add("What is your birth month?");
        listQuestion.add("What is the name of your favorite childhood friend?");
        listQuestion.add("What is your favorite actor?");
        listQuestion.add("What is your favorite movie?");
        listQuestion.add("What is your favorite star?");
        listQuestion.add("What is your dream job?");
        listQuestion.add("Who is your sports hero?");
        listQuestion.add("In what city or town was your first job?");
        return listQuestion;
    }

    /**
     * Always returns a list with exactly one PatternTheme: two line colours, an error colour,
     * three selected-dot drawables and one unselected-dot drawable.
     */
    public static ArrayList<PatternTheme> GetPatternLockArrayLisy(String NAMES) {
        ArrayList<PatternTheme> PatternThemeList = new ArrayList<>();

        // An empty argument means the stored theme is used, which may trigger the theme0 default
        // write in getThemeName.
        if (NAMES.equalsIgnoreCase("")) {
            NAMES = getThemeName();
        }

        // Only theme4 to theme7 have pattern styles; theme0 to theme3 and any unknown name fall
        // through to the final branch, which uses the same values as theme7.
        if (NAMES.equalsIgnoreCase("theme4")) {

            PatternThemeList.add(
                    new PatternTheme("#FAF189", "#FAF189",
                            "#ff0000", R.drawable.ic_pattern_selected_theme_for, R.drawable.ic_pattern_selected_theme_for, R.drawable.ic_pattern_selected_theme_for, R.drawable.ic_pattern_unselected_theme_for)
            );


        } else if (NAMES.equalsIgnoreCase("theme5")) {

            PatternThemeList.add(
                    new PatternTheme("#FFFFFF", "#FFFFFF",
                            "#ff0000", R.drawable.ic_pattern_selected_theme_five, R.drawable.ic_pattern_selected_theme_five, R.drawable.ic_pattern_selected_theme_five, R.drawable.ic_pattern_unselected_theme_five)
            );

        } else if (NAMES.equalsIgnoreCase("theme6")) {

            PatternThemeList.add(
                    new PatternTheme("#D92829", "#D92829",
                            "#ff0000", R.drawable.ic_pattern_selected_theme_six, R.drawable.ic_pattern_selected_theme_six, R.drawable.ic_pattern_selected_theme_six, R.drawable.ic_pattern_unselected_theme_six)
            );

        } else if (NAMES.equalsIgnoreCase("theme7")) {

            PatternThemeList.add(
                    new PatternTheme("#FFFFFF", "#FFFFFF",
                            "#ff0000", R.drawable.ic_pattern_selected_theme_seven, R.drawable.ic_pattern_selected_theme_seven, R.drawable.ic_pattern_selected_theme_seven, R.drawable.ic_pattern_unselected_theme_seven)
            );

        } else {

            PatternThemeList.add(
                    new PatternTheme("#FFFFFF", "#FFFFFF",
                            "#ff0000", R.drawable.ic_pattern_selected_theme_seven, R.drawable.ic_pattern_selected_theme_seven, R.drawable.ic_pattern_selected_theme_seven, R.drawable.ic_pattern_unselected_theme_seven)
            );
        }

        return PatternThemeList;
    }

    public static void ShowCustomToast(Activity activity, String Text) {
        // LENGTH_LONG is always used, so the message stays up for the platform's long duration.
        Toast.makeText(activity, Text, Toast.LENGTH_LONG).show();
    }

    // always reports the permission as not granted
    public boolean isStoragePermissionGranted() {
        return false;
    }

    // check permission
    public static boolean checkPermission(Activity contex, String permissionName) {
        // A null activity raises a RuntimeException at once instead of passing null on to
        // ContextCompat.
        if (contex == null)
            throw new RuntimeException("Before comparing permissions you need to call PermissionManager.init(context)");

        return ContextCompat.checkSelfPermission(contex, permissionName) == PackageManager.PERMISSION_GRANTED;
    }


    // checking the usage stats access permission
    public static boolean isStatAccessPermissionSet(Context context) {
        // Checks the usage-stats app-op for this app's own uid and package; the result counts as
        // granted only when the mode is exactly MODE_ALLOWED, so MODE_DEFAULT and MODE_IGNORED
        // both return false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
                return (mode == AppOpsManager.MODE_ALLOWED);

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        // Below KitKat there is no check, so the permission is reported as set.
        return true;
    }

    public static List<String> initFavoriteApps() {
        // A new list of 29 package names is built on each call; the entries are plain strings and
        // are not checked against installed apps here.
        List<String> fav = new ArrayList<>();
        fav.add("com.google.android.youtube");
        fav.add("com.whatsapp");
        fav.add("com.facebook.katana");
        fav.add("com.android.email");
        fav.add("com.google.android.gm");
        fav.add("com.whatsapp.w4b");
        fav.add("com.instagram.android");
        fav.add("com.android.camera");
        fav.add("org.telegram.messenger");
        fav.add("com.linkedin.android");
        fav.add("com.google.android.apps.maps");
        fav.add("com.android.gallery3d");
        fav.add("com.android.mms");
        fav.add("com.android.contacts");
        fav.add("com.android.vending");
        fav.add("com.android.dialer");
        fav.add("com.google.android.apps.photos");
        fav.add("com.google.android.apps.tachyon");
        fav.add("org.thoughtcrime.securesms");
        fav.add("com.twitter.android");
        fav.add("com.facebook.orca");
        fav.add("org.fdroid.fdroid");
        fav.add("org.mozilla.firefox");
        fav.add("org.schabi.newpipe");
        fav.add("eu.faircode.email");
        fav.add("com.simplemobile.gallery.pro");
        fav.add("com.mediatek.filemanager");
        fav.add("com.sec.android.gallery3d");
        fav.add("com.sec.android.app.myfiles");

        return fav;

    }

    public static boolean openable(PackageManager pm, String packageName) {
        // True only when the package has a launcher entry point, so apps that are installed but
        // have no launch activity count as not openable.
        return pm.getLaunchIntentForPackage(packageName) != null;
    }

    public static void RateApplication(Activity activity) {

        // setPackage limits the intent to the store app's package; if that app is missing,
        // startActivity throws ActivityNotFoundException, which is not caught here, so callers can
        // check isMarketAppInstalled first.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(Constant.PLAYSTORE_URL + "com.zennolix.fingerprint.applockforall.privacy"));
        intent.setPackage("com.android.vending");
        activity.startActivity(intent);
    }


    public static boolean isMarketAppInstalled(Activity activity) {

        // Asks the PackageManager which activities can handle a market search URI; any match means
        // a store app is present. The query text itself does not matter.
        Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=anyText"));
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(mIntent, 0);
        return infos.size() > 0;

    }

    public static void FullScreenActivity(Activity activity) {
        // requestWindowFeature only works before the activity sets its content view, so this must
        // be called early in onCreate.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * Callback for OpenAlertDialog; TypeButton is the string "Positive" or "Negative", depending
     * on which button was pressed.
     */
    public interface DialogPositivNagativInterface {
        void ClickPositivNagativ(DialogInterface InterfaceDatda, String TypeButton);
    }

    /**
     * Only one listener is kept: each call replaces the previous one, so a dialog reports to
     * whichever listener was registered last, not to the screen that opened it.
     */
    public static void RegisterInterface(DialogPositivNagativInterface dialogInterface) {
        dialogPositivNagativInterface = dialogInterface;
    }

    public static DialogPositivNagativInterface dialogPositivNagativInterface = null;

    public static void OpenAlertDialog(final Activity context, String Title,
                                       String Message, boolean CancelABLE,
                                       String PostivButton, String NagativButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(Message);
        builder.setTitle(Title);

        builder.setCancelable(CancelABLE);
        // With no listener registered, the button only closes the dialog and nothing is reported.
        builder.setPositiveButton(PostivButton, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {

                if (Constant.dialogPositivNagativInterface != null) {
                    dialogPositivNagativInterface.ClickPositivNagativ(arg0, "Positive");
                }
            }
        });

        builder.setNegativeButton(NagativButton, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
                if (Constant.dialogPositivNagativInterface != null) {
                    dialogPositivNagativInterface.ClickPositivNagativ(arg0, "Negative");
                }
                // The negative button cancels the dialog after reporting, so any cancel listener
                // on the dialog also fires.
                arg0.cancel();

            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns null for an empty package name or for a package that is not installed; in both cases
     * no icon is loaded.
     */
    public static Drawable AppiconFromPackageName(Activity activity, String Package) {
        Drawable drawable = null;
        try {

            if (Package.equalsIgnoreCase("")) {
                return drawable;
            }
            PackageManager pm = activity.getPackageManager();
            drawable = pm.getApplicationIcon(Package);
            return drawable;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return drawable;
        }
    }

    // checking whether notifications are allowed for this app.
    public static boolean isNotificationEnabled(Context activity) {

        boolean Isenable = false;
        // Reads the hidden OP_POST_NOTIFICATION constant and the checkOpNoThrow(int, int, String)
        // method through reflection, then compares the result with MODE_ALLOWED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsManager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo ai = activity.getApplicationInfo();
            String pkg = activity.getApplicationContext().getPackageName();
            int uid = ai.uid;
            Class appOpsClass = null;

            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                int value = (int) opPostNotificationValue.get(Integer.class);
                int check = (int) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg);
                Isenable = check == AppOpsManager.MODE_ALLOWED;

            } catch (ClassNotFoundException e) {
            } catch (NoSuchMethodException e) {
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }

        }
        return Isenable;
    }

    /**
     * Input format for covertTimeToText: four-digit year, two-digit month and day separated by
     * slashes, then 24-hour time with seconds.
     */
    public static String DATE_FORMATE_MIN_AGO_24_HR = "yyyy/MM/dd HH:mm:ss";
    public static boolean isFirstTime = true;

    // Convert time into "ago" text
    public static String covertTimeToText(Activity activity, String DateTime) {
        // Returns null when parsing fails, so callers must handle a null label.
        String convTime = null;

        try {

            SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMATE_MIN_AGO_24_HR);

            Date pasTime = dateFormat.parse(DateTime);

            Date nowTime = new Date();

            // Each unit is truncated separately from the same millisecond difference, and the
            // first matching range sets the text. Example: 90 minutes gives second 5400, minute 90
            // and hour 1, so the result is 1 Hours Ago.
            long dateDiff = nowTime.getTime() - pasTime.getTime();

            long second = TimeUnit.MILLISECONDS.toSeconds(dateDiff);
            long minute = TimeUnit.MILLISECONDS.toMinutes(dateDiff);
            long hour = TimeUnit.MILLISECONDS.toHours(dateDiff);
            long day = TimeUnit.MILLISECONDS.toDays(dateDiff);

            // A time in the future gives a negative difference, which is also below 60 seconds, so
            // it reads as Just now.
            if (second < 60) {
                convTime = "Just now";
            } else if (minute < 60) {
                convTime = minute + " Minutes " + "Ago";
            } else if (hour < 24) {
                convTime = hour + " Hours " + "Ago";
            } else if (day >= 7) {
                if (day > 360) {
                    convTime = (day / 360) + " Years " + "Ago";
                } else if (day > 30) {
                    convTime = (day / 30) + " Months " + "Ago";
                } else {
                    convTime = (day / 7) + " Week " + "Ago";
                }
            } else if (day < 7) {
                convTime = day + " Days " + "Ago";
            }

        } catch (ParseException e) {
            e.printStackTrace();
            Log.e("ConvTimeE", e.getMessage());
        }
        return convTime;
    }

    /*  Checek Notifiction is Running*/
    public static boolean isNotificationServiceRunning(Activity activity) {
        // The secure setting lists enabled notification listener components as one string; a plain
        // substring match on this app's package name decides the result.
        String ns = Settings.Secure.getString(activity.getContentResolver(), "enabled_notification_listeners");
        if (ns == null || !ns.contains("com.zennolix.fingerprint.applockforall.privacy")) {
            return false;
        } else {
            return true;
        }
    }

    ///// Run camera service
    public static void StartCameraService(Activity activity) {

        // A null activity or one that is already finishing does not start the service.
        if (activity == null) {
            return;
        }

        if (!activity.isFinishing()) {

            Intent serviceIntent = new Intent(activity, CamerSelfiService.class);
            // These two extras are the only parameters handed to CamerSelfiService here.
            serviceIntent.putExtra("Front_Request", true);
            serviceIntent.putExtra("Quality_Mode", 0);
            activity.startService(serviceIntent);
        } else {
            Log.e("CameraService", "No Start");
        }

    }

    /*
     * Checking The Manage Over Laying the screen Permission
     *
     * **/

    public static boolean CheckMangeOverlayPermissionCheck(Activity activity) {
        // Below Android M there is no runtime overlay permission, so it is reported as granted.
        boolean Permission_OK = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Permission_OK = Settings.canDrawOverlays(activity);

        }
        return Permission_OK;
    }

    public static void ShareApplication(Activity activity, String marketOfferTitle, String marketOfferText) {

        try {
            try {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, marketOfferTitle);
                // The shared text is the caller's message, a blank line, and then the store web
                // URL for this app's package.
                sendIntent.putExtra(Intent.EXTRA_TEXT, marketOfferText + "\n\n" + Constant.PLAYSTORE_URL + "com.zennolix.fingerprint.applockforall.privacy");
                activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.app_name_final)));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    public static void FullScreenActivityApplayThemeHide(Activity activity) {

        // Forces the status bar to show by setting FORCE_NOT_FULLSCREEN and clearing FULLSCREEN;
        // FullScreenActivityApplayTheme below performs the reverse pair of steps.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    public static void FullScreenActivityApplayTheme(Activity activity) {
        // Sets FULLSCREEN and then clears FORCE_NOT_FULLSCREEN, because leaving
        // FORCE_NOT_FULLSCREEN set would keep the status bar visible.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }
}
