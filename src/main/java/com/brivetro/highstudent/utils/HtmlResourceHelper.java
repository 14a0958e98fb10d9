package com.brivetro.highstudent.utils;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.brivetro.highstudent.app.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts the bundled html page templates (assets) into a folder on storage, so that a WebView can
 * load them as files next to the files the screen writes there.
 */
public class HtmlResourceHelper {

    private static final String TAG = "HtmlResourceHelper";
    /** Asset folder that holds the page templates. */
    private static final String TEMPLATE_DIR = "html";

    /**
     * The asset folder of the page templates.
     */
    public String getResourcePath() {
        return TEMPLATE_DIR;
    }

    /**
     * Copies the asset assetDir/name into destDir: a file as it is, a folder with all it holds. An
     * empty name copies everything in assetDir. Files already there are overwritten.
     */
    public void copyResources(String assetDir, String destDir, String name) {
        String source = TextUtils.isEmpty(name) ? assetDir : assetDir + "/" + name;
        File target = TextUtils.isEmpty(name) ? new File(destDir) : new File(destDir, name);
        try {
            copy(MyApplication.getInstance().getAssets(), source, target);
        } catch (IOException e) {
            Log.e(TAG, "copy " + source + " -> " + target + " failed", e);
        }
    }

    private void copy(AssetManager assets, String source, File target) throws IOException {
        String[] children = assets.list(source);
        if (children != null && children.length > 0) {
            if (!target.isDirectory() && !target.mkdirs()) {
                throw new IOException("cannot create " + target);
            }
            for (String child : children) {
                copy(assets, source + "/" + child, new File(target, child));
            }
            return;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        try (InputStream in = assets.open(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
