package com.brinedor.commonlibrary.util.files;

import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A file or directory, either inside the assets (when assets is set) or on the file system. */
public class FileHandle {

    private final File file;
    private final AssetManager assets;

    FileHandle(File file, AssetManager assets) {
        this.file = file;
        this.assets = assets;
    }

    private String[] childNames() {
        String[] names = null;
        if (assets == null) {
            names = file.list();
        } else {
            try {
                names = assets.list(file.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return names == null ? new String[0] : names;
    }

    /** The children whose names end with suffix; empty when this is no directory. */
    public FileHandle[] list(String suffix) {
        List<FileHandle> handles = new ArrayList<FileHandle>();
        for (String name : childNames()) {
            if (name.endsWith(suffix)) {
                handles.add(new FileHandle(new File(file, name), assets));
            }
        }
        return handles.toArray(new FileHandle[handles.size()]);
    }

    public String nameWithoutExtension() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }

    public boolean exists() {
        if (assets == null) {
            return file.exists();
        }
        try {
            assets.open(file.getPath()).close();
            return true;
        } catch (IOException e) {
            // Not a file: an asset directory exists when it lists something.
            return childNames().length > 0;
        }
    }
}
