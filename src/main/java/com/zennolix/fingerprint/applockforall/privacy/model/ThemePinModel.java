/*
 * Serializable pair of drawables, a normal one and a clicked one. Both are set at construction and
 * can be replaced later.
 */
package com.zennolix.fingerprint.applockforall.privacy.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class ThemePinModel implements Serializable {
    private Drawable Display;
    private Drawable DisplayClick;

    /**
     * The normal drawable comes first and the clicked one second. Both are Drawable, so swapping
     * them compiles.
     */
    public ThemePinModel(Drawable display, Drawable displayClick) {
        Display = display;
        DisplayClick = displayClick;
    }

    public Drawable getDisplay() {
        return Display;
    }

    public void setDisplay(Drawable display) {
        Display = display;
    }

    public Drawable getDisplayClick() {
        return DisplayClick;
    }

    public void setDisplayClick(Drawable displayClick) {
        DisplayClick = displayClick;
    }
}
