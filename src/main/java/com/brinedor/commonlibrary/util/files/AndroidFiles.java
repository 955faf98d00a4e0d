/*
 * Maps a path and a FileType onto a FileHandle for Android storage. Each typed accessor forwards
 * to getFileHandle, whose switch picks the base. Internal handles carry the AssetManager, so they
 * read from the app's assets. External paths resolve under the external storage directory, and
 * relative Local paths resolve under the localPath given to the constructor. Absolute and any
 * other type keep the path unchanged with no assets, and Classpath lookups throw.
 */
package com.brinedor.commonlibrary.util.files;

import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;

public class AndroidFiles implements Files {

    private final AssetManager assets;
    /**
     * Base directory for relative Local paths; getLocalStoragePath also returns it.
     */
    private final String localPath;

    public AndroidFiles(AssetManager assets, String localPath) {
        this.assets = assets;
        this.localPath = localPath;
    }

    @Override
    public FileHandle getFileHandle(String path, FileType type) {
        switch (type) {
            case Classpath:
                throw new UnsupportedOperationException("classpath files are not supported");
            case Internal:
                return new FileHandle(new File(path), assets);
            case External:
                // Resolved against the external storage root; the null AssetManager makes the
                // handle read the real file system.
                return new FileHandle(new File(getExternalStoragePath(), path), null);
            case Local:
                // An absolute path (callers pass localPath + "/" + name) is taken as given.
                File file = new File(path);
                return new FileHandle(file.isAbsolute() ? file : new File(localPath, path), null);
            default:
                return new FileHandle(new File(path), null);
        }
    }

    @Override
    public FileHandle classpath(String path) {
        return getFileHandle(path, FileType.Classpath);
    }

    @Override
    public FileHandle internal(String path) {
        return getFileHandle(path, FileType.Internal);
    }

    @Override
    public FileHandle external(String path) {
        return getFileHandle(path, FileType.External);
    }

    @Override
    public FileHandle absolute(String path) {
        return getFileHandle(path, FileType.Absolute);
    }

    @Override
    public FileHandle local(String path) {
        return getFileHandle(path, FileType.Local);
    }

    @Override
    public String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    public boolean isExternalStorageAvailable() {
        // Only the MEDIA_MOUNTED state counts, so storage mounted read-only reports a different
        // state and yields false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @Override
    public String getLocalStoragePath() {
        return localPath;
    }

    @Override
    public boolean isLocalStorageAvailable() {
        return true;
    }
}
