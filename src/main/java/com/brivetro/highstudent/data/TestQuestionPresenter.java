package com.brivetro.highstudent.data;

import android.content.Context;

import com.brivetro.highstudent.utils.CallbackHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Question types of the unit saved in preferences, for the smart-practice grid. Each type becomes
 * one row: "typeid", its name ("name", the type text), its number of questions ("num") and the
 * mean level of those questions ("level"). 3300 counts as 2900, as everywhere else.
 */
public class TestQuestionPresenter extends BaseLoader {

    private CallbackHolder.ResultCallback callback;

    /**
     * The context is not needed: the questions come from the local content database.
     */
    public TestQuestionPresenter(Context context, CallbackHolder.ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Reads the unit's questions ([testId, typeId, level, typeText] each) and hands the rows to
     * callback.onListLoaded with type 0, in the order the types first appear. A failed read is
     * reported through onLoadFailed(0).
     */
    @Override
    public void loadData() {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        try {
            Map<String, List<List<String>>> byType = new LinkedHashMap<String, List<List<String>>>();
            for (List<String> question : getUnitLists()) {
                String typeId = "3300".equals(question.get(1)) ? "2900" : question.get(1);
                if (!byType.containsKey(typeId)) {
                    byType.put(typeId, new ArrayList<List<String>>());
                }
                byType.get(typeId).add(question);
            }
            for (Map.Entry<String, List<List<String>>> entry : byType.entrySet()) {
                List<List<String>> questions = entry.getValue();
                int levelSum = 0;
                for (List<String> question : questions) {
                    levelSum += parseLevel(question.get(2));
                }
                Map<String, Object> row = new HashMap<String, Object>();
                row.put("typeid", entry.getKey());
                row.put("name", questions.get(0).get(3));
                row.put("num", questions.size());
                row.put("level", levelSum / questions.size());
                rows.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onLoadFailed(0);
            return;
        }
        callback.onDataLoaded(rows, 0);
    }

    /**
     * The tapped type (a map with testMode, examMode, typeId and level) is passed back through
     * onResult with type 0, which starts the practice.
     */
    @Override
    public <T> void handleResult(T result) {
        callback.onResult(result, 0);
    }

    private static int parseLevel(String level) {
        try {
            return (int) Float.parseFloat(level);
        } catch (Exception e) {
            return 0;
        }
    }
}
