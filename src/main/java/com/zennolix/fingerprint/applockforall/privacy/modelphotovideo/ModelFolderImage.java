package com.zennolix.fingerprint.applockforall.privacy.modelphotovideo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A media folder (bucket) with its files and its position in the folder list. Passed as the
 * "PassClick" extra.
 */
public class ModelFolderImage implements Serializable {
    private String FolderName;
    private ArrayList<ImageList> ImageLists;
    private int Position;

    public ModelFolderImage(String folderName, ArrayList<ImageList> imageLists) {
        FolderName = folderName;
        ImageLists = imageLists;
    }

    public String getFolderName() {
        return FolderName;
    }

    public void setFolderName(String folderName) {
        FolderName = folderName;
    }

    public ArrayList<ImageList> getImageLists() {
        return ImageLists;
    }

    public void setImageLists(ArrayList<ImageList> imageLists) {
        ImageLists = imageLists;
    }

    public void setPosition(int position) {
        Position = position;
    }
}
