/*
 * Lists word-part study categories (prefix, suffix, root, synonym, antonym) for the saved version,
 * grade and units, and opens a learning screen for a tapped entry. Each load reads those three
 * settings from SpHelper, turns the unit string into a list and asks ReciteWords_Assist for rows
 * of category 1 to 5. The rows are then copied into the SimpleAdapter's backing list. The label
 * text set by the radio group is the state onItemClick uses to decide the category. Results chain
 * learning (request 3) into a practice record screen (request 4), whose return reloads the prefix
 * list.
 */
package com.brivetro.highstudent.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.Recite_LearnWordsActivity;
import com.brivetro.highstudent.activity.Recite_Practice_RecordActivity;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.entity.ReciteWords_Assist;
import com.brivetro.highstudent.utils.SpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReciteCategoryFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener {

    private ListView wordList;
    private RadioGroup categoryGroup;
    private RadioButton defaultRadio;
    private TextView practiceButton, headerView, categoryLabel;
    private SpHelper prefHelper;
    private SimpleAdapter wordAdapter;
    private String selectedWord;
    /**
     * Backing list shared with wordAdapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private List<Map<String, Object>> wordItems = new ArrayList<>();
    private int category;
    private Intent intent;
    private LocalDataDao recordHelper;

    /**
     * Looks views up through the activity, so it must run after the fragment's view is attached,
     * which is why onActivityCreated calls it.
     */
    private void initViews() {
        headerView = getActivity().findViewById(R.id.tv_white);
        categoryLabel = getActivity().findViewById(R.id.tv_show);
        categoryGroup = getActivity().findViewById(R.id.rg_label);
        wordList = getActivity().findViewById(R.id.lv_words);
        defaultRadio = getActivity().findViewById(R.id.rb_fron);
        practiceButton = getActivity().findViewById(R.id.tv_begin_practice);

        // Keys and view ids pair by position, so "text" fills tv_number and "count" fills tv_word.
        wordAdapter = new SimpleAdapter(getActivity(), wordItems, R.layout.list_recitemplete,
                new String[]{"text", "count", "prac", "level"},
                new int[]{R.id.tv_number, R.id.tv_word, R.id.haved_tol_shengcts, R.id.level});
        wordList.setAdapter(wordAdapter);

        headerView.setOnClickListener(this);
        categoryGroup.setOnCheckedChangeListener(this);
        wordList.setOnItemClickListener(this);
        practiceButton.setOnClickListener(this);
    }

    /**
     * Rebuilds rows from the source maps: "prs" to "text", "num" to "count", "count" to "prac",
     * and "level" with a percent sign appended. For example, level "40" shows as "40%", while a
     * missing level shows "null%".
     */
    private void showWords(List<Map<String, String>> speList) {
        if (wordItems.size() > 0) {
            wordItems.clear();
        }

        for (int i = 0; i < speList.size(); i++) {
            Map<String,Object> item = new HashMap<>();
            item.put("text", speList.get(i).get("prs"));
            item.put("count", speList.get(i).get("num"));
            item.put("prac", speList.get(i).get("count"));
            item.put("level", speList.get(i).get("level") + "%");
            wordItems.add(item);
        }

        wordAdapter.notifyDataSetChanged();
        wordItems.size();
    }

    /**
     * Does nothing if the host activity does not implement HostCallback.
     */
    private void notifyHost(int mode) {
        Activity host = getActivity();
        if (host instanceof HostCallback) ((HostCallback) host).onModeSelected(mode);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        prefHelper = new SpHelper(getActivity());
        initViews();
        String versionId = prefHelper.getString("versionId");
        String grade = prefHelper.getString("THE_GRADE_SAVE_WRITE");
        String string = prefHelper.getString("THE_UNIT_SAVE_WRITE");
        List<String> unit = new ReciteWords_Assist().StringToList(string);
        // Category 1 is the prefix list, matching the radio button checked by default.
        List<Map<String, String>> speList = new ReciteWords_Assist().newgetRecitespe(getActivity(), versionId, grade, unit, 1);
        showWords(speList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from the learning screen, whatever its result code, chains straight into the
        // practice record screen.
        if (requestCode == 3) {//学习内容
            intent = new Intent();
            intent.setClass(getActivity(), Recite_Practice_RecordActivity.class);
            startActivityForResult(intent, 4);
        } else if (requestCode == 4) {//练习
            String versionId = prefHelper.getString("versionId");
            String grade = prefHelper.getString("THE_GRADE_SAVE_WRITE");
            String string = prefHelper.getString("THE_UNIT_SAVE_WRITE");
            List<String> unit = new ReciteWords_Assist().StringToList(string);
            List<Map<String, String>> speList = new ReciteWords_Assist().newgetRecitespe(getActivity(), versionId, grade, unit, 1);
            showWords(speList);
            // RadioGroup only reports a change, so this triggers onCheckedChanged and a second
            // load only if another category was checked.
            defaultRadio.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String versionId = prefHelper.getString("versionId");
        String grade = prefHelper.getString("THE_GRADE_SAVE_WRITE");
        String string = prefHelper.getString("THE_UNIT_SAVE_WRITE");
        List<String> unit = new ReciteWords_Assist().StringToList(string);
        List<Map<String, String>> speList;
        // Each label text set here is compared verbatim in onItemClick to recover the category, so
        // the two must stay identical.
        switch (checkedId) {
            case R.id.rb_fron:
                categoryLabel.setText("前缀内容");
                speList = new ReciteWords_Assist().newgetRecitespe(getActivity(), versionId, grade, unit, 1);
                break;
            case R.id.rb_after:
                categoryLabel.setText("后缀内容");
                speList = new ReciteWords_Assist().newgetRecitespe(getActivity(), versionId, grade, unit, 2);
                break;
            case R.id.rb_word:
                categoryLabel.setText("词根内容");
                speList = new ReciteWords_Assist().newgetRecitespe(getActivity(), versionId, grade, unit, 3);
                break;
            case R.id.rb_synonym:
                categoryLabel.setText("近义词");
                speList = new ReciteWords_Assist().newgetRecitespe(getActivity(), versionId, grade, unit, 4);
                break;
            case R.id.rb_antonym:
                categoryLabel.setText("反义词");
                speList = new ReciteWords_Assist().newgetRecitespe(getActivity(), versionId, grade, unit, 5);
                break;
            default:
                // An unknown button id leaves the current list and label unchanged.
                return;
        }

        showWords(speList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_begin_practice:
                notifyHost(1);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    /**
     * Resolves the tapped row to an id for the current category, then opens the learning screen
     * with request code 3. If the label matches no category, selectedWord and category keep their
     * previous values.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String versionId = prefHelper.getString("versionId");
        String grade = prefHelper.getString("THE_GRADE_SAVE_WRITE");
        String string = prefHelper.getString("THE_UNIT_SAVE_WRITE");
        List<String> unit = new ReciteWords_Assist().StringToList(string);
        intent = new Intent();
        intent.putExtra("learn", "spe");

        if (categoryLabel.getText().toString().equals("前缀内容")) {
            selectedWord = ReciteWords_Assist.getprefixid(wordItems.get(position).get("text").toString(), getActivity());
            category = 1;
        } else if (categoryLabel.getText().toString().equals("后缀内容")) {
            selectedWord = ReciteWords_Assist.getsuffixid(wordItems.get(position).get("text").toString(), getActivity());
            category = 2;
        } else if (categoryLabel.getText().toString().equals("词根内容")) {
            selectedWord = ReciteWords_Assist.getrootid(wordItems.get(position).get("text").toString(), getActivity());
            category = 3;
        } else if (categoryLabel.getText().toString().equals("近义词")) {
            selectedWord = ReciteWords_Assist.getSameList(getActivity(), versionId, grade, unit, wordItems.get(position).get("text").toString());
            category = 4;
        } else if (categoryLabel.getText().toString().equals("反义词")) {
            selectedWord = ReciteWords_Assist.getAgainstList(getActivity(), versionId, grade, unit, wordItems.get(position).get("text").toString());
            category = 5;
        }

        intent.putExtra("speexercise", selectedWord);
        intent.putExtra("spenum", category);

        // Only prefix, suffix and root entries bump the stored practice count. "prac" must parse
        // as an int: "3" is stored as 4, and non-numeric text throws NumberFormatException.
        if (category == 1 || category == 2 || category == 3) {
            recordHelper = new LocalDataDao(getActivity());
            recordHelper.updatePracticeCount(selectedWord, category, Integer.parseInt((String) wordItems.get(position).get("prac")) + 1);
        }

        intent.setClass(getActivity(), Recite_LearnWordsActivity.class);
        startActivityForResult(intent, 3);
    }

    /**
     * Implemented by the host activity to receive the mode chosen here; the practice button sends
     * 1.
     */
    public interface HostCallback {
        void onModeSelected(int mode);
    }
}
