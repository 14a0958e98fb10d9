package com.brivetro.highstudent.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.config.DatabaseManager;
import com.brivetro.highstudent.entity.Grammar;
import com.brivetro.highstudent.html.Runnable2;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Grammar items of a unit for the grammar study list. The unit's teaching_purpose row names its
 * grammar ids (GrammarString, comma separated); each id is looked up in ts_gramma and gets the
 * user's saved level from ts_personal_knowledge_level ("0" when there is none).
 */
public class AppSettings {

    /**
     * Loads the grammar items of the given units of versionId/gradeId into
     * MyApplication.setGrammars, then runs callback on the calling thread. unitId is the unit saved
     * in preferences; it is also in unitIds. Ids repeated across units appear once.
     */
    public void queryUnitGrammars(List<String> unitIds, String versionId, String gradeId, String unitId,
                                  Runnable2 callback) {
        List<Grammar> grammars = new ArrayList<Grammar>();
        try {
            SQLiteDatabase contentDb = DatabaseManager.getInstance().getGzkklDatabase();
            SQLiteDatabase userDb = MyApplication.getInstance().getRecordDatabase();
            Set<String> grammarIds = new LinkedHashSet<String>();
            List<String> units = unitIds != null ? unitIds : new ArrayList<String>();
            if (units.isEmpty() && unitId != null) {
                units.add(unitId);
            }
            for (String unit : units) {
                Cursor cursor = contentDb.rawQuery("select GrammarString from teaching_purpose"
                                + " where VersionId = ? and GradeId = ? and UnitId = ?",
                        new String[]{versionId, gradeId, unit});
                while (cursor.moveToNext()) {
                    String grammarString = cursor.getString(0);
                    if (!TextUtils.isEmpty(grammarString)) {
                        for (String id : grammarString.split(",")) {
                            if (id.trim().length() > 0) {
                                grammarIds.add(id.trim());
                            }
                        }
                    }
                }
                cursor.close();
            }
            for (String id : grammarIds) {
                Cursor item = contentDb.rawQuery("select ItemName,ItemLink from ts_gramma where ItemId = ?",
                        new String[]{id});
                if (item.moveToFirst()) {
                    Grammar grammar = new Grammar(id, item.getString(0), item.getString(1),
                            queryLevel(userDb, id));
                    grammars.add(grammar);
                }
                item.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyApplication.getInstance().setGrammars(grammars);
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * The saved level of one grammar item as text, "0" when none is saved.
     */
    private String queryLevel(SQLiteDatabase userDb, String grammarId) {
        String level = "0";
        Cursor cursor = userDb.rawQuery("select level from ts_personal_knowledge_level where knowledge_id = ?",
                new String[]{grammarId});
        if (cursor.moveToFirst() && cursor.getString(0) != null) {
            level = cursor.getString(0);
        }
        cursor.close();
        return level;
    }
}
