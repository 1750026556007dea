package com.zennolix.fingerprint.applockforall.privacy.modelphotovideo;

/**
 * A media file by path, with its type (1 = image, 2 = video). Two entries are equal when their
 * paths are, so selection lists can match them.
 */
public class ImagesData {
    private String path;
    private int type;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImagesData && (path == null ? ((ImagesData) o).path == null : path.equals(((ImagesData) o).path));
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
