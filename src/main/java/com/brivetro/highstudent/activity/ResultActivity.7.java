package com.brivetro.highstudent.activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.request.params.PersonalQuestionParams;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.AddTestToBankBean;
import com.brivetro.highstudent.entity.ClassroomTeststBean;
import com.brivetro.highstudent.entity.CompositionStatusBean;
import com.brivetro.highstudent.entity.ListViewInfo;
import com.brivetro.highstudent.entity.MyAnswerDetailBean;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.RemoveTestFromBankBean;
import com.brivetro.highstudent.entity.SmartTestInfo;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.utils.ExerciseWebPresenter;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.view.MyWebView;

import d.a.g_2;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultActivity extends BaseActivity implements View.OnClickListener {

	private int userId;
	private int moduleType;
	private TextView emptyText;
	private TextView titleText;
	private ExerciseWebPresenter audioPlayer;
	private TestResourceManager resourceManager;
	private String textbookVersion,hint,gradeId,imageUrl,testId;
	private int practiceType = 0;
	private SimpleDateFormat dateFormat;

	private boolean canView = true;

	private List<TestInfo> testList;
	private List<SmartTestInfo> smartTestList;
	private SQLiteDatabase db = app.getRecordDatabase();
	private List<ListViewInfo> listViewInfos;
	private PracticeTestsBean practiceTests;
	private int currentIndex = -1,questionIndex;

	private RelativeLayout bottomLayout,rootLayout,contentLayout;
	private int currentPosition;

	private String practiceRecordId;

	public boolean hasResult;

	private Bundle testBundle;

	private boolean allowEdit;
	
	private boolean isEvaluated;
	
	private int questionOffset;

	private LinearLayout contentLayout2;

	private ImageView favoriteButton;

	private ImageView editButton;

	private MyWebView webView;

	private ProgressDialog progressDialog;

	private PracticeScoreManager questionCodeChecker;

	private g_2<String> stringSource;

	private boolean flagO = false;

	/** 显示进度 */
	private void showProgressDialog() {
		// Skips a null dialog and does not show it a second time when it is already on screen.
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * 根据查询的内容，初始化列表项
	 */
	private void showResultData() {
		this.questionCodeChecker .computeListScores(listViewInfos, smartTestList, testList, 1);

		this.initXmlParse();
		
		this.hasResult = questionCodeChecker .hasListeningOrSpeaking(testList);
		contentLayout2 .setVisibility(View.VISIBLE);
		rootLayout.setVisibility(View.GONE);
		contentLayout .setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		favoriteButton.setVisibility(View.GONE);
		editButton.setVisibility(View.GONE);
		emptyText .setVisibility(View.VISIBLE);
		String classTestId = testBundle .getString("classTestId", "");
		int classIndex = testBundle .getInt("classIndex", 0);
		// There is no break, so when several tests share classTestId the last match sets
		// currentIndex.
		for(int i = 0;i<testList.size();i++){
			if(testList.get(i).getTestId().equals(classTestId)){
				this.currentIndex = i;
			}
		}
		
		// No test matched classTestId, so the first test is shown.
		if(this.currentIndex==-1){
			this.upDataWebView(0);
		}else{
			// classIndex is read as 1-based. 1 gives offset 0 and shows the test without a
			// sub-question jump. The default 0 gives -1, which still goes to showXiaoti.
			questionOffset = classIndex - 1;
			if(questionOffset==0){
				this.upDataWebView(this.currentIndex);
			}else{
				this.upDataWebView(this.currentIndex);
				this.showXiaoti();
			}
		}
	}
	
	

	/**
	 * Tells the page to jump to the sub-question at questionOffset. The JavaScript function and
	 * its arguments depend on moduleType, and types outside 1–5 do nothing.
	 */
	private void showXiaoti() {
		switch (moduleType) {
		case 1:
			webView.loadUrl("javascript:ListenShowxiaoti(" + questionOffset + " , " + questionIndex + ")");
			break;
		case 2:
			webView.loadUrl("javascript:resultshowxiaoti(" + questionOffset + ")");
			break;
		case 3:
			webView.loadUrl("javascript:showxiaoti("+questionOffset+","+questionIndex+")");
			break;
		case 4:
			webView .loadUrl("javascript:gettiaohao(" + questionOffset+ ")");
			break;
		// Module 5 passes both indexes as quoted strings. canView picks the results variant of the
		// function.
		case 5:
			if (!this.canView) {
				this.webView.loadUrl("javascript:showQuestionIndex('" + questionOffset + "','" + questionIndex + "')");
			} else {
				this.webView.loadUrl("javascript:showQuestionIndexResults('" + questionOffset + "','" + questionIndex + "')");
			}
			break;
		}
	}

	/**
	 * Record view for mode 14. The practice bean goes under "practiceTestsBeanctk", which the
	 * reader must use to find it.
	 */
	public static void startActivityForCTKWForRecord(Context context, ArrayList<String> strList, String practiceRecordId, String practiceRecordLocalId, CompositionStatusBean compositionStatusBean, PracticeTestsBean practiceTestsBean) {
		Intent intent = new Intent(context, ResultActivity.class);

		Bundle testBundle = new Bundle();
		testBundle.putInt("testMode", 14);
		testBundle.putStringArrayList("testStrList", strList);
		intent.putExtra("testBundle", testBundle);

		Bundle resultBundle = new Bundle();
		resultBundle.putString("practiceRecordId", practiceRecordId);
		resultBundle.putString("practiceRecordLocalId", practiceRecordLocalId);
		// practiceOrRecord 1 marks a stored record. The classroom launcher uses 2.
		resultBundle.putInt("practiceOrRecord", 1);
		resultBundle.putSerializable("compositionStatusBean", compositionStatusBean);
		resultBundle.putSerializable("practiceTestsBeanctk", practiceTestsBean);
		intent.putExtra("resultBundle", resultBundle);
		context.startActivity(intent);
	}

	public static void startActivityForHwForRecord(Context context, String lparam1, boolean list, boolean showExamList, boolean isHomeWorkReport, String classIds, String classNames, CompositionStatusBean compositionStatusBean,int leixin,int gradeCategory,boolean flag,int status, boolean isWeakPoint,boolean isMainList) {
		// Delegates with the final flag set to false.
		startActivityForHwForRecord(context, lparam1, list, showExamList, isHomeWorkReport, classIds, classNames, compositionStatusBean, leixin, gradeCategory,flag, status, isWeakPoint, isMainList, false);
	}

	public static void startActivityForHwForRecordForZZZW(Context context, String paperId, boolean showAnswer, boolean directory,
			boolean isHomeworkReport, String homeworkId, String studentName, CompositionStatusBean compositionStatusBean,int superviseKey, int ExWritten, boolean hasLeader,int reportExamId,boolean needHandin, 
			PracticeTestsBean practiceTestsBean, boolean canEditAnswer, String className) {
		// Delegates with the extra flag set to false, ahead of className.
		startActivityForHwForRecordForZZZW(context, paperId, showAnswer, directory, isHomeworkReport, homeworkId, studentName, compositionStatusBean, superviseKey, ExWritten, hasLeader, reportExamId, needHandin, practiceTestsBean, canEditAnswer, false,className);
	}

	/**
	 * Record view for mode 15. The practice bean goes under "practiceTestsBeanjtk", unlike the
	 * mode 14 launcher.
	 */
	public static void startActivityForJTKWForRecord(Context context, ArrayList<String> strList, String practiceRecordId, String practiceRecordLocalId, CompositionStatusBean compositionStatusBean, PracticeTestsBean practiceTestsBean) {
		Intent intent = new Intent(context, ResultActivity.class);

		Bundle testBundle = new Bundle();
		testBundle.putInt("testMode", 15);
		testBundle.putStringArrayList("testStrList", strList);
		intent.putExtra("testBundle", testBundle);

		Bundle resultBundle = new Bundle();
		resultBundle.putString("practiceRecordId", practiceRecordId);
		resultBundle.putString("practiceRecordLocalId", practiceRecordLocalId);
		resultBundle.putInt("practiceOrRecord", 1);
		resultBundle.putSerializable("compositionStatusBean", compositionStatusBean);
		resultBundle.putSerializable("practiceTestsBeanjtk", practiceTestsBean);
		intent.putExtra("resultBundle", resultBundle);
		context.startActivity(intent);
	}

	/**
	 * Stops any playback for the current module: module 1 through the page, module 2 through the
	 * audio player when it exists. Other modules need nothing.
	 */
	private void stopActive() {
			switch (moduleType) {
			case 1:
				webView.loadUrl("javascript:closeControls()");
				break;
			case 2:
				if(audioPlayer != null) {
					audioPlayer .stopSpokenExercise();
				}
				break;
			default:
				break;
			}
	}

	/**
	 * Record view for mode 3. Here the practice bean travels in testBundle, while the scores and
	 * duration go in resultBundle.
	 */
	public static void startActivityForKCSJForRecord(Context context, String paperId, int ExWritten, int type, String practiceRecordId, String practiceRecordLocalId, CompositionStatusBean compositionStatusBean, PracticeTestsBean practiceTestsBean, String title, float A_Score, float score, int activity_Num) {

		Intent intent = new Intent(context, ResultActivity.class);

		Bundle testBundle = new Bundle();
		testBundle.putInt("testMode", 3);
		testBundle.putInt("examMode", type);
		testBundle.putString("PaperId", paperId);
		testBundle.putInt("ExWritten", ExWritten);
		testBundle.putSerializable("practiceTestsBean", practiceTestsBean);
		testBundle.putString("title", title);
		intent.putExtra("testBundle", testBundle);

		Bundle resultBundle = new Bundle();
		resultBundle.putString("practiceRecordId", practiceRecordId);
		resultBundle.putString("practiceRecordLocalId", practiceRecordLocalId);
		resultBundle.putInt("practiceOrRecord", 1);
		resultBundle.putSerializable("compositionStatusBean", compositionStatusBean);

        resultBundle.putFloat("aScore", A_Score);
        resultBundle.putFloat("score", score);
        resultBundle.putInt("durationTime", activity_Num);

		intent.putExtra("resultBundle", resultBundle);
		context.startActivity(intent);
	}

	/**
	 * 我的课堂 启动方法
	 */
	public static void startActivityForMyClassroomResult(Context context, ClassroomTeststBean classroomTeststBean,List<MyAnswerDetailBean.TestRecordBean> MyAnswerDetailBean,String classTestId,int classIndex) {
		Intent intent = new Intent(context, ResultActivity.class);

		Bundle testBundle = new Bundle();
		testBundle.putInt("testMode", 100);
		testBundle.putString("classTestId",classTestId);
		testBundle.putInt("classIndex",classIndex);
		intent.putExtra("testBundle", testBundle);

		Bundle resultBundle = new Bundle();
		// testMode is set in both bundles, so either bundle alone identifies the classroom mode.
		resultBundle.putInt("testMode", 100);
		resultBundle.putSerializable("classroomTeststBean",classroomTeststBean);
		// The cast succeeds only when the list passed in is itself Serializable.
		resultBundle.putSerializable("MyAnswerDetailBean", (Serializable) MyAnswerDetailBean);
		resultBundle.putInt("practiceOrRecord", 2);
		intent.putExtra("resultBundle", resultBundle);
		context.startActivity(intent);
	}

	public static void startActivityForSixCompositionForRecord(Context context, ArrayList<String> strList, String practiceRecordId, String practiceRecordLocalId, CompositionStatusBean compositionStatusBean, PracticeTestsBean practiceTestsBean) {
		// Delegates with the flag before practiceTestsBean set to false.
		startActivityForSixCompositionForRecord(context, strList, practiceRecordId, practiceRecordLocalId, compositionStatusBean, false, practiceTestsBean);
	}

	/**
	 * i selects the action. 0 adds testInfo to the personal question bank and 1 removes it. The
	 * local table changes only after the server call succeeds.
	 */
	private void store(TestInfo testInfo, int i) {
		initProgressDialog();
		showProgressDialog();
		switch (i) {
			case 0://点击  未收藏情况
				String test_grade = gradeId;
				String test_grade_imageUrl = imageUrl;
				String test_grade_imu_path = textbookVersion;

				long currentTime = System.currentTimeMillis();
				Date date = new Date(currentTime);
				String timeStr = dateFormat .format(date);
				String temp = "";
				// Looks up a local favourite first so an already saved test is not sent again.
				// temp stays empty when no row matches.
				String sql_test= "select distinct testid from ts_personal_question where type = 0 and testid = ?";
				Cursor cursor_test = db.rawQuery(sql_test, new String[]{String.valueOf(testInfo.getTestId())});
				while (cursor_test.moveToNext()) {
					temp = cursor_test.getString(0);
				}
				cursor_test.close();

				if(TextUtils.isEmpty(temp)) {
					final Map<String, String> map = new HashMap<>();

					map.put("localid", "0");
					map.put("id", "0");
					map.put("type", "0");
					map.put("testid", testInfo.getTestId());
					map.put("savereason", "学生APP");
					map.put("savetime", timeStr);
					map.put("SaveUnit", test_grade_imageUrl);
					map.put("SaveGrade", test_grade);
					map.put("SaveVersion",test_grade_imu_path);
					map.put("user_id", "" + userId);
					map.put("PracticeType", "" + practiceType);
					map.put("MainType", "" + testInfo.getTypeId());

					PersonalQuestionParams personalQuestionParams = new PersonalQuestionParams();

					RetrofitHandler.init().addTestToBank(
							personalQuestionParams.buildPersonalQuestionParams(
									"" + MyApplication.getInstance().getDefaultUser(),
									map))
							.c(RxTransformerHelper.observableIO2Main(this))
							.a(new BaseObserver<AddTestToBankBean>() {

								@Override
								protected void onSuccess(AddTestToBankBean addTestToBankBean) {
									List<AddTestToBankBean.TsPersonalQuestionBean> personalQuestionBeans = addTestToBankBean.getTs_personal_question();
									// The first returned record is the one used. Integer.valueOf
									// requires its numeric fields to be numeric strings.
									AddTestToBankBean.TsPersonalQuestionBean personalQuestionBean = personalQuestionBeans.get(0);
									if(personalQuestionBean!=null) {
										// The local row takes the id and values returned by the
										// server rather than the ones sent in map.
										db.execSQL("insert into ts_personal_question " +
														"(id,type,testid,savereason,savetime,SaveUnit,SaveGrade,user_id,PracticeType,MainType) " +
														"values (?,?,?,?,?,?,?,?,?,?)",
												new Object[]{Integer.valueOf(personalQuestionBean.getId()), Integer.valueOf(personalQuestionBean.getType()), Integer.valueOf(personalQuestionBean.getTestid()), personalQuestionBean.getSavereason(),
														personalQuestionBean.getSavetime(), personalQuestionBean.getSaveUnit(), Integer.valueOf(personalQuestionBean.getSaveGrade()), Integer.valueOf(personalQuestionBean.getUser_id()),
														Integer.valueOf(personalQuestionBean.getPracticeType()), Integer.valueOf(personalQuestionBean.getMainType())
												});
									}
									// The dialog is dismissed on both success and failure so it
									// never stays up after the request ends.
									progressDialog.dismiss();
									// Marks whichever test currentIndex points to when the
									// response arrives.
									testList.get(currentIndex).setStore(true);
									favoriteButton.setImageResource(2131233400);
									Toast.makeText(ResultActivity.this, "收藏成功", Toast.LENGTH_SHORT)
											.show();
								}

								@Override
								protected void onFailure(String msg) {
									progressDialog.dismiss();
									if (!TextUtils.isEmpty(msg)) {
										Toast.makeText(ResultActivity.this, msg, Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								protected void onMySubscribe(d.a.t.b disposable) {
									// The subscription is registered under a fixed key with the
									// shared disposable manager.
									RxDisposableManagerImpl.getInstance().add("addTestToBank", disposable);
								}
							});

				}else {
					Toast.makeText(this, "该题已经收藏", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				Map<String, String> map = new HashMap<String, String>();
				String sql = "select * from ts_personal_question where type = 0 and testid = ?";
				Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(testInfo.getTestId())});
				// If several rows match, the last one fills map. If none match, map stays empty
				// and is still sent.
				while (cursor.moveToNext()) {
					map.put("localid", "0");
					map.put("id", "0");
					map.put("type", cursor.getString(cursor.getColumnIndex("type")));
					map.put("testid", cursor.getString(cursor.getColumnIndex("testid")));
					map.put("savereason", cursor.getString(cursor.getColumnIndex("savereason")));
					map.put("savetime", cursor.getString(cursor.getColumnIndex("savetime")));
					map.put("SaveUnit", cursor.getString(cursor.getColumnIndex("SaveUnit")));
					map.put("SaveGrade", cursor.getString(cursor.getColumnIndex("SaveGrade")));
					map.put("user_id", cursor.getString(cursor.getColumnIndex("user_id")));
					map.put("PracticeType", cursor.getString(cursor.getColumnIndex("PracticeType")));
					map.put("MainType", cursor.getString(cursor.getColumnIndex("MainType")));
				}
				cursor.close();

				PersonalQuestionParams personalQuestionParams = new PersonalQuestionParams();

				RetrofitHandler.init().removeTestFromBank(
						personalQuestionParams.buildQuestionParams(
								"" + MyApplication.getInstance().getDefaultUser(),
								map))
						.c(RxTransformerHelper.observableIO2Main(this))
						.a(new BaseObserver<RemoveTestFromBankBean>() {

							@Override
							protected void onSuccess(RemoveTestFromBankBean removeTestFromBankBean) {
								db.execSQL("delete from ts_personal_question where testid = ? and type =0", new Object[]{testId});
								progressDialog.dismiss();
								testList.get(currentIndex).setStore(false);
								favoriteButton.setImageResource(2131233402);
								Toast.makeText(ResultActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
							}

							@Override
							protected void onFailure(String msg) {
								progressDialog.dismiss();
								if (!TextUtils.isEmpty(msg)) {
									Toast.makeText(ResultActivity.this, msg, Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							protected void onMySubscribe(d.a.t.b disposable) {
								RxDisposableManagerImpl.getInstance().add("removeTestFromBank", disposable);
							}
						});
				break;
		}
	}

	/**
	 * Maps "1".."10" to "A".."J". Anything else, null included, gives "" because the literal is
	 * the receiver of equals.
	 */
	private String transNumToABC(String userParam){
		if ("1".equals(userParam)) {
			return "A";
		} else if ("2".equals(userParam)) {
			return "B";
		} else if ("3".equals(userParam)) {
			return "C";
		} else if ("4".equals(userParam)) {
			return "D";
		} else if ("5".equals(userParam)) {
			return "E";
		} else if ("6".equals(userParam)) {
			return "F";
		} else if ("7".equals(userParam)) {
			return "G";
		} else if ("8".equals(userParam)) {
			return "H";
		} else if ("9".equals(userParam)) {
			return "I";
		} else if ("10".equals(userParam)) {
			return "J";
		} else{
			return "";
		}
	}

	/**
	 * 数字转字母
	 */
	private String transNumToABCForResult(String userParam){
		// Java's split drops trailing empty strings, so "a#!#b#!#" splits into two parts and also
		// returns "-1". Input with no "#!#" at all has one part and fails on index 1 below, so
		// callers must pass at least two segments.
		if(userParam.split("#!#").length==2){
			return "-1";
		}
		String letter = userParam.split("#!#")[2];
		if ("1".equals(letter)) {
			letter = "A";
		} else if ("2".equals(letter)) {
			letter = "B";
		} else if ("3".equals(letter)) {
			letter = "C";
		} else if ("4".equals(letter)) {
			letter = "D";
		} else if ("5".equals(letter)) {
			letter = "E";
		} else if ("6".equals(letter)) {
			letter = "F";
		} else if ("7".equals(letter)) {
			letter = "G";
		} else if ("8".equals(letter)) {
			letter = "H";
		} else if ("9".equals(letter)) {
			letter = "I";
		} else if ("10".equals(letter)) {
			letter = "J";
		} else{
			letter = "";
		}
		// Rebuilds only the first three segments and drops any after them. For example "a#!#b#!#3"
		// becomes "a#!#b#!#C", and an unmapped third value such as "11" leaves it empty:
		// "a#!#b#!#".
		return userParam.split("#!#")[0]+"#!#"+userParam.split("#!#")[1]+"#!#"+letter;
	}

	/**
	 * 一键强化
	 */
	private void strengthenNow() {
		String tempTyeiId = "";
		String knowledgeId = "";

		// tempTyeiId stays "" when there are no tests.
		if(testList != null && testList.size()>0){
			// The index lies in 0 to size-2. For example, with 5 tests it falls in 0..3, and with
			// 1 test it is always 0.
			int index = (int) (Math.random() * (testList.size() - 1));
			tempTyeiId = testList.get(index).getTypeId()+"";
			testList.get(index).getLevel();
		}

		if(practiceTests!=null){
			try {
				List<PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild.Knowledges> knowledges = new ArrayList<>();
				for (PracticeTestsBean.InfoBean.TestsBean.TestParent testParent:practiceTests.getInfo().getTests().getTestParentList()
				) {
					for (PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild testChild:testParent.getTestChildList()
						 ) {
						knowledges.addAll(testChild.getKnowledges());
					}
				}

				// An empty knowledge list gives Math.random() * -1, which casts to 0. get(0) then
				// throws, the catch below absorbs it, and knowledgeId stays "".
				int index = (int) (Math.random() * (knowledges.size() - 1));

				knowledgeId = knowledges.get(index).getId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		getMaintypeAndKnowledgeTests(tempTyeiId, knowledgeId);
	}
}
