/*
 * Builds, on the platform android.app.Fragment, a column of a count line, a two-line word list and
 * three action buttons. refresh reads the chosen version, grade and units through SpHelper, loads
 * each unit word from LocalDataDao with its meaning and mastery level, and refills the list the
 * adapter shows. Clicks are mapped to a mode number and passed to the host activity through
 * WordListCallback.
 */
package com.brivetro.highstudent.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.entity.ReciteWords_Assist;
import com.brivetro.highstudent.utils.SpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单词列表: the words of the units chosen for reciting (THE_GRADE_SAVE_WRITE and
 * THE_UNIT_SAVE_WRITE of the saved version), each with its meaning and mastery level, plus the
 * "learn", "test" and "back" actions, which the host handles as modes 1, 2 and 3. The view is
 * built in code.
 */
public class WordListFragment extends Fragment implements View.OnClickListener {

    private TextView countText;
    private TextView learnButton;
    private TextView testButton;
    private TextView backButton;
    private SimpleAdapter wordAdapter;
    /**
     * The adapter holds this same list, so refresh must clear and refill it in place; assigning a
     * new list would leave the adapter showing the old one.
     */
    private List<Map<String, Object>> wordItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        countText = new TextView(getActivity());
        countText.setPadding(32, 16, 32, 16);
        countText.setTextColor(Color.parseColor("#333333"));
        root.addView(countText);
        ListView listView = new ListView(getActivity());
        // simple_list_item_2 shows the "word" value in text1 and the "detail" value in text2 of
        // each row.
        wordAdapter = new SimpleAdapter(getActivity(), wordItems, android.R.layout.simple_list_item_2,
                new String[]{"word", "detail"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(wordAdapter);
        // Height 0 with weight 1 lets the list take all the space between the count line and the
        // buttons.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout actions = new LinearLayout(getActivity());
        actions.setOrientation(LinearLayout.HORIZONTAL);
        learnButton = addAction(actions, "开始学习");
        testButton = addAction(actions, "单词测试");
        backButton = addAction(actions, "返回");
        root.addView(actions);
        // This is called only after wordAdapter is created; a refresh before onCreateView returns
        // at once.
        refresh();
        return root;
    }

    private TextView addAction(LinearLayout actions, String label) {
        TextView button = new TextView(getActivity());
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#207AF7"));
        button.setPadding(24, 24, 24, 24);
        button.setGravity(android.view.Gravity.CENTER);
        button.setOnClickListener(this);
        // Width 0 and weight 1 give the three buttons equal thirds of the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        params.setMargins(8, 8, 8, 8);
        actions.addView(button, params);
        return button;
    }

    /**
     * Reloads the words and their levels, e.g. after a practice changed them. Nothing is shown
     * while no grade or unit has been chosen yet.
     */
    public void refresh() {
        if (wordAdapter == null) {
            return;
        }
        wordItems.clear();
        SpHelper prefs = new SpHelper(getActivity());
        String versionId = prefs.getString("versionId");
        String gradeId = prefs.getString("THE_GRADE_SAVE_WRITE");
        String unitText = prefs.getString("THE_UNIT_SAVE_WRITE");
        // All three values are needed; if any is missing, the list is empty and the count reads 0.
        if (versionId != null && gradeId != null && unitText != null) {
            List<String> units = new ReciteWords_Assist().StringToList(unitText);
            LocalDataDao dao = new LocalDataDao(getActivity());
            for (Map<String, Object> word : dao.getWordListForUnits(versionId, gradeId, units)) {
                String wordId = (String) word.get("WordId");
                String meaning = dao.getWordCateMean(wordId).get("wordCateMean");
                Map<String, Object> item = new HashMap<>();
                item.put("word", word.get("WordText"));
                // For example, meaning "n. apple" with level 80 gives "n. apple  掌握度：80%"; with a
                // null meaning, the detail is just "掌握度：80%".
                item.put("detail", (meaning == null ? "" : meaning + "  ") + "掌握度："
                        + dao.getWordPartLevelValue(wordId) + "%");
                wordItems.add(item);
            }
        }
        // The count is set even when nothing loaded, so the line always matches the list.
        countText.setText("本次背诵单词共" + wordItems.size() + "个");
        wordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Learn maps to 1, test to 2 and back to 3; any other view gives 0, which is ignored.
        int mode = v == learnButton ? 1 : v == testButton ? 2 : v == backButton ? 3 : 0;
        Activity host = getActivity();
        // A host that does not implement WordListCallback gets no notice of the click.
        if (mode != 0 && host instanceof WordListCallback) {
            ((WordListCallback) host).onModeSelected2(mode);
        }
    }

    /**
     * The host's handling of the list's actions: 1 learn, 2 test, 3 leave.
     */
    public interface WordListCallback {
        void onModeSelected2(int mode);
    }
}
