/*
 * Static helpers shared by the app's screens: date, duration and score formatting, window dimming,
 * toasts and progress dialogs, comparison of typed answers with expected text, conversion of Java
 * strings into JavaScript array literals, numeric sorting of lists, random index picking, and
 * lookups of question-type names and unfinished grade ids. Every method is static and works only
 * from its arguments, except a few. The toast field is reused across showToast calls.
 * showShortToast and queryGradeIdsForVersion read from MyApplication, the latter querying its
 * record database for the default user.
 */
package com.brivetro.highstudent.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.TitleValueEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
	/**
	 * Created lazily by the first showToast call and then reused, so a new message replaces the
	 * text of the toast already on screen instead of stacking a second one.
	 */
	public static Toast toast = null;

	public static String message;
	
	/** 获取当前日期时间*/
	public static String getNowTime(){
		// Time.month is zero-based, hence the +1 below; each field is padded so the result reads
		// as yyyy-MM-dd HH:mm:ss.
		Time t = new Time();
		t.setToNow(); // 取得系统时间。
		int month = t.month + 1;
		return t.year + "-" + padTwoDigits(month) + "-" + padTwoDigits(t.monthDay) 
		+ " " + padTwoDigits(t.hour) + ":" + padTwoDigits(t.minute) + ":" +padTwoDigits(t.second);
	}

	/** 设置窗口透明度，不为1时开启背景变暗 */
	public static void setBackgroundAlpha(Activity activity, float alpha)
	{
		// Exactly 1.0f clears the dim flag; any other value, including values above 1, dims what
		// is behind the window.
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = alpha;
		if(alpha == 1.0f)
		{
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}else{
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		activity.getWindow().setAttributes(params);
	}

	/** 前面补齐两个数
	 * @param num 数字
	 * @return
	 */
	public static String padTwoDigits(int num)
	{
		// Only 0 to 9 gain a leading zero: 7 gives "07", while 12 gives "12" and -5 gives "-5".
		if(num >= 0 && num < 10) return "0" + num;
		else return "" + num;
	}
	
	public static List<String> createPlaceholders(int count)
	{
		// Returns count copies of the same marker string; a count of zero or less gives an empty
		// list.
		List<String> huaList = new ArrayList<String>();
		for(int i = 0; i < count; i++)
		{
			huaList.add("(#SFFS#)");
		}
		return huaList;
	}
	/**  对答案进行Map分类,每种题型按照version_id，grade_ids */
	public static Map<String,List<String>> groupGradesByVersion(List<Map<String,String>> mVersionList)
	{
		// Groups grade_id values under their version_id in input order; duplicates are kept, and
		// rows lacking a key are grouped under a null key.
		Map<String,List<String>> versionMap = new HashMap<String,List<String>>();
		for (Map<String,String> tempMap  : mVersionList)
		{
			String versionTmp = tempMap.get("version_id");
 			if(versionMap.get(versionTmp) == null)
			{
				versionMap.put(versionTmp, new ArrayList<String>());
				versionMap.get(versionTmp).add(tempMap.get("grade_id"));
			}else{
				versionMap.get(versionTmp).add(tempMap.get("grade_id"));
			}
		}
		return versionMap;
	}
	/**  
	 * 标准化中英文标点符号及空白后比较内容文本
	 * */
	public static boolean isEqualNormalized(String userText,String nodeText)
	{
		// A null user text never matches; the expected text goes through the same normalization,
		// so both sides compare on equal terms.
		if(userText != null)
		{
			return normalizePunctuation(userText).equals(normalizePunctuation(nodeText));
		
		}else{
			
			return false;
		}
	}
	/**  去除首尾空格并合并连续空格后进行比较 */
	public static boolean equalsAfterTrim(String userText,String nodeText)
	{
		if(userText != null)
		{
			// Only the user text is trimmed and has runs of spaces collapsed; nodeText is compared
			// exactly as given, so "  a   b " matches "a b".
			String userStr = userText.trim();
			return userStr.replaceAll(" +", " ").equals(nodeText);
		}else{
			return false;
		}
		
	}
	/**
	 * 标准化标点符号
	 */
	public static String normalizePunctuation(String inputString)
	{
		// Each full-width mark is swapped for its ASCII counterpart, so "你好，世界。" becomes "你好,世界.".
		String contents = inputString;
		// 标准化中文标点符号
		if(contents.contains("，"))
		{
			contents = contents.replace("，", ",");
		}
		if(contents.contains("。"))
		{
			contents = contents.replace("。", ".");
		}
		if(contents.contains("“"))
		{
			contents = contents.replace("“", "\"");
		}
		if(contents.contains("”"))
		{
			contents = contents.replace("”", "\"");
		}
		if(contents.contains("！"))
		{
			contents = contents.replace("！", "!");
		}
		if(contents.contains("；"))
		{
			contents = contents.replace("；", ";");
		}
		if(contents.contains("："))
		{
			contents = contents.replace("：", ":");
		}
		if(contents.contains("‘"))
		{
			contents = contents.replace("‘", "'");
		}
		if(contents.contains("’"))
		{
			contents = contents.replace("’", "'");
		}
		
		// Each run of up to eight whitespace characters becomes one space, so a run of ten becomes
		// two spaces (eight, then two). Tabs and newlines are folded the same way.
		Pattern  p = Pattern.compile("\\s{1,8}");  
		Matcher   m = p.matcher(contents);  
		StringBuffer sb = new StringBuffer();
		while (m.find())
		{
			m.appendReplacement(sb," "); 
		}
		m.appendTail(sb);
		// 去除首尾空格
		return sb.toString().trim();
	}
	
	public static void showToast(Context mContext,String message)
	{
		// The first Context passed is kept inside the shared toast; later calls only swap the
		// text.
		if(toast == null)
		{
			toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
		}else{
			toast.setText(message);
		}
		// A null message updates nothing visible, because the toast is not shown.
		if(message != null)
		{
			toast.show();
		}

	}
	/**  显示网络请求失败 Toast */
	public static void showRequestFailed(Context context)
	{
		showShortToast(context, "数据请求失败");
	}
	/**  
	 * 快速显示Toast封装 
	 */
	public static void showShortToast(Context mContext,String message)
	{
		// Uses the application context instead of the one passed in, and builds a new Toast on
		// each call, so quick calls queue up rather than replace each other.
		Toast.makeText(MyApplication.getInstance().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
	/** Escapes backslashes, double quotes and line breaks, so the text stays inside a "..." JS literal. */
	private static String escapeJsElement(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}

	/** java List转换成js array格式,代码中涉及到空格问题需要处理
	 * @param list
	 * @return
	 */
	public static String listToJsArray(List<String> list)
	{
		// Builds a JavaScript constructor expression: ["a","b"] becomes new Array("a","b"), and an
		// empty list gives new Array().
		StringBuffer sbfHua = new StringBuffer();
		sbfHua.append("new Array(");
		for(int i = 0; i < list.size(); i++)
		{
			if(i == 0)
			{
				
				// Backslashes, double quotes and line breaks are escaped, so each element stays inside its JS string
				// literal. For example, a"b becomes "a\"b".
				sbfHua.append("\""+escapeJsElement(list.get(i))+"\"");
			}else{
				sbfHua.append(",\""+escapeJsElement(list.get(i))+"\"");;
			}
		}
		sbfHua.append(")");
		// After escaping, any "; ;" in the built text is collapsed to ";", so an element "x; ;y"
		// ends up as "x;y".
		if(sbfHua.toString().contains("; ;"))
		{
			return sbfHua.toString().replaceAll("; ;", ";");
		}
		return sbfHua.toString();
	}
	
	/** java Array转换成js Array格式
	 * @param array
	 * @return
	 */
	public static String arrayToJsArray(String[] array)
	{
		// Same output as listToJsArray, but without the "; ;" clean-up.
		StringBuffer sbfHua = new StringBuffer();
		sbfHua.append("new Array(");
		for(int i = 0; i < array.length; i++)
		{
			if(i == 0)
			{
				sbfHua.append("\""+escapeJsElement(array[i])+"\"");
			}else{
				sbfHua.append(",\""+escapeJsElement(array[i])+"\"");;
			}
			
		}
		sbfHua.append(")");
		return sbfHua.toString();
	}
	/**  java 泛型排序 
	 *   int 判断排序
	 *   @param type 1为Integer元素，2为String元素
	 *   @param order true 升序
	 */
	  public static <T extends Object> void sortByNumber(final List<T> list,final int type,final boolean order)
	  {
	  	// Collections.sort is stable, so elements that compare equal keep their relative order.
	  	Collections.sort(list, new Comparator<T>() {  

			@Override  
			public int compare(T lhs, T rhs) { 
				int lhsValue = 0;
				int rhsValue = 0;
				// Type 1 casts elements to Integer, and type 2 parses them as decimal strings,
				// which throws on text that is not a number. Any other type gives 0 for every
				// pair, leaving the list as it was.
				switch (type) {
				case 1:// Integer字段
					lhsValue = (Integer)lhs;
					rhsValue = (Integer)rhs;
					break;
				case 2:// String字段
					lhsValue = Integer.parseInt((String)lhs);
					rhsValue = Integer.parseInt((String)rhs);
					break;
				default:
					break;
				}
				// true sorts ascending: [3,1,2] becomes [1,2,3], and false gives [3,2,1].
				if(order){// true 升序
					return lhsValue - rhsValue;  
				}else{
					return rhsValue - lhsValue;  
				} 

			}  		  
		});  
	  }
	  /**  java 泛型集合List根据Map 某字段值排序 */
	  public static <T extends Object> void sortByMapField(final List<T> list,final String field,final int type,final boolean order)
	  {
		  Collections.sort(list, new Comparator<T>() {  
			  
			  @Override  
			  public int compare(T lhs, T rhs) { 
				  int lhsValue = 0;
				  int rhsValue = 0;
				  // Here type 1 means the map values are numeric strings and type 2 means Integer
				  // values, the reverse of sortByNumber's numbering. A missing field throws while
				  // comparing.
				  switch (type) {
				case 1:// String字段
					Map<String,String> lhsStringMap = (Map<String,String>) lhs;
					Map<String,String> rhsStringMap = (Map<String,String>) rhs;
					lhsValue = Integer.parseInt(lhsStringMap.get(field));
					  rhsValue = Integer.parseInt(rhsStringMap.get(field));
					break;
				case 2:// Integer字段
					Map<String,Integer> lhsIntMap = (Map<String,Integer>) lhs;
					Map<String,Integer> rhsIntMap = (Map<String,Integer>) rhs;
					lhsValue = lhsIntMap.get(field);
					  rhsValue = rhsIntMap.get(field);
					break;
				default:
					break;
				}
				  if(order){// true 升序
					  return lhsValue - rhsValue;  
				  }else{
					  return rhsValue - lhsValue;  
				  } 
			  }  		  
		  });  
	  }
	/** 将秒数格式化为 mm:ss */
	public static String formatDuration(int duration)
	{
		StringBuffer sfbDur = new StringBuffer();
		// Minutes are not capped at 59 or two digits: 125 gives "02:05", and 6000 gives "100:00".
		int cmin = duration / 60;
		if(cmin >= 10)
		{
			sfbDur.append(cmin);
		}else{
			sfbDur.append("0" + cmin);
		}
		sfbDur.append(":");
		int cse = duration % 60;
		if(cse >= 10)
		{
			sfbDur.append(cse);
		}else
		{
			sfbDur.append("0" + cse);
		}
		return sfbDur.toString();
	}
	
	
	/**  
    * 判断Dailog是否存在，存在隐藏
    * */
    public static void dismissDialog(ProgressDialog dialog)
    {
    	// Safe to call with null or with a dialog already dismissed.
    	if(dialog != null){
    		if(dialog.isShowing())
    		{
    			dialog.dismiss();
    		}
    	}
    }
	/** 展示加载进度
	 * @param context
	 * @return
	 */
	public static ProgressDialog showProgressDialog(Context context,String title,String message)
	{
		// The spinner cannot be cancelled by back or outside touch, so the caller must dismiss it,
		// for example with dismissDialog.
		ProgressDialog mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setTitle(title);
		mProgressDialog.setMessage(message);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		return mProgressDialog;
	}

	/**
	 * 随机取出随机数
	 * @param end  随机数上限（含）
	 * @param length 需要的个数
	 * @return
	 */
	public static List<Integer> pickRandomIndexes(int end,int length){
		List<Integer> randoms = new ArrayList<Integer>();// 存放完全不重复的随机数
		// Distinct values are drawn only when there are enough candidates in 0..end and neither
		// length nor end is zero. Otherwise, a non-zero length yields 0..length-1 in order: end=0,
		// length=1 gives [0], and end=2, length=5 gives [0,1,2,3,4].
		if(length <= end + 1 && length != 0 && end != 0){
			Random r = new Random();
			while(true)
			{
				boolean isHave = false;
				// 获取随机数
				int temp = r.nextInt(end + 1);
				for(Integer rdmInt : randoms)
				{
					// 比较已存在的随机数，是否相等
					if(rdmInt.equals(temp))
					{
						isHave = true;
						break;
					}

				}
				if(!isHave){
					randoms.add(temp);
				}
				if(randoms.size() >= length)
				{
					break;
				}
			}
		}else{
			if(length != 0){
				// 按顺序取出
				for(int i = 0 ; i < length ; i++){
					randoms.add(i);
				}

			}
		}
		return randoms;
	}

	/**
	 * 含有小数点的字符串变成整型字符串
	 * @param strNum
	 * @return
	 */
	public static String floatStringToInt(String strNum){
		// Casting the parsed float truncates toward zero: "3.7" gives "3" and "-3.7" gives "-3".
		// Strings without a dot are returned unchanged.
		if(strNum.contains("."))
		{
			return String.valueOf((int)Float.parseFloat(strNum));
		}
		return strNum;
	}

	/** 去除List中的重复元素（不保证原有顺序） */
	public static <T> void removeDuplicates(List<T> list) {

		if (list != null) {
			// Relies on equals and hashCode of the elements; the list is refilled in the set's
			// iteration order, and a null list is left alone.
			HashSet<T> set = new HashSet<>();
			set.addAll(list);
			list.clear();
			list.addAll(set);
		}
	}

	/**
	 * 根据题目语句，算权重
	 * @param enStatement
	 * @return
	 */
	public static int calcTextWeight(String enStatement){
		// Starts at 20, adds one per character beyond ten, and caps at 30. A 15-character text
		// gives 25, a 25-character text gives 30, and an empty or null text gives 20.
		int result = 20;

		if(!TextUtils.isEmpty(enStatement)){
			int length = enStatement.length();
			if(length > 10){ // 以10个字符为线
				result += length - 10;
			}
			if(result > 30){
				result = 30;
			}
		}
		return result;
	}

	/**
	 * 根据题目和题型计算权重
	 * @param enStatement
	 * @param courseId 题型
	 * @return
	 */
	public static int calcTextWeightForType(String enStatement,int courseId){

		// Only course id 2 depends on the text length.
		if(courseId == 2){
			return calcTextWeight(enStatement);
		}
		// 其它给定默认值
		return 20;
	}

	/**
	 * 根据版本id查未完成的册次，
	 * @param versionId
	 * @return 册次
	 */
	public static List<String> queryGradeIdsForVersion(String versionId){

		SQLiteDatabase db = MyApplication.getInstance().getRecordDatabase();
		StringBuilder sbCourses = new StringBuilder();
		List<String> gradeIds = new ArrayList<>();
		// 1、根据用户题型查询课程
		String sqlCourse = "SELECT course_id,status FROM ts_user_course where user_id= "+MyApplication.getInstance().getDefaultUser();
		Cursor courseCursor = db.rawQuery(sqlCourse, null);
		try{
			if(courseCursor.moveToFirst()){
				do{
					if(courseCursor.getInt(courseCursor.getColumnIndex("status")) == 0){// 未完成

						if(courseCursor.getInt(courseCursor.getColumnIndex("course_id")) != 1){// 课程ID不为1
							sbCourses.append(courseCursor.getInt(courseCursor.getColumnIndex("course_id")));
							sbCourses.append(",");
						}
					}
				}while(courseCursor.moveToNext());
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		finally{
			if(courseCursor != null &&!courseCursor.isClosed()){
				courseCursor.close();
				// 去掉末尾的逗号
				if(!TextUtils.isEmpty(sbCourses)){
					sbCourses = new StringBuilder(sbCourses.substring(0,sbCourses.length() - 1));
				}
			}
		}
		// 根据版本和未结束课程ID来判断具体的教材

			String sqlBook = "SELECT distinct grade_id FROM ts_course_book where version_id = ? and course_id in ("+sbCourses+")";

		// The course list is spliced into the SQL text, while the version id is bound as a
		// parameter.
		Cursor c = db.rawQuery(sqlBook, new String[]{versionId});
		// 取出显示题型
		try{
			// Each grade_id row is returned as a string, in the order SQLite yields them.
			if(c.moveToFirst()){

				do{
					int gradeId = c.getInt(c.getColumnIndex("grade_id"));
					if(!gradeIds.contains(gradeId)) {
						gradeIds.add(String.valueOf(gradeId));
					}

				}while (c.moveToNext());
			}

		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if(c != null && !c.isClosed()){
				c.close();
			}
		}
		return gradeIds;
	}
	public static void loggingm(String tag, String msg) {
		// Writes at info level under the given tag.
		Log.i(tag, msg);
	}
	/**
	 * 返回年级名列表，参数未使用
	 * @param courseName
	 * @return
	 */
	public static List<String> getAppList(String courseName){
		return MyApplication.getGradeNames();
	}
	/**  构建标题数值列表 */
	public static List<TitleValueEntity> buildTitleValues(List<Integer> originList,int gradeCount) 
	{

		List<TitleValueEntity> list = new ArrayList<TitleValueEntity>();
		// With a list, each score becomes a value with an empty title and gradeCount is ignored.
		// Without a list, gradeCount zero-valued entries are produced.
		if (originList != null) {
			for (Integer score : originList) {
				list.add(new TitleValueEntity("", score.intValue()));
			}
		}else{
			for(int i = 0; i < gradeCount; i++)
			{
				list.add(new TitleValueEntity("", 0.0F));
			}
		}
		return list;
	}
	/** 根据题型ID获取题型名
	 * @param courseId
	 * @return
	 */
	public static String getCourseTypeName(String courseId)
	{
		// Compares by string equality, so a null or unknown id gives an empty string. Several ids
		// map to the same name, for example "12300" and "2300".
		if("12100".equals(courseId))
		{// 词汇试题
			return "词汇试题";
		}
		if("12200".equals(courseId))
		{// 单项选择
			return "单项选择";
		}
		if("12300".equals(courseId) || "2300".equals(courseId)) // 2300 与 12300为同一种题型
		{// 选词填空
			return "选词填空";
		}
		if("12400".equals(courseId))
		{// 改写句子
			return "改写句子";
		}
		if("12500".equals(courseId))
		{// 句子翻译
			return "句子翻译";
		}
		if("12600".equals(courseId))
		{// 任务型阅读
			return "任务型阅读";
		}
		if("12700".equals(courseId) || "2700".equals(courseId))
		{// 书面表达
			return "书面表达";
		}
		if("12800".equals(courseId))
		{// 完形填空

			return "完形填空";
		}
		if("12900".equals(courseId) || "2900".equals(courseId))
		{// 阅读理解
			return "阅读理解";
		}
		if("13000".equals(courseId))
		{// 阅读六选四
			return "阅读六选四";
		}
		if("13100".equals(courseId))
		{// 句子配对
			return "句子配对";
		}
		if("13200".equals(courseId))
		{// 短文翻译
			return "短文翻译";
		}
		if("13300".equals(courseId))
		{// 阅读理解2
			return "阅读理解2";
		}
		if("13400".equals(courseId))
		{// 改错题
			return "改错题";
		}
		if("13500".equals(courseId))
		{// 语法填空
			return "语法填空";
		}
		if("13800".equals(courseId))
		{// 听录音填表
			return "听录音填表";
		}
		if("14100".equals(courseId))
		{// 朗读句子
			return "朗读句子";
		}
		if("14200".equals(courseId))
		{// 情景提问
			return "情景提问";
		}
		if("14300".equals(courseId))
		{// 看图说话
			return "看图说话";
		}
		if("14400".equals(courseId))
		{// 快速应答
			return "快速应答";
		}
		if("14500".equals(courseId))
		{// 听短文回答问题
			return "听短文回答问题";
		}
		if("14600".equals(courseId))
		{// 朗读短文
			return "朗读短文";
		}
		if("14700".equals(courseId))
		{// 情景描述
			return "情景描述";
		}
		if("13600".equals(courseId))
		{// 听录音选答案
			return "听录音选答案";
		}
		if("13700".equals(courseId))
		{// 话题简述
			return "话题简述";
		}
		if("1000".equals(courseId))
		{// 语法
			return "语法";
		}
		if("4100".equals(courseId))
		{// 朗读句子（上海高中）
			return "朗读句子（上海高中）";
		}
		if("4200".equals(courseId))
		{// 情景提问（上海高中）
			return "情景提问（上海高中）";
		}
		if("4300".equals(courseId))
		{// 看图说话(上海高中)
			return "看图说话（上海高中）";
		}
		if("4400".equals(courseId))
		{// 快速应答(上海高中)
			return "快速应答（上海高中）";
		}
		if("4500".equals(courseId))
		{// 听短文回答问题(上海高中)
			return "听短文回答问题（上海高中）";
		}
		if("4600".equals(courseId))
		{// 朗读短文(上海高中)
			return "朗读短文（上海高中）";
		}
		if("4700".equals(courseId))
		{// 模仿朗读(上海高中)
			return "模仿朗读（上海高中）";
		}
		if("4800".equals(courseId))
		{// 角色扮演(上海高中)
			return "角色扮演（上海高中）";
		}
		if("4900".equals(courseId))
		{// 故事复述(上海高中)
			return "故事复述（上海高中）";
		}
		if("5100".equals(courseId))
		{// 朗读句子(上海A卷)
			return "朗读句子（上海A卷）";
		}
		if("5200".equals(courseId))
		{// 朗读短文(上海A卷)
			return "朗读短文（上海A卷）";
		}
		if("5300".equals(courseId))
		{// 快速应答(上海A卷)
			return "快速应答（上海A卷）";
		}
		if("5400".equals(courseId))
		{// 情景描述(上海A卷)
			return "情景描述（上海A卷）";
		}
		if("6100".equals(courseId))
		{// 连词成句（小学）
			return "连词成句（小学）";
		}
		if("6200".equals(courseId))
		{// 听力填空（小学）
			return "听力填空（小学）";
		}
		if("6300".equals(courseId))
		{// 三会四会（小学）
			return "三会四会（小学）";
		}
		if("6400".equals(courseId))
		{// 知识点试题（小学）
			return "知识点试题（小学）";
		}
		if("7100".equals(courseId))
		{// 转述信息（衢州）
			return "转述信息（衢州）";
		}
		if("8100".equals(courseId))
		{// 听录音选答案(上海高中)
			return "听录音选答案（上海高中）";
		}
		if("8200".equals(courseId))
		{// 听录音填表(上海高中)
			return "听录音填表（上海高中）";
		}
		if("8300".equals(courseId))
		{// 朗读短文(上海高中)
			return "朗读短文（上海高中）";
		}
		if("8400".equals(courseId))
		{// 话题简述（上海高中）
			return "话题简述（上海高中）";
		}

		if("2700".equals(courseId))
		{// 书面表达
			return "书面表达";
		}
		return "";
	}

	/** 四舍五入取整（仅适用于非负数） */
	public static int roundHalfUp(float value)
	{
		int intValue = (int) value;
		// Works by truncation, so 2.5 gives 3 and 2.49 gives 2; for negatives the cast rounds
		// toward zero first, so -2.5 gives -2.
		return value - intValue >= 0.5f ? intValue + 1 : intValue;
	}

	/**
	 * 分数按30%折算；addBase为true时加70分基数，达到97分记为满分，否则不超过8分记为0分
	 */
	public static float scaleScore(float score, boolean addBase)
	{
		float result;
		if(addBase)
		{
			// A score of 90 gives 27 + 70 = 97, raised to 100, while 80 gives 94.
			result = score * 0.3f + 70.0f;
			if(result >= 97.0f)
			{
				result = 100.0f;
			}
		}else{
			// A score of 20 gives 6, cut to 0, while 30 gives 9.
			result = score * 0.3f;
			if(result <= 8.0f)
			{
				result = 0.0f;
			}
		}
		return result;
	}

	/** 计算百分比 */
	public static float toPercent(float value, float total)
	{
		// Float division: 3 of 4 gives 75.0, and a total of zero gives Infinity, or NaN when the
		// value is also zero.
		return value / total * 100.0f;
	}

	public static String convertString(String text)
	{
		return null;
	}
}
