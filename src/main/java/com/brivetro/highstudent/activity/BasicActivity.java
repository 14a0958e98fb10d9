/*
 * Hosts one of three learning fragments in a single container, picked by the "style" intent extra
 * (0, 1 or 2), and sets up the header for it. onCreate reads the style and looks up views. It then
 * loads the application-wide grade and unit ids and creates the grade/unit popup, and only after
 * that builds the header label and fragment, because updataView and setListener read what initData
 * sets. Choosing a unit in the popup stores the new ids in MyApplication and rebuilds the label
 * and fragment. The activity stays registered on the default EventBus from onCreate until
 * onDestroy.
 */
package com.brivetro.highstudent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.GradeUnitRepository;
import com.brivetro.highstudent.entity.CountEvent;
import com.brivetro.highstudent.fragment.FragmentMicroStudy;
import com.brivetro.highstudent.fragment.FragmentSpoken;
import com.brivetro.highstudent.fragment.FragmentVocabulary;
import com.brivetro.highstudent.widget.GradeUnitPopup2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BasicActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backLayout;

    private TextView radioTextView;

    private TextView titleTextView;

    private Activity activity;

    private FragmentManager fragmentManager;

    private FragmentTransaction fragmentTransaction;

    private MyApplication ma;

    private FragmentSpoken fragmentSpoken;

    private FragmentVocabulary fragmentVocabulary;

    private FragmentMicroStudy fragmentMicroStudy;

    private RelativeLayout linearLayout;

    private ImageView historyLayout;

    //点读-0，背单词-1，微学习-2
    private int style = -1;

    /**
     * Shown anchored to linearLayout when the series label is tapped; its listener writes the
     * chosen ids back to MyApplication and refreshes the screen.
     */
    private GradeUnitPopup2 gradeUnitPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framelayout);
        activity = this;
        Intent intent = getIntent();
        style = intent.getIntExtra("style", 0);
        initView();
        initData();
        updataView();
        setListener();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        ma = MyApplication.getInstance();
        fragmentManager = getSupportFragmentManager();
        // The grade id is stored as a string, so Integer.parseInt throws NumberFormatException if
        // it is not a plain integer.
        gradeUnitPopup = GradeUnitPopup2.getInstance(activity, Integer.parseInt(ma.getGradeId()), ma.getUnitId());
    }

    private void initView() {
        linearLayout = findViewById(R.id.transation_2);
        backLayout = findViewById(R.id.basic_back);
        radioTextView = findViewById(R.id.basic_radio);
        titleTextView = findViewById(R.id.basic_title);
        historyLayout = findViewById(R.id.basic_history);

    }

    private void updataView() {
        // The label is the series name, a spaced hyphen, then the unit name; the unit name is
        // looked up by version id and unit id, not by grade id.
        radioTextView.setText(GradeUnitRepository.getSeriesName(ma.getGradeId()) + " - " + GradeUnitRepository.getUnitName(ma.getVersionId(), ma.getUnitId()));
        showFragment(style);
    }

    private void showFragment(int style) {
        // Each call opens a new transaction, and replace() swaps in a freshly created fragment.
        // Calling it again, such as after a unit change, discards the old fragment and its state.
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (style) {
            case 0:
                // INVISIBLE hides the view but keeps its layout space, so the header does not
                // shift between styles.
                radioTextView.setVisibility(View.INVISIBLE);
                titleTextView.setText("点读经典");
                titleTextView.setVisibility(View.VISIBLE);
                historyLayout.setVisibility(View.VISIBLE);
                fragmentSpoken = FragmentSpoken.newInstance(1);
                fragmentTransaction.replace(R.id.framelayout, fragmentSpoken);
                break;
            case 1:
                radioTextView.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.INVISIBLE);
                historyLayout.setVisibility(View.VISIBLE);
                fragmentVocabulary = new FragmentVocabulary();
                fragmentTransaction.replace(R.id.framelayout, fragmentVocabulary);
                break;
            case 2:
                radioTextView.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.INVISIBLE);
                historyLayout.setVisibility(View.INVISIBLE);
                fragmentMicroStudy = new FragmentMicroStudy();
                fragmentTransaction.replace(R.id.framelayout, fragmentMicroStudy);
                break;
        }
        // commitAllowingStateLoss does not throw if the activity state is already saved, but this
        // change can then be lost on restore. A style other than 0, 1 or 2 leaves the views as
        // they are and commits an empty transaction.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void setListener() {
        backLayout.setOnClickListener(this);
        radioTextView.setOnClickListener(this);
        historyLayout.setOnClickListener(this);

        gradeUnitPopup.setUnitSelectedListener(new GradeUnitPopup2.UnitSelectedListener() {
            @Override
            public void onUnitSelected(int gradeId, String unitId) {
                // The grade id is kept as a string in MyApplication, so the int is converted before
                // storing.
                MyApplication.getInstance().setGradeId(gradeId + "");
                MyApplication.getInstance().setUnitId(unitId);
                // Rebuilding only after both ids are stored makes the label and the new fragment
                // read the selected unit.
                updataView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basic_back:
                finish();
                break;
            case R.id.basic_radio:
                //显示切换系列单元课程
                gradeUnitPopup.show(activity, linearLayout);
                break;
            case R.id.basic_history:
                Intent intent = new Intent(activity, HistoryActivity.class);
                // Extra "which" is 0 here; the word practice screen opens the same activity with
                // 1.
                intent.putExtra("which", 0);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * With no threadMode given, EventBus calls this on the thread that posted the event. A count
     * of exactly 119 calls showFragment(3), which matches no case, so nothing is replaced; any
     * other count is ignored.
     */
    @Subscribe
    public void onEventMainThread(CountEvent event) {
        int currentItem = event.getCount();
        if (currentItem == 119) {
            showFragment(3);
        }
    }
}
