/*
 * Declares a callback with one no-argument run method that returns nothing.
 */
package com.brivetro.highstudent.html;

public interface Runnable2 {
    void run();
}
