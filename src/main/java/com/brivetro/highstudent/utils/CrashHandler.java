/*
 * Sets itself as the process-wide handler for uncaught exceptions and keeps the handler that was
 * there before, so a crash is still passed on after it has been reported. Call init once, early.
 * After that, every uncaught throwable goes to uncaughtException. It prints the stack trace and,
 * when the message is non-empty, builds a report on a new Looper thread so that a Toast can be
 * shown. It then waits 3.5 s and hands the exception to the saved handler. getCrashInfo writes the
 * report as key=value lines from getAppInfo, followed by the stack traces.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.brivetro.highstudent.app.MyApplication;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Set in init. uncaughtException calls it with no check, so init must run before any crash
     * reaches this handler.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Created eagerly when the class loads. getInstance always returns this one object.
     */
    private static CrashHandler instance = new CrashHandler();
    private Context context;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

    public static CrashHandler getInstance(){
        return instance;
    }

    private CrashHandler(){

    }

    public void init(Context ctx){
        context = ctx;
        // Read before replacing it, so the previous handler is kept rather than replaced by this
        // instance.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    @Override
    public void uncaughtException(Thread t, final Throwable e) {
        showCrash(e);
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            // Give the toast time to appear (about as long as LENGTH_LONG) before the process ends.
            try {
                Thread.sleep(3500);
            } catch (InterruptedException ignored) {
            }
        }
        defaultHandler.uncaughtException(t,e);
    }

    private void showCrash(final Throwable throwable){
        if (throwable == null)
            return;
        throwable.printStackTrace();
        if (!TextUtils.isEmpty(throwable.getMessage())){
            new Thread(){
                @Override
                public void run() {
                    // A Toast needs a thread with a Looper. The crashing thread may be the main
                    // thread, and it is about to block in sleep, so the toast gets its own thread.
                    Looper.prepare();
                    String text = getCrashInfo(throwable);
                    Log.e(CrashHandler.class.getSimpleName(), text);
                    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                    // Pumps messages so the toast can be shown. Nothing here quits the loop, so
                    // the thread runs until the process ends.
                    Looper.loop();
                }
            }.start();
        }
    }

    public static String getCrashInfo(Throwable ex) {

        Map<String, String> infos = getAppInfo();
        StringBuffer crashInfo = new StringBuffer();
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            crashInfo.append(key + "=" + value + "\n");
        }

        Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        // The report holds the throwable's full trace, then one more full trace for each cause in
        // turn, walking getCause until it returns null.
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = info.toString();
        crashInfo.append(result);

        return crashInfo.toString();
    }

    public static Map<String, String> getAppInfo() {

        // Holds one entry for now, so the report starts with a line such as "versionName=<app
        // version>\n".
        Map<String, String> infos = new HashMap<>();
        infos.put("versionName", MyApplication.getInstance().getAppVersion());
        return infos;
    }


}
