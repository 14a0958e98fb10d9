/*
 * Supports the wrong-question screen: it loads a wrong-test record from the remote API, wires
 * popup dismissal, styles filter labels and resets them. The constructor prepares a preferences
 * helper, the record database handle and a PracticeParams builder. loadWrongTestRecord uses the
 * builder; resetFilters reads the preferences. The record request goes through RetrofitHandler and
 * a BaseObserver. Its Disposable is registered with RxDisposableManagerImpl, and failures surface
 * as a toast.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.WrongTestRecordBean;

import io.reactivex.disposables.Disposable;

/**
 * 为 WrongTest 相关接口加载提供辅助能力。
 */
public class WrongTestHelper {
    private Context context;
    private SpHelper prefs;
    private SQLiteDatabase db;
    private PracticeParams requestBuilder;

    public interface WrongTestRecordCallback {
        void onRecordLoaded(WrongTestRecordBean bean);
    }

    /**
     * choice is only written to the log and is not kept.
     */
    public WrongTestHelper(Context context, int choice) {
        this.context = context;
        Log.e("msg", "mode = " + choice);


        prefs = new SpHelper(context);
        db = MyApplication.getInstance().getRecordDatabase();
        requestBuilder = new PracticeParams(context);
    }

    /**
     * 加载错题记录，返回回调由外部处理。
     */
    public void loadWrongTestRecord(String tidValue, int callId, final WrongTestRecordCallback callback) {
        // No connectivity check is made before sending. On failure a toast shows the error and the
        // callback is not called, so the caller only hears about successes.
        RetrofitHandler.init()
                .getWrongTestRecord(requestBuilder.buildTidNumParams(tidValue, callId))
                .compose(RxTransformerHelper.observableIO2Main(this.context))
                .subscribe(new BaseObserver<WrongTestRecordBean>() {

                    @Override
                    protected void onSuccess(WrongTestRecordBean bean) {
                        if (callback != null) {
                            callback.onRecordLoaded(bean);
                        }
                    }

                    @Override
                    protected void onFailure(String error) {
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onMySubscribe(Disposable requestDisposable) {
                        // The Disposable is registered under the key "WrongTestRecordBean".
                        RxDisposableManagerImpl.getInstance().add("WrongTestRecordBean", requestDisposable);
                    }
                });
    }

    /**
     * The popup closes on an outside touch, on a click on the anchor, or on the back key while the
     * anchor has focus.
     */
    public void bindPopupDismiss(View anchor, final PopupWindow popup) {
        popup.setOutsideTouchable(true);
        // The anchor must be focusable, including in touch mode, for its key listener to receive
        // the back key.
        anchor.setFocusable(true);
        anchor.setFocusableInTouchMode(true);

        anchor.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && popup != null) {
                    popup.dismiss();
                    // Returning false after dismissing leaves the back key unconsumed, so other
                    // handlers still receive it.
                    return false;
                }
                return false;
            }
        });

        anchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
    }

    /**
     * Selected labels get blue text and an up arrow; unselected labels get dark grey text and a
     * down arrow.
     */
    public void setFilterStyle(TextView view, boolean clicked) {
        if (clicked) {
            view.setTextColor(Color.parseColor("#0fa2ff"));
            Drawable drawable = context.getResources().getDrawable(R.drawable.img_select_arrow_up_thin);
            // setCompoundDrawables draws using the drawable's current bounds, so they are set to
            // its minimum size first or the arrow would not appear at a usable size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables(null, null, drawable, null);
        } else {
            view.setTextColor(Color.parseColor("#333333"));
            Drawable drawable = context.getResources().getDrawable(R.drawable.img_select_arrow_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * The preference keys carry the index, e.g. index 2 reads selectTime2 and unitText2. Both
     * labels end with the all-time and all-source texts.
     */
    public void resetFilters(int index, TextView tvTime, TextView tvSource) {
        prefs.getInt("selectTime" + index, 0);
        String unit = prefs.getString("unitText" + index);

        if (null != unit && !"".equals(unit)) {
            // 预留处理
        }

        tvTime.setText("全部时间");
        tvSource.setText("全部来源");
    }
}
