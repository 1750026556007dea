package com.zennolix.fingerprint.applockforall.privacy.modelphotovideo;

import java.io.Serializable;

/**
 * One image or video file of a vault folder and whether it is selected for hiding. Serializable
 * because ModelFolderImage travels as an intent extra.
 */
public class ImageList implements Serializable {
    private String FilePath;
    private boolean IsSelected;

    public ImageList(String filePath, boolean isSelected) {
        FilePath = filePath;
        IsSelected = isSelected;
    }

    public String getFilePath() {
        return FilePath;
    }

    public boolean isSelected() {
        return IsSelected;
    }

    public void setSelected(boolean selected) {
        IsSelected = selected;
    }
}
