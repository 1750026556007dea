/*
 * Serializable state for one entry: a number string, a numberOrBack string, and selected and
 * visibleGone flags. Its look is stored either as two drawables or as two input streams. Each
 * constructor fills one pair and leaves the other pair null, so callers must read the getters that
 * match the constructor used.
 */
package com.zennolix.fingerprint.applockforall.privacy.model;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.io.Serializable;

public class SetPasswordModel implements Serializable {
    private String Number;
    private Drawable ImageBg;
    private Drawable ImageBgClick;
    private boolean Selected;
    private boolean VisibleGone;
    private String NumberOrBack;
    private InputStream First;
    private InputStream Second;


    /**
     * Drawable form: ImageBg and ImageBgClick are filled, and First and Second stay null.
     */
    public SetPasswordModel(String number, Drawable imageBg, Drawable imageBgClick, boolean isSelected, boolean visibleGone, String numberOrBack) {
        Number = number;
        ImageBg = imageBg;
        ImageBgClick = imageBgClick;
        Selected = isSelected;
        VisibleGone = visibleGone;
        NumberOrBack = numberOrBack;
    }

    /**
     * Stream form: First and Second are filled, and ImageBg and ImageBgClick stay null, so
     * getImageBg and getImageBgClick return null for objects built this way.
     */
    public SetPasswordModel(String number, InputStream first, InputStream second, boolean isSelected, boolean visibleGone, String numberOrBack) {
        Number = number;
        First = first;
        Second = second;
        Selected = isSelected;
        VisibleGone = visibleGone;
        NumberOrBack = numberOrBack;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public Drawable getImageBg() {
        return ImageBg;
    }

    public void setImageBg(Drawable imageBg) {
        ImageBg = imageBg;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }

    public boolean isVisibleGone() {
        return VisibleGone;
    }

    public void setVisibleGone(boolean visibleGone) {
        VisibleGone = visibleGone;
    }

    public String getNumberOrBack() {
        return NumberOrBack;
    }

    public void setNumberOrBack(String numberOrBack) {
        NumberOrBack = numberOrBack;
    }

    public Drawable getImageBgClick() {
        return ImageBgClick;
    }

    public void setImageBgClick(Drawable imageBgClick) {
        ImageBgClick = imageBgClick;
    }

    /**
     * Returns the held stream itself. Reading from it moves its position for every holder of the
     * same reference, so a second full read needs a fresh stream.
     */
    public InputStream getFirst() {
        return First;
    }

    public void setFirst(InputStream first) {
        First = first;
    }

    public InputStream getSecond() {
        return Second;
    }

    public void setSecond(InputStream second) {
        Second = second;
    }
}
