/*
 * Shows the purchase-rules screen. It reads a mode and share parameters from the launching intent,
 * fills three fixed-size rule tables from data that CompositionRepository2 fetches, and gates the
 * agreement button by mode. Mode 0 enables the button at once. Mode 1 keeps it disabled through a
 * countdown, checks rule reading with the server before sharing, and asks for confirmation on
 * back. Mode 2 hides the button. A press ends in CompositionHelper.shareComposition: mode 1 passes
 * the intent's values and other modes pass fixed ones.
 */
package com.brivetro.highstudent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.CompositionBuyRuleInfoBean;
import com.brivetro.highstudent.utils.CompositionHelper;
import com.brivetro.highstudent.utils.CompositionRepository2;
import com.brivetro.highstudent.utils.CorrectionDialogHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class CompositionBuyCourseRuleActivity extends BaseActivity implements View.OnClickListener {

    private CorrectionDialogHelper exitConfirmHelper;
    /**
     * Passed unchanged to shareComposition only in mode 1; every other mode sends a fixed "3"
     * instead.
     */
    private java.lang.String correctMode;
    private CompositionRepository2 ruleRepository;
    private android.widget.TextView agreeButton;
    private com.brivetro.highstudent.utils.CompositionHelper courseManager;
    /**
     * uploadImg and lastNum are, like correctMode, forwarded only in mode 1; they fall back to
     * false and -1 when the intent lacks them.
     */
    private boolean uploadImg;
    private int lastNum;
    private android.widget.ImageView backButton;
    private android.widget.TextView table1Left;
    private android.widget.TextView table1Right;
    private android.widget.TextView table2Row1Left;
    private android.widget.TextView table2Row1Right;
    private android.widget.TextView table2Row2Left;
    private android.widget.TextView table2Row2Right;
    private android.widget.TextView table2Row3Left;
    private android.widget.TextView table2Row3Right;
    private android.widget.TextView table2Row4Left;
    private android.widget.TextView table2Row4Right;
    private android.widget.TextView table3Row1Left;
    private android.widget.TextView table3Row1Middle;
    private android.widget.TextView table3Row1Right;
    private android.widget.TextView table3Row2Left;
    private android.widget.TextView table3Row2Middle;
    private android.widget.TextView table3Row2Right;
    /**
     * Screen mode from the intent, 0 when absent; only 0, 1 and 2 change the button, and any other
     * value leaves it as the layout defines it and behaves like mode 0 on click.
     */
    private int type;
    /**
     * Kept so onDestroy can stop the countdown; it stays null unless mode 1 started one.
     */
    private Disposable countdownDisposable;

    /**
     * Each TextView maps to one table cell in the layout, and fillRuleInfo writes to every one of
     * them.
     */
    private void bindViews() {
        this.agreeButton = this.findViewById(R.id.agree_button);
        this.backButton = this.findViewById(R.id.back_button);

        this.table1Left = this.findViewById(R.id.table1_list1);
        this.table1Right = this.findViewById(R.id.table1_list2);

        this.table2Row1Left = this.findViewById(R.id.table2_list1_row1);
        this.table2Row1Right = this.findViewById(R.id.table2_list2_row1);
        this.table2Row2Left = this.findViewById(R.id.table2_list1_row2);
        this.table2Row2Right = this.findViewById(R.id.table2_list2_row2);
        this.table2Row3Left = this.findViewById(R.id.table2_list1_row3);
        this.table2Row3Right = this.findViewById(R.id.table2_list2_row3);
        this.table2Row4Left = this.findViewById(R.id.table2_list1_row4);
        this.table2Row4Right = this.findViewById(R.id.table2_list2_row4);

        this.table3Row1Left = this.findViewById(R.id.table3_list1_row1);
        this.table3Row1Middle = this.findViewById(R.id.table3_list2_row1);
        this.table3Row1Right = this.findViewById(R.id.table3_list3_row1);
        this.table3Row2Left = this.findViewById(R.id.table3_list1_row2);
        this.table3Row2Middle = this.findViewById(R.id.table3_list2_row2);
        this.table3Row2Right = this.findViewById(R.id.table3_list3_row2);

        this.agreeButton = this.findViewById(R.id.agree_button);
    }


    private void bindListeners() {
        this.backButton.setOnClickListener(this);
        this.agreeButton.setOnClickListener(this);
    }


    /**
     * Reads the extras under the same keys launch writes, sets the button up for the mode, then
     * requests the rule tables; a null bean is dropped, so the cells keep their layout text.
     */
    private void initData() {
        Intent intent = this.getIntent();
        this.type = intent.getIntExtra("type", 0);
        this.correctMode = intent.getStringExtra("correct_mode");
        this.uploadImg = intent.getBooleanExtra("isUploadImg", false);
        this.lastNum = intent.getIntExtra("last_num", -1);
        int currentType = this.type;
        if (currentType == 0) {
            this.agreeButton.setText("我已了解规则，通知家长自愿购买套餐");
            this.agreeButton.setBackgroundResource(R.drawable.shape_button_25_6a41c5);
            this.agreeButton.setEnabled(true);
        } else if (currentType == 1) {
            // The countdown sets the button's first state itself, because its first tick arrives
            // with no delay.
            this.startCountdown();
        } else if (currentType == 2) {
            // The hidden button takes no space in the layout.
            this.agreeButton.setVisibility(View.GONE);
        }

        // The helpers are created here, and onClick depends on them; they exist before any click
        // because onCreate binds listeners only after initData.
        this.courseManager = new CompositionHelper(this);
        this.exitConfirmHelper = new CorrectionDialogHelper(this);
        this.ruleRepository = new CompositionRepository2(this);
        this.ruleRepository.getBuyRuleInfo(new CompositionRepository2.BuyRuleCallback() {
            @Override
            public void onBuyRuleLoaded(CompositionBuyRuleInfoBean bean) {
                if (bean != null) {
                    CompositionBuyCourseRuleActivity.this.fillRuleInfo(bean);
                }

            }
        });
    }


    /**
     * Copies fixed row positions into the cells: table1 needs at least one row, table2 at least
     * four and table3 at least two, or get throws IndexOutOfBoundsException; extra rows are
     * ignored, and only table3 rows use a third column.
     */
    private void fillRuleInfo(CompositionBuyRuleInfoBean bean) {
        this.table1Left.setText(bean.getTable1().get(0).getList1());
        this.table1Right.setText(bean.getTable1().get(0).getList2());

        this.table2Row1Left.setText(bean.getTable2().get(0).getList1());
        this.table2Row1Right.setText(bean.getTable2().get(0).getList2());

        this.table2Row2Left.setText(bean.getTable2().get(1).getList1());
        this.table2Row2Right.setText(bean.getTable2().get(1).getList2());

        this.table2Row3Left.setText(bean.getTable2().get(2).getList1());
        this.table2Row3Right.setText(bean.getTable2().get(2).getList2());

        this.table2Row4Left.setText(bean.getTable2().get(3).getList1());
        this.table2Row4Right.setText(bean.getTable2().get(3).getList2());

        this.table3Row1Left.setText(bean.getTable3().get(0).getList1());
        this.table3Row1Middle.setText(bean.getTable3().get(0).getList2());
        this.table3Row1Right.setText(bean.getTable3().get(0).getList3());

        this.table3Row2Left.setText(bean.getTable3().get(1).getList1());
        this.table3Row2Middle.setText(bean.getTable3().get(1).getList2());
        this.table3Row2Right.setText(bean.getTable3().get(1).getList3());
    }
    /**
     * These extra keys must match those initData reads; a missing one falls back to its default
     * there.
     */
    public static void launch(Context context, int type, String correctMode, boolean uploadImg, int lastNum) {
        Intent intent = new Intent(context, CompositionBuyCourseRuleActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("correct_mode", correctMode);
        intent.putExtra("isUploadImg", uploadImg);
        intent.putExtra("last_num", lastNum);
        context.startActivity(intent);
    }

    // Counts down from 5 to 0 seconds; the button is enabled once it reaches 0.
    private void startCountdown() {
        // interval emits 0, 1, 2... once a second starting immediately, take(6) keeps ticks 0 to
        // 5, and map turns them into 5 down to 0; tick 2 becomes 3, so the label ends in (3s).
        // observeOn(mainThread) is needed because the consumer changes views.
        this.countdownDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS).take(6L).map(new Function<Long, Long>() {
            @Override
            public Long apply(Long tick) throws Exception {
                return 5L - tick;
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long secondsLeft) throws Exception {
                // Only the final value 0 enables the button; each earlier value keeps it gray and
                // disabled with the seconds appended.
                if (0L == secondsLeft) {
                    CompositionBuyCourseRuleActivity.this.agreeButton.setText("我已了解规则，通知家长自愿购买套餐");
                    CompositionBuyCourseRuleActivity.this.agreeButton.setBackgroundResource(R.drawable.shape_button_25_6a41c5);
                    CompositionBuyCourseRuleActivity.this.agreeButton.setEnabled(true);
                } else {
                    CompositionBuyCourseRuleActivity.this.agreeButton.setText("我已了解规则，通知家长自愿购买套餐（" + secondsLeft + "s）");
                    CompositionBuyCourseRuleActivity.this.agreeButton.setBackgroundResource(R.drawable.shape_button_gray);
                    CompositionBuyCourseRuleActivity.this.agreeButton.setEnabled(false);
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.agree_button) {
            if (id == R.id.back_button) {
                // In mode 1, back finishes only after the user confirms in the dialog; other modes
                // finish at once.
                if (this.type == 1) {
                    this.exitConfirmHelper.showRuleAgreementDialog(new CorrectionDialogHelper.RuleReadCallback() {
                        @Override
                        public void onConfirm() {
                            CompositionBuyCourseRuleActivity.this.finish();
                        }
                    });
                } else {
                    this.finish();
                }
            }
        } else if (this.type == 1) {
            // The server check must pass before sharing; its message is shown as a toast on both
            // success and error, and only onSuccess goes on to share.
            this.ruleRepository.checkReadRule(new CompositionRepository2.ReadRuleCallback() {
                @Override
                public void onError(String message) {
                    Toast.makeText(CompositionBuyCourseRuleActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String message) {
                    Toast.makeText(CompositionBuyCourseRuleActivity.this, message, Toast.LENGTH_SHORT).show();
                    CompositionBuyCourseRuleActivity.this.courseManager.shareComposition(CompositionBuyCourseRuleActivity.this.correctMode, CompositionBuyCourseRuleActivity.this.uploadImg, CompositionBuyCourseRuleActivity.this.lastNum);
                }
            });
        } else {
            // Modes other than 1 share at once with fixed values "3", false and 0, ignoring the
            // intent's values.
            this.courseManager.shareComposition("3", false, 0);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must run before initData, which writes to the button, and bindListeners runs
        // last so no click reaches onClick before the helpers exist.
        this.setContentView(R.layout.activity_composition_buy_rule);
        this.bindViews();
        this.initData();
        this.bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxDisposableManagerImpl.getInstance().cancelAll();
        // Disposing the countdown stops further ticks from updating the button after the activity
        // is gone; it is null in modes that never started one.
        if (this.countdownDisposable != null) {
            this.countdownDisposable.dispose();
        }
    }
}
