/*
 * Subclasses FileProvider unchanged, giving the app its own provider class to declare.
 */
package com.brivetro.highstudent.utils;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {

    public MyFileProvider() {
    }
}
