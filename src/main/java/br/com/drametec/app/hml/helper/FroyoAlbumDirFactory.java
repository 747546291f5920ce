/*
 * Builds the album path as the external storage root, then "/dcim/", then the album name, e.g.
 * <root>/dcim/Camera.
 */
package br.com.drametec.app.hml.helper;

import android.os.Environment;

import java.io.File;

public final class FroyoAlbumDirFactory extends AlbumStorageDirFactory {
    private static final String CAMERA_DIR = "/dcim/";

    @Override
    public File getAlbumStorageDir(String albumName) {
        return new File(Environment.getExternalStorageDirectory()
                + CAMERA_DIR + albumName);
    }
}
