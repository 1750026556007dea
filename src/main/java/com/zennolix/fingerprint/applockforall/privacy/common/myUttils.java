package com.zennolix.fingerprint.applockforall.privacy.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public class myUttils {

    public static void hideKeyBoard(View view, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The caller moves the focus to its text field right after this call, so the keyboard is
     * asked for the focused view once that has happened.
     */
    public static void showKeyBoard(final View view, final Activity activity) {
        view.post(new Runnable() {
            @Override
            public void run() {
                View focus = activity.getCurrentFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(focus != null ? focus : view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
