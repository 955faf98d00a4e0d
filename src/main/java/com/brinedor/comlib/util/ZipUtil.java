/*
 * Writes a byte array to a file, and extracts a zip archive into a directory. Before writing,
 * extraction checks each entry's canonical path against the destination's canonical path plus a
 * separator. It creates directories and parents as needed and copies data through one reused 8 KB
 * buffer. Streams and the archive are closed in finally blocks.
 */
package com.brinedor.comlib.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

    /** Writes data to the file at filePath; true on success. */
    public static boolean zipDatatoFile(byte[] data, String filePath) {
        try {
            // The stream is closed even when the write fails; an IOException from either step is
            // reported as false.
            OutputStream out = new FileOutputStream(filePath);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Extracts every entry under destDir. An entry whose path leaves destDir throws. */
    public static void upZipFile(File zip, String destDir) throws IOException {
        File dest = new File(destDir);
        // The trailing separator stops a sibling from passing the prefix test. Without it,
        // /data/x/gameX/a would start with /data/x/game.
        String base = dest.getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(dest, entry.getName());
                // Canonical paths resolve .. segments and links, so an entry such as ../a is
                // rejected before anything is written for it. Entries extracted before it stay on
                // disk.
                if (!target.getCanonicalPath().startsWith(base)) {
                    throw new IOException("zip entry outside " + destDir + ": " + entry.getName());
                }
                if (entry.isDirectory()) {
                    // A directory entry only creates the directory and produces no file.
                    target.mkdirs();
                    continue;
                }
                // Parents are created because an archive may list a file without its directory
                // entries.
                target.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // Both streams are closed even if copying fails.
                    in.close();
                    out.close();
                }
            }
        } finally {
            zipFile.close();
        }
    }
}
