/*
 * Shared base for data loaders. Subclasses implement loadData and handleResult. They also use the
 * helpers here, which turn comma-separated id strings into de-duplicated lists, map fixed
 * four-digit codes to indexes 1 to 22, and run unit queries using the version, grade and unit ids
 * kept in SpHelper preferences. Those queries are called on this instance, since the class itself
 * extends LocalDataDao; a separate LocalDataDao is also kept in baseDao.
 */
package com.brivetro.highstudent.data;

import android.content.Context;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.utils.SpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 抽象基类，为所有实现类提供辅助方法
 */
public abstract class BaseLoader extends LocalDataDao{
	
	public final String pleaseWait = "请稍等";
	public final String loadingText = "数据加载中...";
	
	public LocalDataDao baseDao;
	public SpHelper prefStore;

	private Context context;
	
	/**
	 * Both helpers are built from the application context, so MyApplication's instance must
	 * already exist when any loader is constructed.
	 */
	public BaseLoader(){
		context = MyApplication.getInstance().getApplicationContext();
		
		if (baseDao == null) {
			baseDao = new LocalDataDao();
		}
		if (prefStore == null) {
			prefStore = new SpHelper(context);
		}
	}
	
	// 加载数据
	public abstract void loadData();
	
	// 处理数据
	public abstract <T> void handleResult(T result);
	
	// 编码转序号，未知编码返回0
	public int codeToIndex(String code) {
		// The map is rebuilt on every call. A listed code such as "1700" yields its index, here 4.
		// Any other code, null included, yields 0, because get returns null.
		Map<String,Integer> subjectMap = new HashMap<String, Integer>();
		
		subjectMap.put("1100", 1);
		subjectMap.put("1300", 2);
		subjectMap.put("1200", 3);
		subjectMap.put("1700", 4);
		subjectMap.put("1800", 5);
		subjectMap.put("1400", 6);
		subjectMap.put("1500", 7);
		subjectMap.put("1600", 8);
		subjectMap.put("1900", 9);
		subjectMap.put("2100", 10);
		subjectMap.put("2200", 11);
		subjectMap.put("2400", 12);
		subjectMap.put("2500", 13);
		subjectMap.put("2800", 14);
		subjectMap.put("2900", 15);
		subjectMap.put("3300", 16);
		subjectMap.put("2300", 17);
		subjectMap.put("2600", 18);
		subjectMap.put("3200", 19);
		subjectMap.put("3100", 20);
		subjectMap.put("3000", 21);
		subjectMap.put("2700", 22);

		if (subjectMap.get(code) == null) {
			return 0;
		} else {
			return subjectMap.get(code);
		}
	}
	
	/*
	   * 分割有逗号的字符串，返回无重复的列表
	   */
	public List<String> splitIds(String ids) {
		List<String> subIds;
		subIds = new ArrayList<String>();

		// ids must be non-null. Only this emptiness check trims, so tokens keep surrounding
		// spaces. split drops trailing empty tokens but keeps inner ones, so "12,,34," gives "12",
		// "" and "34" before de-duplication.
		if (ids.trim().length() > 0) {
			String[] arrays = ids.split(",");
			for (String string : arrays) {
				subIds.add(string);
			}

			CommonUtils.removeDuplicates(subIds);
		}

		return subIds;
	}
	
	/*
	   * 按当前版本、年级、单元查询
	   */
	public List<Map<String, String>> getUnitMaps() {
		// Reads the same three preference keys as getUnitLists and getUnitIds, so those values
		// must have been saved before any of them is called.
		return getPapersByUnit(prefStore.getString("versionId"), prefStore.getString("gradeId"), prefStore.getString("unitId"));
	}
	
	/*
	   * 分割有逗号的字符串，返回无重复的列表（以2开头的）
	   */
	public List<String> splitIdsWith2(String ids) {
		List<String> subIds;
		subIds = new ArrayList<String>();

		if (ids.trim().length() > 0) {
			String[] arrays = ids.split(",");
			for (String string : arrays) {
				// The prefix test runs on the raw token: "2100,1300, 2400" keeps only "2100",
				// because " 2400" starts with a space.
				if (string.startsWith("2")) {
					subIds.add(string);
				}
			}
			if (subIds.size() > 0) {
				CommonUtils.removeDuplicates(subIds);
			}

		}

		return subIds;
	}
	
	/*
	   * 取每个列表的第二个元素，去重后返回
	   */
	public List<String> extractSecondElements(List<List<String>> testsById) {
		List<String> subIds = new ArrayList<String>();

		for (List<String> testById : testsById) {
			// Each inner list needs at least two entries, or get(1) throws
			// IndexOutOfBoundsException.
			subIds.add(testById.get(1));
		}
		CommonUtils.removeDuplicates(subIds);
		return subIds;
	}
	
	/*
	   * 分割有逗号的字符串，返回无重复的列表（以1开头的）
	   */
	public List<String> splitIdsWith1(String ids) {
		List<String> subIds;
		subIds = new ArrayList<String>();

		if (ids.trim().length() > 0) {
			String[] arrays = ids.split(",");
			for (String string : arrays) {
				// Same filtering as splitIdsWith2 but on the prefix "1", so "1100,2100,1100" keeps
				// "1100" twice before de-duplication.
				if (string.startsWith("1")) {
					subIds.add(string);
				}

			}
			if (subIds.size() > 0) {
				CommonUtils.removeDuplicates(subIds);
			}

		}

		return subIds;
	}

	/*
	   * 按当前版本、年级、单元查询
	   */
	public List<List<String>> getUnitLists() {
		return getQuestionsByUnit(prefStore.getString("versionId"), prefStore.getString("gradeId"), prefStore.getString("unitId"));
	}
	
	/*
	   * 2900与3300只保留2900：两者都有时去掉3300，只有3300时换成2900
	   */
	public void normalizeSubjectIds(List<String> subjectIds) {
		// Changes the list in place. remove(Object) drops only the first "3300", and the added
		// "2900" goes to the end, so ["3300","1100"] becomes ["1100","2900"].
		if (subjectIds.contains("2900") && subjectIds.contains("3300")) {
			subjectIds.remove("3300");
		} else if (!subjectIds.contains("2900") && subjectIds.contains("3300")) {
			subjectIds.remove("3300");
			subjectIds.add("2900");
		}

	}
	
	/*
	   * 按当前版本、年级、单元查询
	   */
	public List<String> getUnitIds() {
		return getTeachingPurpose(prefStore.getString("versionId"), prefStore.getString("gradeId"), prefStore.getString("unitId"));
	}
}
