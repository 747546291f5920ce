/*
 * Packs a list of file paths into one ZIP archive at a given path, copying each file through a
 * 2048-byte buffer into a flat entry named after the path's last segment. Errors are printed and
 * swallowed, so zip() gives the caller no sign of failure.
 */
package br.com.drametec.app.hml.helper;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Compress {

    private static final int BUFFER = 2048;
    private String[] _files;
    private String _zipFile;

// <editor-fold desc="Construtor de inicialização">

    public Compress(String[] files, String zipFile) {
        _files = files;
        _zipFile = zipFile;
    }

// </editor-fold>

    public void zip() {
        BufferedInputStream origin = null;
        ZipOutputStream out = null;
        try {

            FileOutputStream dest =
                    new FileOutputStream(_zipFile);

            out = new ZipOutputStream(new BufferedOutputStream(dest));

            byte data[] = new byte[BUFFER];

            // Null slots in the array are skipped instead of failing the whole archive.
            for (int i = 0; i < _files.length; i ++) {
                if(_files[i] != null) {
                    Log.v("Compress", "Adding: " + _files[i]);
                    FileInputStream fi = new FileInputStream(_files[i]);

                    origin = new BufferedInputStream(fi, BUFFER);

                    // Directories are dropped from the entry name: "/dir/fotos/a.jpg" becomes
                    // "a.jpg". Two paths ending in the same name make putNextEntry throw a
                    // duplicate-entry ZipException, which ends the loop.
                    ZipEntry entry = new ZipEntry(_files[i].substring(_files[i].lastIndexOf("/") + 1));

                    out.putNextEntry(entry);
                    int count;

                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        out.write(data, 0, count);
                    }
                    origin.close();
                }
            }
            out.close();

        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes whatever the try left open after an exception; on success
            // both streams are already closed.
            try {
                if (origin != null) {
                    origin.close();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

    }
}
