/*
 * Serializable record of one file's name and path with a selection flag. All three are set by the
 * constructor and can be replaced through setters.
 */
package com.zennolix.fingerprint.applockforall.privacy.model;

import java.io.Serializable;

public class SelfieGetTakeList implements Serializable {
    private String FileName;
    private String FilePath;
    private boolean isselected;

    /**
     * Name and path are both strings, so passing them in the wrong order still compiles and stores
     * them swapped.
     */
    public SelfieGetTakeList(String fileName, String filePath, boolean isselected) {
        FileName = fileName;
        FilePath = filePath;
        this.isselected = isselected;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public boolean isIsselected() {
        return isselected;
    }

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }
}
