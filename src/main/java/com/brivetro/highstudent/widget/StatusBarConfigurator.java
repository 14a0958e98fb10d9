package com.brivetro.highstudent.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Sets up an activity's status bar. ImmersiveBuilder lays the content under a transparent bar
 * (setImmersive also hides the bars, for full-screen video); StatusBarBuilder gives the bar a
 * solid colour. setLightStatusBar(true) asks for dark icons on a light bar.
 */
public class StatusBarConfigurator {

    public static ImmersiveBuilder immersiveBuilder() {
        return new ImmersiveBuilder();
    }

    public static StatusBarBuilder statusBarBuilder() {
        return new StatusBarBuilder();
    }

    /**
     * Lets the window draw the bar in the given colour and sets the system UI flags, adding dark
     * icons for a light bar.
     */
    private static void apply(Activity activity, int color, boolean lightStatusBar, int flags) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        window.getDecorView().setSystemUiVisibility(
                flags | (lightStatusBar ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0));
    }

    public static class ImmersiveBuilder {
        private Activity activity;
        private boolean lightStatusBar;
        private boolean immersive;

        public ImmersiveBuilder setLightStatusBar(boolean lightStatusBar) {
            this.lightStatusBar = lightStatusBar;
            return this;
        }

        public ImmersiveBuilder setImmersive(boolean immersive) {
            this.immersive = immersive;
            return this;
        }

        public ImmersiveBuilder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public void apply() {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (immersive) {
                flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            StatusBarConfigurator.apply(activity, Color.TRANSPARENT, lightStatusBar, flags);
        }
    }

    public static class StatusBarBuilder {
        private Activity activity;
        private int color = Color.BLACK;
        private boolean lightStatusBar;

        public StatusBarBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        public StatusBarBuilder setLightStatusBar(boolean lightStatusBar) {
            this.lightStatusBar = lightStatusBar;
            return this;
        }

        public StatusBarBuilder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public void apply() {
            StatusBarConfigurator.apply(activity, color, lightStatusBar, 0);
        }
    }
}
