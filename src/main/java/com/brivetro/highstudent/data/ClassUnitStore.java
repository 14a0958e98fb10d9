/*
 * Reads class ids from the record database, main question-type labels from the content database,
 * and the unit list for the version and grade held at construction. Each method runs its query,
 * reads the whole cursor and closes it, so no call order is needed.
 */
package com.brivetro.highstudent.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.config.DatabaseManager;
import com.brivetro.highstudent.entity.DataUnitBean;

import java.util.ArrayList;
import java.util.List;

public class ClassUnitStore {
	private Context context;
	private SQLiteDatabase readDb;
	private SQLiteDatabase writeDb;
	
	/**
	 * Copied once in the constructor, so a store made before the app's version or grade changes
	 * keeps the old values.
	 */
	private String versionId;
	private String gradeId;

	public ClassUnitStore(Context context) {
		this.context = context;
		
		versionId = MyApplication.getInstance().getVersionId();
		gradeId = MyApplication.getInstance().getGradeId();
	}
	
	/**
	 * 获取班级
	 * @return 以逗号分隔的班级id
	 */
	public String getClassIds(){
		writeDb = DatabaseManager.getInstance().getRecordDatabase();
		Cursor classCursor = writeDb.rawQuery("select class_id from ts_class_user", null);
		String classIds = "";
		while (classCursor.moveToNext()) {
			classIds += classCursor.getString(0) + ",";
		}
		classCursor.close();
		// Drops the trailing comma the loop leaves: rows 12 and 15 build "12,15," and return
		// "12,15"; no rows return "".
		classIds = classIds.length() == 0 ? classIds : classIds.substring(0,classIds.length() - 1);
		return classIds;
	}

	/**
	 * 获取题型文本
	 * @param mainType
	 */
	public String getTypeText(String mainType){
		readDb = DatabaseManager.getInstance().getGzkklDatabase();
		Cursor typeCursor = readDb.rawQuery("select TypeText from ts_test_types_main where MainType = ?", new String[] { String.valueOf(mainType) });
		String typeText = "";
		// If several rows match, the last one wins; no match leaves the text empty.
		while (typeCursor.moveToNext()) {
			typeText = typeCursor.getString(0);
		}
		typeCursor.close();
		// Labels over six characters are cut at the first full-width parenthesis if there is one,
		// else to six characters; a nine-character label with the parenthesis at index 4 returns
		// its first four characters.
		if (typeText.length() > 6) {
			if (typeText.contains("（")) {
				typeText = typeText.substring(0, typeText.indexOf("（"));
			}else {
				typeText = typeText.substring(0, 6);
			}
		}
		return typeText;
	}
	
	/**
	 * 获取单元数据列表
	 * @return
	 */
	public List<DataUnitBean> getUnitBeans(){
		List<DataUnitBean> list = new ArrayList<DataUnitBean>();
		List<String> unitIdList = new ArrayList<String>();
		LocalDataDao dao = new LocalDataDao(context);
		unitIdList = dao.getUnitsByVersionAndGrade(versionId, gradeId);
		list.clear();
		for (int j = 0; j < unitIdList.size(); j++) {
			// Every unit starts selected with both master counts at zero; its name is looked up by
			// version and unit id, not grade.
			DataUnitBean dub = new DataUnitBean();
			dub.setUnitId(unitIdList.get(j));
			dub.setName(GradeUnitRepository.getUnitName(versionId, unitIdList.get(j)));
			dub.setClassMaster(0);
			dub.setMyMaster(0);
			dub.setSelect(true);
			list.add(dub);
		}
		return list;
	}
}
