/*
 * Extracts a zip archive, optionally password-protected, on a zip4j worker thread and reports
 * progress to an Android Handler from a second thread. extractZip validates the archive, rejects
 * entries whose paths would land outside the target folder, starts the background extraction and
 * then returns the planned output files at once. The polling thread sends start, progress and
 * finish or error messages as the work goes on.
 */
package com.brivetro.highstudent.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.progress.ProgressMonitor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ZipExtractor {

    /**
     * Overload that opens the archive by path.
     */
    public static File[] extractZipFromPath(String path, String extractPath, String password, final Handler handler) throws ZipException {
        File file = new File(path);
        return extractZip(file, extractPath, password, handler);
    }

    public static File[] extractZip(final File zipFile, String extractPath, String password, final Handler handler) throws ZipException {
        // Initiate ZipFile object with the path/name of the zip file.
        final ZipFile zFile = new ZipFile(zipFile);
        // Entry names are decoded as GBK, which applies to the names read by the checks and header
        // lists below.
        zFile.setFileNameCharset("GBK");
        // Check that the zip file is valid
        if (!zFile.isValidZipFile()) {
            throw new ZipException("压缩文件不合法,可能被损坏.");
        }
        File f = new File(extractPath);
        if (f.isDirectory() && (!f.exists())) f.mkdir();

        // The password is applied only to encrypted archives.
        if (zFile.isEncrypted()) zFile.setPassword(password.toCharArray());
        // Every entry is checked before anything is written, so one bad path stops the whole
        // extraction.
        checkEntryNames(zFile.getFileHeaders(), f);
        final ProgressMonitor progressMonitor = zFile.getProgressMonitor();

        // Set runInThread to true to enable asynchronous extraction
        zFile.setRunInThread(true);
        // Returns immediately because of setRunInThread; the monitor polled below tracks the work
        // and stays busy until it ends (zip4j then resets it, percentage included).
        zFile.extractAll(extractPath);
        // Report the extraction progress to the handler
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no handler the extraction still runs; only the reports are skipped.
                if (handler == null) {
                    return;
                }
                try {
                    // Message codes: 1 start, 2 progress with "PERCENT", 3 done with "FILE" (the
                    // archive name), 4 interrupted or failed with "ERROR". Polls every 5 ms until
                    // the extraction ends.
                    handler.sendEmptyMessage(1);
                    int percentDone = 0;
                    do {
                        Thread.sleep(5);
                        percentDone = progressMonitor.getPercentDone();
                        Bundle data = new Bundle();
                        data.putInt("PERCENT", percentDone);
                        Message msg = new Message();
                        msg.what = 2;
                        msg.setData(data);
                        handler.sendMessage(msg);
                    } while (progressMonitor.getState() == ProgressMonitor.STATE_BUSY);
                    // A failed extraction ends as an interrupted one.
                    if (progressMonitor.getResult() == ProgressMonitor.RESULT_ERROR) {
                        throw new InterruptedException(String.valueOf(progressMonitor.getException()));
                    }
                    Message msg = new Message();
                    msg.what = 3;
                    Bundle fileData = new Bundle();
                    fileData.putString("FILE", zipFile.getName());
                    msg.setData(fileData);
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    Bundle errorData = new Bundle();
                    errorData.putString("ERROR", e.getMessage());
                    Message msg = new Message();
                    msg.what = 4;
                    msg.setData(errorData);
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
        // The returned paths are built from the headers, not read from disk, so some files may not
        // exist yet when the method returns.
        List<FileHeader> headers = zFile.getFileHeaders();
        List<File> filesList = new ArrayList<File>();
        for (FileHeader header : headers) {
            if (!header.isDirectory()) {
                filesList.add(new File(f, header.getFileName()));
            }
        }
        File[] files = new File[filesList.size()];
        filesList.toArray(files);
        return files;
    }

    /**
     * Resolves each entry against the target folder and throws if the canonical result leaves it.
     * With dir /data/out, an entry "a/b.txt" resolves inside and passes, while "../x.txt" resolves
     * to /data/x.txt and is rejected.
     */
    private static void checkEntryNames(List<FileHeader> headers, File dir) throws ZipException {
        try {
            String base = dir.getCanonicalPath();
            // The trailing separator stops a sibling such as /data/out2 from passing as inside
            // /data/out.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            for (FileHeader header : headers) {
                String target = new File(dir, header.getFileName()).getCanonicalPath();
                if (!target.equals(base) && !target.startsWith(prefix)) {
                    throw new ZipException("压缩文件包含非法路径: " + header.getFileName());
                }
            }
        } catch (IOException e) {
            // Canonical path errors are rethrown as ZipException, the method's only checked
            // exception.
            throw new ZipException(e);
        }
    }

}
