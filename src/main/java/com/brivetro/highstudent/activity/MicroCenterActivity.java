/*
 * Micro-lesson center: shows word content or phonetic-symbol content, chosen from values stored in
 * SpHelper. microCenterTip chooses the mode: 词汇 means words, and anything containing 音标 means
 * symbols. microCenterSymbol chooses vowel or consonant. updateLabels sets tab visibility and
 * labels, then calls updateFragment, which swaps the content fragment. A PopupSelector, created
 * only when a gradeId is stored, opens from either tab, and its selection callback writes grade
 * and unit back and refreshes both. initViews must run before initData because labels are set
 * during initData.
 */
package com.brivetro.highstudent.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.GradeUnitRepository;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.fragment.FragmentSymbol;
import com.brivetro.highstudent.fragment.FragmentWord;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.view.PopupSelector;

/**
 * 功能：微课中心
 **/
public class MicroCenterActivity extends BaseActivity implements View.OnClickListener, PopupSelector.SelectionListener {
    private LinearLayout wordTab, symbolTab;
    private TextView gradeText, unitText, symbolText;
    /**
     * Last value read from microCenterSymbol, refreshed by updateLabels and updateFragment.
     */
    private String symbolType;

    private PopupSelector selector;

    private SpHelper preferences;

    private void initData() {
        // Must exist before createSelector and updateLabels, which both read it.
        preferences = new SpHelper(this);
        createSelector();
        // selector stays null when no gradeId is stored; tab clicks are then ignored.
        if (selector != null) {
            selector.setSelectionListener(this);
        }
        updateLabels();
    }

    private void updateFragment(){
        String tip;
        // Missing values default to 词汇 and 元音, so with nothing stored FragmentWord is shown.
        if (preferences.getString("microCenterTip") != null) {
            tip = preferences.getString("microCenterTip");
        }else {
            tip = "词汇";
        }
        if (preferences.getString("microCenterSymbol") != null) {
            symbolType = preferences.getString("microCenterSymbol");
        }else {
            symbolType = "元音";
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if ("词汇".equals(tip)) {
            wordTab.setVisibility(View.VISIBLE);
            symbolTab.setVisibility(View.GONE);
            FragmentWord fragment = new FragmentWord();
            ft.replace(R.id.fl_content, fragment);
        }
        else if (tip.contains("音标")) {
            wordTab.setVisibility(View.GONE);
            symbolTab.setVisibility(View.VISIBLE);
            // Vowel and consonant differ only in the microCenterKeys argument given to
            // FragmentSymbol; any other symbol value leaves the content unchanged.
            if ("元音".equals(symbolType)) {
                symbolText.setText("元音");
                FragmentSymbol fragment = new FragmentSymbol();
                Bundle bundle = new Bundle();
                bundle.putString("microCenterKeys", "microCenterVowel");
                fragment.setArguments(bundle);
                ft.replace(R.id.fl_content, fragment);
            }
            if ("辅音".equals(symbolType)) {
                symbolText.setText("辅音");
                FragmentSymbol fragment = new FragmentSymbol();
                Bundle bundle = new Bundle();
                bundle.putString("microCenterKeys", "microCenterPhonetic");
                fragment.setArguments(bundle);
                ft.replace(R.id.fl_content, fragment);
            }
        }
        ft.commit();
    }
    private void updateLabels() {
        if (preferences.getString("microCenterTip") != null) {
            // Grade and unit names are shown only in word mode; symbol mode fills only symbolText.
            if ("词汇".equals(preferences.getString("microCenterTip"))) {
                wordTab.setVisibility(View.VISIBLE);
                symbolTab.setVisibility(View.GONE);
                gradeText.setText(new LocalDataDao().getGradeName(preferences.getString("gradeId")));
                unitText.setText(GradeUnitRepository.getUnitName(preferences.getString("versionId"), preferences.getString("unitId")));
            }else if (preferences.getString("microCenterTip").contains("音标")) {
                wordTab.setVisibility(View.GONE);
                symbolTab.setVisibility(View.VISIBLE);
                // Here a missing value stays null, without the default used in updateFragment,
                // which overwrites it right after.
                symbolType = preferences.getString("microCenterSymbol");
                if ("元音".equals(symbolType)) {
                    symbolText.setText("元音");
                } else if ("辅音".equals(symbolType)) {
                    symbolText.setText("辅音");
                }
            }
        }
        else {
            // No stored tip is treated like word mode.
            wordTab.setVisibility(View.VISIBLE);
            symbolTab.setVisibility(View.GONE);
            gradeText.setText(new LocalDataDao().getGradeName(preferences.getString("gradeId")));
            unitText.setText(GradeUnitRepository.getUnitName(preferences.getString("versionId"), preferences.getString("unitId")));
        }
        updateFragment();
    }

    private void initViews() {
        wordTab = findViewById(R.id.wordTab);
        symbolTab = findViewById(R.id.symbolTab);
        gradeText = findViewById(R.id.tv_grade);
        unitText = findViewById(R.id.tv_book);
        symbolText = findViewById(R.id.tv_symbolItem);
        ImageView instructionToggle = findViewById(R.id.ivIcon);
        wordTab.setOnClickListener(this);
        symbolTab.setOnClickListener(this);
        instructionToggle.setOnClickListener(this);
    }

    private void createSelector(){
        if (!TextUtils.isEmpty(preferences.getString("gradeId"))) {
            // gradeId is stored as a decimal string (onSelectionChanged writes String.valueOf), so
            // it is parsed back to int here.
            selector = PopupSelector.create(this, Integer.parseInt(preferences.getString("gradeId")), preferences.getString("unitId"));
        }
    }
    @Override
    public void onClick(View v) {
        // Both tabs open the same selector, anchored to whichever tab was clicked; ivIcon closes
        // the screen.
        switch (v.getId()) {
            case R.id.wordTab:
                if (selector != null) {
                    selector.show(this, wordTab);
                }
                break;
            case R.id.symbolTab:
                if (selector != null) {
                    selector.show(this, symbolTab);
                }
                break;
            case R.id.ivIcon:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_center);
        initViews();
        initData();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放选择器
        PopupSelector.release();
    }
    @Override
    public void onSelectionChanged(int gradeId, String unitId, String tip, String symbol) {
        // Converted so it can be compared with the string stored under gradeId, e.g. 7 becomes
        // "7".
        String newGradeId = String.valueOf(gradeId);
        // 只有当选择发生变化时才刷新数据
        boolean Changed = !preferences.getString("gradeId").equals(newGradeId) ||
                !preferences.getString("unitId").equals(unitId) ||
                !preferences.getString("microCenterTip").equals(tip) ||
                !preferences.getString("microCenterSymbol").equals(symbol);
        if (Changed) {
            preferences.putString("gradeId", newGradeId);
            preferences.putString("unitId", unitId);
            // Labels and fragment are refreshed from the values just stored.
            updateLabels();
            updateFragment();
        }
    }
}
