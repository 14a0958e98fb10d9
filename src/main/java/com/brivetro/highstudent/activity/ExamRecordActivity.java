/*
 * Lists the stored exam attempts for one paper from the local database and opens the result screen
 * for the attempt the user picks. Choosing detail first checks the local test-record table for
 * rows of that attempt. If none exist it fetches them from the server, imports them on a worker
 * thread through a chain of small static classes, and returns to the UI thread. Either way
 * syncThenShow then downloads the paper's resources, and openResult picks the result mode from
 * examFlag and the sync mode.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.ExamRecordAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.ExamRecord;
import com.brivetro.highstudent.entity.TestsRecordByPracticeidsBean;
import com.brivetro.highstudent.request.params.PracticeParams2;
import com.brivetro.highstudent.utils.CourseAuthHelper;
import com.brivetro.highstudent.utils.LocalDbSyncHelper;
import com.brivetro.highstudent.utils.StudyTimerManager;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.CallbackHolder.DownloadCallback;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.disposables.Disposable;

/**
 * 考试记录
 */
public class ExamRecordActivity extends BaseActivity implements View.OnClickListener {
	 
	private ImageView backButton;
	private TextView detailButton;
	private ListView recordList;
	private RelativeLayout emptyLayout;
	/**
	 * This and the next three fields come from the PaperId, PaperType, examFlag and isSyncOrExtend
	 * intent extras and are not changed afterwards.
	 */
	private String paperId;
	private String paperType;
	private String examFlag;
	private String syncMode;
	private ExamRecordAdapter recordAdapter;
	private List<ExamRecord> records;
	/**
	 * Index into records of the highlighted attempt; 0 after each reload, matching the first
	 * record being marked current.
	 */
	private int selectedIndex;
	private ExpiredContentHelper networkHelper;
	/**
	 * Shown while server records are fetched and imported; the failure and import callbacks
	 * dismiss it.
	 */
	ProgressDialog progressDialog;
	LocalDbSyncHelper importer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_record);
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		records = new ArrayList<>();
		paperId = intent.getStringExtra("PaperId");
		paperType = intent.getStringExtra("PaperType");
		examFlag = intent.getStringExtra("examFlag");
		syncMode = intent.getStringExtra("isSyncOrExtend");
		networkHelper = new ExpiredContentHelper(this);
		importer = new LocalDbSyncHelper(this);
		bindViews();
		refreshList();
	}

	private void bindViews() {
		backButton = findViewById(R.id.back);
		detailButton = findViewById(R.id.target_detail);
		recordList = findViewById(R.id.record_list);
		emptyLayout = findViewById(R.id.empty);
		backButton.setOnClickListener(this);
		detailButton.setOnClickListener(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The list is reloaded on return, so the selection goes back to the first row, which
		// refreshList marks current.
		selectedIndex = 0;
		refreshList();
	}

	private void refreshList() {
		loadRecords();
		// With no attempts the empty layout replaces the list and the detail button is hidden, so
		// openRecordDetail runs only when records has at least one entry.
		if (records.size() <= 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			recordList.setVisibility(View.GONE);
			detailButton.setVisibility(View.GONE);
		}else {
			records.get(0).setCurrent(true);
			recordAdapter = new ExamRecordAdapter(this, records);
			recordList.setAdapter(recordAdapter);
			recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// Only one record is current at a time: every flag is cleared before the
					// tapped one is set and the list redrawn.
					selectedIndex = position;
					for (int i = 0; i < records.size(); i++) {
						records.get(i).setCurrent(false);
					}
					records.get(position).setCurrent(true);
					if (recordAdapter != null) {
						recordAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	private void loadRecords(){
		LocalDataDao dao = new LocalDataDao(this);
		records = dao.getExamRecords(paperId);
	}

	private void openRecordDetail(){
		// The appended text makes the condition "practice_record_localid = localId or
		// practice_record_id = id", matching test rows stored under either the attempt's local id
		// or its server id.
		String practiceRecordParam = records.get(selectedIndex).getLocalId() + " or practice_record_id = "
				+ records.get(selectedIndex).getId();
		Cursor detailRecord = MyApplication.getInstance().getRecordDatabase().rawQuery(
				"select distinct test_id from ts_test_record where practice_record_localid = " + practiceRecordParam,
				null);
		String testId = "";
		// Only whether some test_id was found matters; the loop leaves testId holding the last
		// row's value.
		if (detailRecord.moveToFirst()) {
			do {
				testId = detailRecord.getString(0);
			} while (detailRecord.moveToNext());
		}
		detailRecord.close();

		String config = records.get(selectedIndex).getConfig();
		// No local test rows for this attempt: fetch them by its server id for the default user,
		// import them, then continue in syncThenShow; otherwise go straight there.
		if(TextUtils.isEmpty(testId)){
			progressDialog = CommonUtils.showProgressDialog(ExamRecordActivity.this,"请稍等","数据加载中!");
			String[] idStrings = {""+records.get(selectedIndex).getId()};
			PracticeParams2 practiceParams2 = new PracticeParams2();
			RetrofitHandler.init().getTestsRecordByPracticeids(practiceParams2.practiceIdsParams("" + MyApplication.getInstance().getDefaultUser(), idStrings))
					.compose(RxTransformerHelper.observableIO2Main(ExamRecordActivity.this))
					.subscribe(new RecordDetailObserver(this, config));

		} else{
			syncThenShow(config);
		}

	}

	/**
	 * 下载所有必要的内容之后，打开结果
	 */
	final void syncThenShow(String config){
		TestResourceManager downloader = new TestResourceManager(this);
		downloader.loadByType(3, paperId, new DownloadCallback() {
			@Override
			public void onSuccess() {
				// Nothing opens while StudyTimerManager reports its dialog as showing.
				if ((!StudyTimerManager.dialogShowing)) {
					openResult();
				}
			}

			@Override
			public void onFail(String msg) {
				CommonUtils.showToast(ExamRecordActivity.this, msg);
			}
		});
	}

	private void openResult(){
		// Without an active VIP course the result screen is not opened and the resource check with
		// 9 runs instead.
		if(!CourseAuthHelper.hasActiveVipCourse(this, MyApplication.getInstance().getDefaultUser())) {
			networkHelper.handleResourceCheck(9);
		} else if(examFlag.equals("writtenImitate")){
			if(syncMode.equals("synchronization")){
				 // The selected attempt's server id and local id are passed as strings, in that
				 // order.
				 ResultActivity.startActivityForKCSJForRecord(ExamRecordActivity.this, paperId, 0, 1, ""+records.get(selectedIndex).getId(),""+records.get(selectedIndex).getLocalId(), null, null, "", 0.0f, 0.0f, 0);
			}else if(syncMode.equals("extend")){
				 ResultActivity.startActivityForKCSJForRecord(ExamRecordActivity.this, paperId, 0, 2, ""+records.get(selectedIndex).getId(),""+records.get(selectedIndex).getLocalId(), null, null, "", 0.0f, 0.0f, 0);
			}

		}else if(examFlag.equals("speakImitate")){
			if(syncMode.equals("synchronization")){
				 ResultActivity.startActivityForKCSJForRecord(ExamRecordActivity.this, paperId, 1, 4, ""+records.get(selectedIndex).getId(),""+records.get(selectedIndex).getLocalId(), null, null, "", 0.0f, 0.0f, 0);
			}else if(syncMode.equals("extend")){
				 ResultActivity.startActivityForKCSJForRecord(ExamRecordActivity.this, paperId, 1, 5, ""+records.get(selectedIndex).getId(),""+records.get(selectedIndex).getLocalId(), null, null, "", 0.0f, 0.0f, 0);
			}
		}else if(examFlag.equals("testUnit")){
			 ResultActivity.startActivityForKCSJForRecord(ExamRecordActivity.this, paperId, Integer.parseInt(paperType), 9, ""+records.get(selectedIndex).getId(),""+records.get(selectedIndex).getLocalId(), null, null, "", 0.0f, 0.0f, 0);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.target_detail:
			openRecordDetail();
			break;
		default:
			break;
		}
	}

	/**
	 * 数据下载或载入完毕后的回调
	 */
	static class RecordDetailObserver extends BaseObserver<String> {
		/**
		 * Holds the activity itself so the import chain can reach its importer, dialog and
		 * syncThenShow.
		 */
		final ExamRecordActivity activity;
		final String config;
		RecordDetailObserver(ExamRecordActivity activity, String config) {
			this.activity = activity;
			this.config = config;
		}

		@Override protected void onSuccess(String string) {
			Gson jsonHelper = new Gson();
			// The body is trimmed before Gson parses it into the bean handed to the import task.
			TestsRecordByPracticeidsBean testsRecordByPracticeidsBean = jsonHelper.fromJson(string.trim(), TestsRecordByPracticeidsBean.class);
			// The import runs on a new thread, off the UI thread that delivers this result.
			new Thread(new ImportTask(this, testsRecordByPracticeidsBean)).start();
		}
		@Override protected void onFailure(String string) {
			// On a request failure the dialog is closed here, since the import chain never starts.
			CommonUtils.dismissDialog(activity.progressDialog);
			CommonUtils.showToast(activity, string);
		}
		@Override protected void onMySubscribe(Disposable requestDisposable) {
			RxDisposableManagerImpl.getInstance().add("getTestsRecordByPracticeids", requestDisposable);
		}

		/** 导入数据到数据库 */
		static class ImportTask implements Runnable {
			final RecordDetailObserver observer;
			final TestsRecordByPracticeidsBean bean;

			ImportTask(RecordDetailObserver observer, TestsRecordByPracticeidsBean bean) {
				this.observer = observer;
				this.bean = bean;
			}

			@Override public void run() {
				// saveTestsRecords reports through the callback below, which hands both outcomes
				// back to the UI thread.
				observer.activity.importer.saveTestsRecords(bean, new ImportCallbackImpl(this));
			}

			/** 结束操作 */
			static class ImportCallbackImpl implements LocalDbSyncHelper.SaveCallback {
				final ImportTask task;

				ImportCallbackImpl(ImportTask task) {
					this.task = task;
				}

				@Override public void onSuccess() {
					// runOnUiThread is needed because the dialog and the next download step touch
					// the UI, whatever thread this callback arrives on.
					task.observer.activity.runOnUiThread(new ImportSuccessRunnable(this));
				}
				@Override public void onFailure() {
					task.observer.activity.runOnUiThread(new ImportErrorRunnable(this));
				}

				/** 结束后，在UI线程内更新 */
				static class ImportSuccessRunnable implements Runnable {
					final ImportCallbackImpl callback;
					ImportSuccessRunnable(ImportCallbackImpl callback) {
						this.callback = callback;
					}

					@Override
					public void run() {
						CommonUtils.dismissDialog(callback.task.observer.activity.progressDialog);
						// Continues along the same path as when test rows were already stored
						// locally.
						callback.task.observer.activity.syncThenShow(callback.task.observer.config);
					}
				}

				static class ImportErrorRunnable implements Runnable {
					final ImportCallbackImpl callback;
					ImportErrorRunnable(ImportCallbackImpl callback) {
						this.callback = callback;
					}

					@Override
					public void run() {
						CommonUtils.dismissDialog(callback.task.observer.activity.progressDialog);
						CommonUtils.showToast(callback.task.observer.activity, "数据库更新错误");
					}
				}
			}
		}
	}
}
