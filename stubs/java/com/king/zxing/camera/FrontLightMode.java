package com.king.zxing.camera;

/**
 * Stand-in for zxing-lite 1.x's FrontLightMode (library not served here): when the torch is
 * switched on. Only the mode the app picks is listed.
 */
public enum FrontLightMode {
    /** The torch follows the light sensor. */
    AUTO
}
