/*
 * File helpers: readable file sizes, recursive delete, listing the plain files of a folder and
 * copying a file through FileChannel (creating the target's folder).
 */
package com.biz.util;

import com.blankj.utilcode.util.ConvertUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    /**
     * e.g. "1.234MB"; a missing file gives "0B".
     */
    public static String getFileSize(File file) {
        return ConvertUtils.byte2FitMemorySize(file != null && file.exists() ? file.length() : 0);
    }

    public static String getFileSize(String path) {
        return getFileSize(path == null ? null : new File(path));
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFiles(String path) {
        if (path != null) deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * The plain files directly inside dir; empty when dir is missing.
     */
    public static List<File> getFiles(File dir) {
        List<File> files = new ArrayList<>();
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile()) files.add(child);
            }
        }
        return files;
    }

    public static boolean copyChannelFile(String source, String target) {
        if (source == null || target == null) return false;
        return fileChannelCopy(new File(source), new File(target));
    }

    /**
     * @return true when the whole source was written to target
     */
    public static boolean fileChannelCopy(File source, File target) {
        if (!source.isFile()) return false;
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        try (FileInputStream in = new FileInputStream(source);
             FileOutputStream out = new FileOutputStream(target)) {
            FileChannel inChannel = in.getChannel();
            FileChannel outChannel = out.getChannel();
            long size = inChannel.size();
            long done = 0;
            while (done < size) {
                done += inChannel.transferTo(done, size - done, outChannel);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
