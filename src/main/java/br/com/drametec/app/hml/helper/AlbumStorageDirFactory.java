/*
 * Abstract base mapping an album name to its storage directory File.
 */
package br.com.drametec.app.hml.helper;

import java.io.File;

public abstract class AlbumStorageDirFactory {
    public abstract File getAlbumStorageDir(String albumName);
}
