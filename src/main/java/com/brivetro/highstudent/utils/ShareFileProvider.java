package com.brivetro.highstudent.utils;

import androidx.core.content.FileProvider;

/**
 * Separate FileProvider class, so it can be declared independently of MyFileProvider.
 */
public class ShareFileProvider extends FileProvider {
    public ShareFileProvider() {
    }
}
