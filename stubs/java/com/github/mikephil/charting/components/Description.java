package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Description (library not served here): the chart's caption.
 * The app gives no text, so nothing is drawn; only the enabled flag is kept.
 */
public class Description extends ComponentBase {
}
