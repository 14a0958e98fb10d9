/*
 * Provides static helpers to measure file sizes, delete files or folder trees, and join several
 * files into one. getFormattedSize and getSize share one size lookup: a directory goes to
 * getFolderSize, which recurses and sums getFileSize over each non-directory entry, and anything
 * else goes to getFileSize directly. The byte total then goes to formatSize, which returns text
 * with a unit picked automatically, or to convertSize, which returns a rounded number in a unit
 * the caller picks. deleteFolder walks a tree depth-first, removing files through deleteFile and
 * then each emptied directory. mergeFiles streams several files into one output file in array
 * order.
 */
package com.brivetro.highstudent.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

public class FileUtils {
    /**
     * Log tag used by deleteFile and deleteFolder; its text is used exactly as given.
     */
    private static final String TAG = "com.brivetro.highstudent.utils.t0";

    /**
     * 转换文件大小
     *
     * @param fileS 单位是b
     * @param type  文件单位 1 单位 b  2 单位 K 3 单位M  4 单位g，其他返回 0
     */
    private static double convertSize(long fileS, int type) {
        // US symbols fix the decimal separator as a dot, so Double.valueOf can parse the formatted
        // text back whatever the device locale is.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        double fileSizeString = 0;
        switch (type) {
            case 1:
                // Formatting and then parsing rounds to two decimals. For example, 1536 bytes with
                // type 2 gives 1.5, and 1234567 bytes with type 3 gives 1.18 (1.1774 rounded).
                fileSizeString = Double.valueOf(df.format((double) fileS)).doubleValue();
                break;
            case 2:
                fileSizeString = Double.valueOf(df.format((double) fileS / 1024)).doubleValue();
                break;
            case 3:
                fileSizeString = Double.valueOf(df.format((double) fileS / (1024 * 1024))).doubleValue();
                break;
            case 4:
                // 1024 * 1024 * 1024 is 1073741824, which still fits in an int, so the product
                // does not overflow before the division.
                fileSizeString = Double.valueOf(df.format((double) fileS / (1024 * 1024 * 1024))).doubleValue();
                break;
            default:
                // Any type outside 1 to 4 yields 0 instead of throwing.
                fileSizeString = 0;
                break;
        }

        return fileSizeString;
    }

    /**
     * 转换文件大小
     *
     * @param fileS 单位是b
     */
    private static String formatSize(long fileS) {
        // Two fraction digits are always printed, and the thresholds below keep the scaled value
        // at 1 or more. For example, 1536 bytes fails the first test, passes the second and
        // becomes "1.50K".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // A zero count returns an empty string rather than "0B". A missing file or a failed lookup
        // in the callers also arrives here as 0.
        if (fileS == 0) {
            return fileSizeString;
        }
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1024 * 1024 * 1024) {
            fileSizeString = df.format((double) fileS / (1024 * 1024)) + "M";
        } else {
            // 1073741824 is 1024 cubed; every size from one gigabyte upward uses the G unit, with
            // no larger step.
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }

        return fileSizeString;
    }

    /**
     * 合并文件
     *
     * @param files      要合并的文件路径
     * @param mergerFile 合并后的文件路径
     */
    public static void mergeFiles(String[] files, String mergerFile) {
        // Opens one input stream per non-empty path. Null or empty entries are skipped, so the
        // output holds only the remaining files, in array order.
        Vector<InputStream> v = new Vector<>();
        SequenceInputStream sis = null;
        BufferedOutputStream bos = null;
        try {
            for (int i = 0; i < files.length; i++) {
                if (!TextUtils.isEmpty(files[i])) {
                    v.addElement(new FileInputStream(new File(files[i])));
                }
            }
            // SequenceInputStream reads each collected stream to its end before moving to the
            // next. An empty list gives end of input at once, so the output file is created empty.
            Enumeration<InputStream> en = v.elements();
            // 通过SequenceInputStream这个内置的类来合并流。
            sis = new SequenceInputStream(en);
            // 创建一个缓冲输出流对象
            bos = new BufferedOutputStream(new FileOutputStream(new File(mergerFile)));
            int len = 0;
            // 设置每次读写的最大字节数
            byte[] bt = new byte[1024 * 16];
            // Copies in 16 KB chunks and flushes after each chunk, so the bytes written so far
            // reach the file stream before the next read.
            while ((len = sis.read(bt)) != -1) {
                bos.write(bt, 0, len);
                bos.flush();

            }
        } catch (Exception e) {

            // Any failure, including a path that cannot be opened, is only printed. The method
            // returns normally, and the output file may hold part of the data.
            e.printStackTrace();
        } finally {
            if (sis != null) {
                try {
                    // Closing the sequence stream also closes those source streams it has not
                    // already closed.
                    sis.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 删除单个文件
     *
     * @param fileFullPath 文件完整路径
     */
    private static void deleteFile(String fileFullPath) {
        Log.d(TAG, "deleteFolder::fileFullPath-" + fileFullPath);
        final File myFilePath = new File(fileFullPath);
        // The boolean returned by delete is ignored, so a file that cannot be removed stays in
        // place without notice.
        myFilePath.delete();
    }

    /**
     * 删除文件夹
     *
     * @param targetFolderFullPath 文件夹完整路径
     */
    public static void deleteFolder(String targetFolderFullPath) {
        Log.d(TAG, "deleteFolder targetFolderFullPath-" + targetFolderFullPath);

        File targetFilePath = new File(targetFolderFullPath);
        // A missing path returns at once. A plain file path is deleted directly, so the method
        // accepts files as well as folders.
        if (!targetFilePath.exists()) {
            return;
        }
        if (targetFilePath.isFile()) {
            targetFilePath.delete();
        } else if (targetFilePath.isDirectory()) {
            String[] fileNameList = targetFilePath.list();
            // list returns null when the directory cannot be read; the folder and its contents are
            // then left untouched.
            if (fileNameList == null)
                return;
            for (int i = 0; i < fileNameList.length; i++) {
                File myFilePath;
                // Avoids a doubled separator when the given path already ends with one.
                if (targetFolderFullPath.endsWith(File.separator)) {
                    myFilePath = new File(targetFolderFullPath + fileNameList[i]);
                } else {
                    myFilePath = new File(targetFolderFullPath + File.separator + fileNameList[i]);
                }

                // Files are removed and subdirectories are emptied recursively before the parent
                // is deleted, because a directory can only be deleted once it is empty.
                if (myFilePath.isFile()) {
                    deleteFile(targetFolderFullPath + "/" + myFilePath.getName().toString());
                }
                if (myFilePath.isDirectory()) {
                    deleteFolder(targetFolderFullPath + "/" + fileNameList[i]);
                }
            }
            // The directory itself goes last, after its contents; if any child remained, this
            // delete fails and its result is ignored.
            targetFilePath.delete();
        }
    }

    /**
     * 获取文件内存大小，保留两位小数，单位自动选择
     *
     * @param targetFilePath 文件路径
     */
    public static String getFormattedSize(String targetFilePath) {
        long fileSize = 0;
        File file = new File(targetFilePath);
        try {
            // Directories are summed recursively. Anything else, including a path that does not
            // exist, goes to getFileSize, which creates a missing file as an empty one.
            if (file.isDirectory()) {
                fileSize = getFolderSize(file);
            } else {
                fileSize = getFileSize(file);
            }

        } catch (Exception e) {
            // After an exception the size stays 0, so formatSize returns the empty string.
            e.printStackTrace();
            Log.e("获取文件大小", "");
        }

        return formatSize(fileSize);
    }

    /**
     * 获取文件内存大小
     *
     * @param targetFilePath 文件路径
     * @param type           文件单位 1 单位 b  2 单位 K 3 单位M  4 单位g
     */
    public static double getSize(String targetFilePath, int type) {
        long fileSize = 0;
        File file = new File(targetFilePath);
        try {
            // Same lookup as getFormattedSize. An exception leaves the size at 0, which
            // convertSize reports as 0.0 for every unit.
            if (file.isDirectory()) {
                fileSize = getFolderSize(file);
            } else {
                fileSize = getFileSize(file);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "");
        }

        return convertSize(fileSize, type);
    }

    /**
     * 获取文件内存大小，文件不存在时创建空文件
     *
     * @param file 文件
     */
    private static long getFileSize(File file) {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // The size is the int from available() on a freshly opened stream; no bytes are
                // read.
                size = fis.available();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // A missing file is created empty as a side effect, and its size is reported as 0.
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e("获取文件大小", "");
        }
        return size;
    }

    /**
     * Sums sizes depth-first: subdirectories recurse, and every other entry is measured by
     * getFileSize. An empty directory gives 0.
     */
    private static long getFolderSize(File file) {
        long size = 0;
        File[] fileList = file.listFiles();
        for (int i = 0; i < fileList.length; i++) {
            // 如果下面还有文件
            if (fileList[i].isDirectory()) {
                size = size + getFolderSize(fileList[i]);
            } else {
                size = size + getFileSize(fileList[i]);
            }
        }
        return size;
    }
}
