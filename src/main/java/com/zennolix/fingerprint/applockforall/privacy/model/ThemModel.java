/*
 * Serializable theme entry with a name, a background drawable and a selection flag. All three are
 * set by the constructor and can be replaced through setters.
 */
package com.zennolix.fingerprint.applockforall.privacy.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class ThemModel implements Serializable {

    private String ThemeName;
    private Drawable ThemeBg;
    private boolean IsSelected;

    /**
     * No argument is checked, so a null name or drawable is stored as given.
     */
    public ThemModel(String themeName, Drawable themeBg,boolean isSelected) {
        ThemeName = themeName;
        ThemeBg = themeBg;
        IsSelected=isSelected;
    }

    public String getThemeName() {
        return ThemeName;
    }

    public void setThemeName(String themeName) {
        ThemeName = themeName;
    }

    public Drawable getThemeBg() {
        return ThemeBg;
    }

    public void setThemeBg(Drawable themeBg) {
        ThemeBg = themeBg;
    }

    public boolean isSelected() {
        return IsSelected;
    }

    public void setSelected(boolean selected) {
        IsSelected = selected;
    }
}
