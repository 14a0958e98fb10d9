/*
 * Base for the app's screens. It tracks each instance in ActivityStackManager from create to
 * destroy and applies a default status-bar style. While a screen is resumed, it listens for a
 * "STUDENT_FORCE_OFFLINE" broadcast that shows a non-cancelable dialog leading back to login. It
 * also offers lazily created permission requests, an eye-protection study timer, saved screen
 * brightness and a logout routine that clears tables and static refresh flags. When the last
 * tracked screen is destroyed, the account name and flags are cleared and LoginHelper.logout is
 * called.
 */
package com.brivetro.highstudent.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.UrlString;
import com.brivetro.highstudent.utils.ActivityStackManager;
import com.brivetro.highstudent.utils.LocalNotificationUtils;
import com.brivetro.highstudent.utils.LoginHelper;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.StudyTimerManager;
import com.brivetro.highstudent.utils.TestDataInserter;
import com.brivetro.highstudent.utils.PermissionCallback;
import com.brivetro.highstudent.utils.PermissionRequester;
import com.brivetro.highstudent.widget.StatusBarConfigurator;

public class BaseActivity extends AppCompatActivity {
    /**
     * Created on the first checkPermission call. Permission results are forwarded only once it
     * exists.
     */
    private PermissionRequester permissionRequester;
    
    public ActivityStackManager activityTracker;
    private SpHelper prefs ;
    /**
     * Study timer. initProtectEye replaces the reference each call, and doCancelEyeTime creates
     * one if needed so that pausing always has a target.
     */
    private StudyTimerManager eyeProtector;
    private ForceOfflineReceiver forceOfflineReceiver;
    
    /**
     * Resets the static UrlString flags: the update flags go to false and the fragment flags go to
     * true.
     */
    private void cleanStatus() {
        UrlString.ZUOYE_IS_UPDATA=false;
        UrlString.TIKU_IS_UPDATA=false;
        UrlString.KAOYUFA_IS_UPDATA=false;
        UrlString.IS_MY_UPDATE=false;
        UrlString.FRAGMENTSTUDY=true;
        UrlString. FRAGMENTEXAM = true;
        UrlString.FRAGMENTTEACHTARGET=true;
        UrlString.FRAGMENTQUESTIONTHROUGH=true;
        UrlString.FRAGMENTUNITTEST=true;
        UrlString.BASIC_KYXL_UPDATA=false;
        UrlString.BASIC_CHXL_UPDATA=false;
    }
    
    /**
     * Relative luminance runs from 0 (black) to 1 (white). Colors at 0.5 or above count as light
     * and get dark status-bar icons.
     */
    private boolean isLightColor(int color) {
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }
    
    /**
     * The light-status-bar flag exists only from API 23. setSystemUiVisibility replaces every UI
     * flag, so passing SYSTEM_UI_FLAG_VISIBLE (0) clears any others too.
     */
    private void setStatusBar(String hexColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    
            if (isLightColor(Color.parseColor(hexColor))) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }
    
    public void checkPermission(String permission, String requestName, PermissionCallback c){
        if(permissionRequester == null){
            permissionRequester =  new PermissionRequester(this);
        }
        permissionRequester.requestPermission(permission, requestName, c);
    }
    protected void doCancelEyeTime() {
        if(eyeProtector==null){
            eyeProtector = new StudyTimerManager(this,activityTracker);
        }
        eyeProtector.setPaused(true);
    }
    /**
     * Pauses the timer, rebinds the notification account and alias, clears the local tables,
     * resets the refresh flags, blanks the account name and marks the application as not ready.
     */
    public void doExitUser(Activity activity) {
        doCancelEyeTime();
    
        LocalNotificationUtils localNotificationUtils = new LocalNotificationUtils(getApplicationContext());

        localNotificationUtils.rebindAccountAndAlias();

        TestDataInserter cleanD = new TestDataInserter(activity); //清除数据
    
        cleanD.clearTables(null);
    
        cleanStatus();  //清除刷新条件
    
        MyApplication.setAccountName("");// 清除账号

        MyApplication.ready=false;
    }
   
    
    /**
     * Last value read from the "brightness" preference, where -1 means none has been saved.
     */
    private int brightness;
    
    /**
     * Reads the system brightness setting (0–255), and returns 0 when the setting cannot be read.
     */
    public int getCurrentSystemBrightness(Context context){
        ContentResolver resolver = context.getContentResolver();
        int brightnessValue = 0;
        try {
            brightnessValue = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brightnessValue;
    }
  
    /**
     * Each call builds and starts a new StudyTimerManager bound to the shared activity tracker.
     */
    public void initProtectEye(){
       
        if(prefs == null){
            prefs =new SpHelper(this);
        }
        eyeProtector = new StudyTimerManager(this,activityTracker);
        eyeProtector.start();
    }
  
    /**
     * Type 1 applies an immersive bar with light-status-bar set, type 2 an immersive bar without
     * it, type 3 a bar colored from statusbarHexColor, and any other type the default #0FA2FF.
     * Exceptions are swallowed, so an unparsable hex color leaves the bar as far as it was
     * configured.
     */
    public void initUItimateBar(int type,String statusbarHexColor){
        try{
            switch (type){
                case 1:
                    StatusBarConfigurator.ImmersiveBuilder immersive  = StatusBarConfigurator.immersiveBuilder();
                    immersive.setLightStatusBar(true);
                    immersive.with(this).apply();
                    break;
                case 2:
                    StatusBarConfigurator.ImmersiveBuilder immersive2 = StatusBarConfigurator.immersiveBuilder();
                    immersive2.setLightStatusBar(false);
                    immersive2.with(this).apply();
                    break;
                case 3:
                    StatusBarConfigurator.StatusBarBuilder statusbar = StatusBarConfigurator.statusBarBuilder();
                    statusbar.setColor(Color.parseColor(statusbarHexColor));
                    statusbar.setLightStatusBar(false);
                    statusbar.with(this).apply();
                    setStatusBar(statusbarHexColor);
                    break;
                default:
                    StatusBarConfigurator.StatusBarBuilder statusbarDe = StatusBarConfigurator.statusBarBuilder();
                    statusbarDe.setColor(Color.parseColor("#0FA2FF"));
                    statusbarDe.setLightStatusBar(false);
                    statusbarDe.with(this).apply();
                    setStatusBar("#0FA2FF");
                    break;
            }
        }catch (Exception ex){
    
        }
    }
    @Override
    protected void onCreate( @Nullable  Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed here and popped in onDestroy, so the stack size counts live screens built on this
        // class.
        activityTracker = ActivityStackManager.getInstance();
        activityTracker.pushActivity(this);
        // 4 falls to the default branch, giving every screen the #0FA2FF bar until it sets its
        // own.
        initUItimateBar(4,null);
    }
    @Override
    protected void onDestroy() {
        // Popping first means a size of zero indicates this was the last tracked screen.
        activityTracker.popActivity(this);
        try {
            if (ActivityStackManager.getStackSize() == 0) { //退出
                MyApplication.setAccountName("");
                UrlString.cleanFlag();
                LoginHelper.logout(activityTracker.getTopActivity());
            }
        }catch (Exception ex){
        
        }finally {
            // In finally, so super.onDestroy runs even when the logout steps throw.
            super.onDestroy();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        if (permissionRequester != null) {
            permissionRequester.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }
    /**
     * Inner class, so it reaches the enclosing screen's activityTracker and doCancelEyeTime. The
     * dialog is attached to the top tracked activity and cannot be dismissed except by its button,
     * which pauses the timer and restarts login.
     */
    class ForceOfflineReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if("STUDENT_FORCE_OFFLINE".equals(intent.getAction())){
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.offline_dialog,null);
                AlertDialog.Builder builder = new AlertDialog.Builder(activityTracker.getTopActivity());
                builder.setCancelable(false);
                builder.setView(view).create();
                builder.show();
                Button confirm = view.findViewById(R.id.button2);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                     
                        doCancelEyeTime();
                        LoginActivity.restartLogin(activityTracker.getTopActivity(), false);
                    }
                });
            }
        }
    }
    public void checkPermission(String permissions[],PermissionCallback c){
        if(permissionRequester == null){
            permissionRequester =  new PermissionRequester(this);
        }
        permissionRequester.requestPermissions(permissions, c);
    }
  
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().setTablet(false);
     
        Log.d("info","isShow:"+MyApplication.getInstance().isTablet());
        IntentFilter filter = new IntentFilter();
        filter.addAction("STUDENT_FORCE_OFFLINE");
        // A fresh receiver is registered on every resume and unregistered in onPause, keeping
        // registrations balanced.
        forceOfflineReceiver = new ForceOfflineReceiver();
        // RECEIVER_NOT_EXPORTED limits this receiver to broadcasts sent from inside the app (API 33+;
        // androidx core 1.5.0 has no ContextCompat.registerReceiver).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(forceOfflineReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(forceOfflineReceiver, filter);
        }
        // Keeps the screen on for the top tracked activity, which may differ from this instance.
        if(activityTracker.getTopActivity()!=null) {
            activityTracker.getTopActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setScreenBrightness();
    }
    /**
     * The receiver registered in onResume goes with the pause, so that only the screen in front
     * answers a force-offline broadcast, with one dialog.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(forceOfflineReceiver);
    }

    /**
     * Maps a 0–255 value to the window's 0–1 brightness. Example: 255 gives 1.0 and 128 gives
     * about 0.502.
     */
    public void setScreenBrightness(float brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        float f = brightness / 255.0f;
        lp.screenBrightness = f ;
        window.setAttributes(lp);
    }
    
    /**
     * Applies the saved brightness only when it is 0 or more. With no saved value (the -1
     * default), the window keeps its current brightness.
     */
    public void setScreenBrightness() {
        
        if(prefs == null){
            prefs =new SpHelper(this);
        }
        brightness = prefs.getInt("brightness",-1);
        if(brightness >= 0){
            setScreenBrightness(brightness);
        }
    }
    
    
}
