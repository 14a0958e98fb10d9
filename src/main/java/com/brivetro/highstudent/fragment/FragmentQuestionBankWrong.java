/*
 * Shows the student's wrong-question bank as a list that can be narrowed by bank type, grade and
 * units, and time range, and starts practice from it. A reload runs loadWrongQuestions, whose
 * callback stores the questions and then calls requestPracticeTests with an empty source; that
 * response is what builds the adapter and restores the saved selection. Given "tk" or "jusha"
 * instead, the same request method hands its result to startPracticeFlow, which downloads
 * resources and opens the practice activity, and that activity's result triggers another reload.
 * The filter fields, the question list and the selection are shared between the popups, the
 * callbacks and later reloads, and initData relies on the context that onAttach sets before
 * onCreateView.
 */
package com.brivetro.highstudent.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.Error_Question_WarActivity;
import com.brivetro.highstudent.activity.PersonalQuestionBankActivity;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.adapter.SelectableTextAdapter;
import com.brivetro.highstudent.adapter.WrongQuestionAdapter;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.data.GradeUnitRepository;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.QuestionNumBean;
import com.brivetro.highstudent.entity.WrongQuestionBankBean;
import com.brivetro.highstudent.utils.BookQuery;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.StudyTimerManager;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.WrongQuestionManager;
import com.brivetro.highstudent.utils.WrongTestHelper;
import com.brivetro.highstudent.view.WrongQuestionPopup;
import com.brivetro.highstudent.widget.MyGridView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener itself so the two filter layouts and the two action buttons share one
 * onClick that dispatches by view id.
 */
public class FragmentQuestionBankWrong extends Fragment implements View.OnClickListener {

	// 视图控件
	private ListView listView;
	private TextView unitText, timeText, emptyText, testPaperButton, practiceButton;
	private LinearLayout unitLayout, timeLayout;
	private Context context;
	private ProgressDialog updateDialog, loadingDialog;
	private View rootView;
	private RelativeLayout emptyLayout;

	// 数据
	private BookQuery unitProvider;
	/**
	 * Questions from the latest load; adapter positions index into it, and the item and action
	 * listeners read test ids from it by position.
	 */
	private List<WrongQuestionBankBean.QuestionsBean> questions;
	private WrongQuestionAdapter questionAdapter;
	private SpHelper preferenceHelper;
	private WrongQuestionPopup modeDialog;
	/**
	 * Unit and grade filters from the last confirmed popup choice, kept so onResume and the time
	 * popup reload with the same filter; onActivityResult passes empty strings instead without
	 * changing these fields.
	 */
	private String unitFilter = "";
	private String gradeFilter = "";

	// 状态变量
	private int bankType = 0; // 错题题库类型
	private int timeRange = 0; // 时间范围
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	private int firstPosition;
	private int topOffset;
	/**
	 * Set to 3 in initData; it selects the preference keys ending in CTK for saving and restoring
	 * the selected row.
	 */
	private int mode;
	private List<WrongQuestionBankBean.QuestionsBean> wrongQuestions;
	private WrongTestHelper popupHelper;
	private List<String> gradeNames;
	private List<Boolean> gradeChecked;
	private List<String> unitNames;
	private List<Boolean> unitChecked;
	/**
	 * Totals per time range, one entry per completed count request; entries arrive in completion
	 * order, so showTimePopup finds them by id rather than by index.
	 */
	private List<QuestionNumBean> questionNumbers;
	private PracticeTestsBean practiceTests;

	// 选中状态
	private int selectedPosition = -1;
	/**
	 * Set when a row is selected; restoreScrollPosition reapplies the saved scroll offset and
	 * selection only while it is true.
	 */
	private boolean needRestore = false;
	private int pendingScrollReset = 0;

	// ========== 初始化 ==========

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflating with a null parent drops the root's XML layout params. bindViews must run
		// first because initData writes to the time and unit labels and the empty layout, and the
		// listeners need the bound views.
		rootView = inflater.inflate(R.layout.fragment_question_bank_wrong, null);
		bindViews(rootView);
		initData();
		bindClickListeners();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads with the filters the labels show; the saved total and average level are
		// rewritten only while the time range is 0.
		loadWrongQuestions(bankType, timeRange, unitFilter, gradeFilter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from a single-question practice started with source "jusha", code 3
		// from any other source. Both reload with empty unit and grade filters, while the stored
		// filters and labels stay as they are; Android delivers this before onResume, which then
		// loads again with the stored filters. Code 0, used when opening TestActivity, is not
		// handled here.
		if (requestCode == 1) {
			loadWrongQuestions(bankType, timeRange, "", "");
		} else if (requestCode == 3) {
			// Clearing needRestore makes the restore after this reload skip the saved scroll
			// offset and selection.
			needRestore = false;
			loadWrongQuestions(bankType, timeRange, "", "");
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		// The cast requires the host to be PersonalQuestionBankActivity; any other host throws
		// ClassCastException during attach.
		PersonalQuestionBankActivity activity = (PersonalQuestionBankActivity) context;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.context = null;
	}

	// ========== 视图绑定 ==========

	private void bindViews(View view) {
		listView = view.findViewById(R.id.listView);
		unitText = view.findViewById(R.id.unit);
		timeText = view.findViewById(R.id.caozuo);
		emptyText = view.findViewById(R.id.empty);
		unitLayout = view.findViewById(R.id.zuotilayout);
		timeLayout = view.findViewById(R.id.shijianlayout);
		practiceButton = view.findViewById(R.id.shijuan);
		testPaperButton = view.findViewById(R.id.chapter);
		emptyLayout = view.findViewById(R.id.empty_timu);
	}

	private void bindClickListeners() {
		practiceButton.setOnClickListener(this);
		testPaperButton.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		unitLayout.setOnClickListener(this);
	}

	private void initData() {
		popupHelper = new WrongTestHelper(context, 3);
		preferenceHelper = new SpHelper(context);
		// getPreferences(MODE_PRIVATE) opens a private file scoped to the host activity. Positions saved here
		// are only read back through that activity's preferences.
		preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		unitProvider = new BookQuery(context);

		mode = 3;
		popupHelper.resetFilters(1, timeText, unitText);

		// One count request per time range 0 to 3; they run concurrently and each appends to
		// questionNumbers when it completes, so the time popup shows only the counts that have
		// arrived by then.
		questionNumbers = new ArrayList<>();
		List<Integer> timeList = new ArrayList<>();
		timeList.add(0);
		timeList.add(1);
		timeList.add(2);
		timeList.add(3);
		questionNumbers.clear();
		for (int i = 0; i < timeList.size(); i++) {
			loadQuestionCount(timeList.get(i));
		}
		// The empty layout starts hidden; requestPracticeTests shows it when a load returns no
		// questions.
		emptyLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The unit and time layouts highlight their label before opening a filter popup, and each
		// popup's dismiss listener turns the highlight off again.
		switch (v.getId()) {
			case R.id.zuotilayout:
				popupHelper.setFilterStyle(unitText, true);
				showUnitPopup();
				break;
			case R.id.shijianlayout:
				popupHelper.setFilterStyle(timeText, true);
				showTimePopup();
				break;
			case R.id.chapter:
				startTkPractice();
				break;
			case R.id.shijuan:
				showModeDialog();
				break;
		}
	}

	// ========== 适配器监听器内部类 ==========

	/**
	 * 题目列表项点击监听器
	 */
	class QuestionItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Tapping the selected row again clears the selection to -1; tapping any other row
			// selects it and sets needRestore so the next reload restores it.
			if (position == selectedPosition) {
				questionAdapter.setSelectedPosition(-1);
				selectedPosition = -1;
			} else {
				questionAdapter.setSelectedPosition(position);
				needRestore = true;
				selectedPosition = position;
			}

			switch (mode) {
				case 2:
					preferencesEditor.putInt("positionJTK", selectedPosition);
					preferencesEditor.apply();
					break;
				// After a deselect the saved position is -1, but the saved test id is still the
				// tapped row's.
				case 3:
					preferencesEditor.putInt("positionCTK", selectedPosition);
					preferencesEditor.putString("testIdCTK", "" + questions.get(position).getTestid());
					preferencesEditor.apply();
					break;
			}
		}
	}

	/**
	 * 列表项操作监听器
	 */
	class PracticeModeListener implements WrongQuestionAdapter.ActionListener {
		@Override
		public void onAction(List<String> testIds, int actionType, int position) {
			// Action 1 downloads the resources for the given test ids and only then opens
			// TestActivity in mode 15; the cast needs the adapter to pass an ArrayList, otherwise
			// ClassCastException is thrown inside onSuccess.
			if (actionType == 1) {
				Intent intent = new Intent(getActivity(), TestActivity.class);
				CallbackHolder.DownloadCallback dataCallback = new CallbackHolder.DownloadCallback() {
					@Override
					public void onSuccess() {
						intent.putStringArrayListExtra("testStrList", (ArrayList<String>) testIds);
						intent.putExtra("testMode", 15);
						startActivityForResult(intent, 0);
					}

					@Override
					public void onFail(String errorMsg) {
						Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
					}
				};
				TestResourceManager testDownloadHelper = new TestResourceManager(getActivity());
				testDownloadHelper.loadByTestIds(testIds, dataCallback);
			} else if (actionType == 2) {
				// Action 2 fetches practice data for the row's test; requestPracticeTests routes
				// the "jusha" result to startPracticeFlow, which returns here with request code 1.
				requestPracticeTests("jusha", "141", questions.get(position).getTestid(), "0", null, position);
			}
		}
	}

	// ========== 题库列表管理 ==========

	/**
	 * 加载错题题库
	 */
	private void loadWrongQuestions(int bankType, int timeRange, String unitFilter, String gradeId) {
		// The spinner stays up across two network calls: it is hidden only when the
		// requestPracticeTests call made from onLoaded succeeds or fails.
		initUpdateDialog();
		showUpdateDialog();
		WrongQuestionManager questionLoader = new WrongQuestionManager(getContext());
		SpHelper spHelper = new SpHelper(getContext());
		spHelper.getInt("typeJk", 0);
		questionLoader.loadWrongQuestions("3", timeRange, bankType, gradeId, unitFilter, 1, "1", 9999, new WrongQuestionManager.WrongQuestionBankCallback() {
			// levelSum belongs to this callback object, and each load creates a new one, so every
			// load sums from 0.
			private int levelSum;
			private String avgLevel;

			@Override
			public void onLoaded(WrongQuestionBankBean bean) {
				int size = bean.getQuestions().size();
				// An empty result hides the list and shows the empty text here;
				// requestPracticeTests later shows the empty layout as well.
				if (size == 0) {
					listView.setVisibility(View.GONE);
					emptyText.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					emptyText.setVisibility(View.GONE);
				}
				questions = bean.getQuestions();
				// The total and average are saved only for the all-time range, so a narrower time
				// window never overwrites them.
				if (timeRange == 0) {
					// 全部时间时统计并保存平均难度
					wrongQuestions = bean.getQuestions();
					if (wrongQuestions.size() == 0) {
						avgLevel = "0";
					} else {
						for (int i = 0; i < wrongQuestions.size(); i++) {
							levelSum += Integer.parseInt(wrongQuestions.get(i).getLevel());
						}
						// Integer division by the reported total, not by the list size, truncates:
						// levels 3, 4 and 4 with a total of 3 give 11 / 3 = 3, saved as "3". Each
						// level and the total must be numeric strings, or parseInt throws
						// NumberFormatException.
						avgLevel = "" + levelSum / Integer.parseInt(bean.getTotalNum());
					}
					spHelper.putInt("mode3", Integer.parseInt(bean.getTotalNum()));
					spHelper.putString("avglevels3", avgLevel);
				}
				// The empty source tells the response handler to build the adapter from these
				// questions and the returned practice data.
				requestPracticeTests("", "142", "", "1", null, 0);
			}
		});
	}

	/**
	 * 加载指定时间范围的错题数量
	 */
	private void loadQuestionCount(int range) {
		// Uses the current bank type but no unit or grade filter, and records only the total; the
		// captured range becomes the entry's id.
		new WrongQuestionManager(getContext()).loadWrongQuestions("3", range, bankType, "", "", 1, "1", 9999, new WrongQuestionManager.WrongQuestionBankCallback() {
			@Override
			public void onLoaded(WrongQuestionBankBean bean) {
				QuestionNumBean numBean = new QuestionNumBean();
				numBean.setId("" + range);
				numBean.setNum("" + bean.getTotalNum());
				questionNumbers.add(numBean);
			}
		});
	}

	/**
	 * 恢复列表滚动位置
	 */
	private void restoreScrollPosition() {
		// Scrolling back needs the saved first position and offset both nonzero and needRestore
		// set, so a saved position of 0 or an offset of 0 skips the scroll.
		firstPosition = preferences.getInt("firstPosition", 0);
		topOffset = preferences.getInt("top", 0);
		int selectedPos;
		switch (mode) {
			case 2:
				selectedPos = preferences.getInt("positionJTK", 0);
				if (firstPosition != 0 && topOffset != 0 && needRestore) {
					listView.setSelectionFromTop(firstPosition, topOffset);
					questionAdapter.setSelectedPosition(selectedPos);
				}
				if (needRestore) {
					questionAdapter.setSelectedPosition(selectedPos);
				}
				if (pendingScrollReset > 0 && questionAdapter != null) {
					questionAdapter.setSelectedPosition(-1);
					pendingScrollReset = 0;
				}
				break;
			case 3:
				selectedPos = preferences.getInt("positionCTK", 0);
				String selectedTestId = preferences.getString("testIdCTK", "");
				// Here the saved selection is reapplied only together with the scroll offset,
				// unlike case 2, which also reapplies it on needRestore alone.
				if (firstPosition != 0 && topOffset != 0 && needRestore) {
					listView.setSelectionFromTop(firstPosition, topOffset);
					questionAdapter.setSelectedPosition(selectedPos);
				}
				// A positive pendingScrollReset clears any selection just restored and resets the
				// counter to 0.
				if (pendingScrollReset > 0 && questionAdapter != null) {
					questionAdapter.setSelectedPosition(-1);
					pendingScrollReset = 0;
				}
				break;
		}
	}

	// ========== 练习启动 ==========

	/**
	 * 启动测试流程
	 */
	public void startPracticeFlow(final String from, final String testId, final PracticeTestsBean bean) {
		// A missing info or auth object counts as allowed; only an auth status other than 1 stops
		// here and hands over to ExpiredContentHelper.
		PracticeTestsBean.InfoBean.AuthBean auth = bean.getInfo() != null ? bean.getInfo().getAuth() : null;
		if (auth != null) {
			if (auth.getStatus() != 1) {
				ExpiredContentHelper expiredContentHelper = new ExpiredContentHelper(getContext());
				expiredContentHelper.handleResourceCheck(0);
				return;
			}
		}
		// Practice starts only when the test parent list has at least one entry; otherwise the
		// no-questions toast below is shown.
		if (bean.getInfo() != null && bean.getInfo().getTests() != null &&
				bean.getInfo().getTests().getTestParentList() != null &&
				bean.getInfo().getTests().getTestParentList().size() > 0) {
			TestResourceManager downloadHelper = new TestResourceManager(getContext());
			CallbackHolder.DownloadCallback dataCallback = new CallbackHolder.DownloadCallback() {
				@Override
				public void onSuccess() {
					// While StudyTimerManager reports its dialog as showing, the download finishes
					// but no activity is started.
					if (!StudyTimerManager.dialogShowing) {
						Intent intent = new Intent(getActivity(), Error_Question_WarActivity.class);
						intent.putExtra("from", from);
						intent.putExtra("PracticeTestsBean", bean);
						// The activity receives a one-element list; for "tk" that element is the
						// empty test id.
						ArrayList<String> testIds = new ArrayList<>();
						testIds.add(testId);
						intent.putExtra("testIds", testIds);
						// The request code tells onActivityResult which flow returned: 1 for
						// "jusha", 3 for every other source.
						if (from.equals("jusha")) {
							startActivityForResult(intent, 1);
						} else {
							startActivityForResult(intent, 3);
						}
					}
				}

				@Override
				public void onFail(String errorMsg) {
					Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
				}
			};
			downloadHelper.loadResourcesFromBean(bean, dataCallback);
			return;
		}
		Toast.makeText(getContext(), "没有对应试题", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 请求练习套题数据
	 */
	public void requestPracticeTests(final String from, String testType, String testId, String paperId, Integer count, int position) {
		PracticeParams paramBuilder = new PracticeParams(getContext());

		final String finalFrom = from;
		final int finalPosition = position;
		// Every caller here passes null for count, and the builder's last argument is null as
		// well.
		RetrofitHandler.init().getPracticeTests(paramBuilder.buildExerciseParams(testType, testId, paperId, count, null))
				.compose(RxTransformerHelper.observableIO2Main(getContext()))
				.subscribe(new BaseObserver<PracticeTestsBean>() {
					@Override
					protected void onSuccess(PracticeTestsBean bean) {
						// hideUpdateDialog checks isShowing, so the tk and row-action paths, which
						// show no spinner, can call it too.
						hideUpdateDialog();
						if (bean != null) {
							practiceTests = bean;
							// from must not be null since equals is called on it. For "jusha" the
							// test id is read from questions when the response arrives, so the
							// position must still be valid in the list loaded by then.
							if (finalFrom.equals("jusha")) {
								startPracticeFlow("jusha", questions.get(finalPosition).getTestid(), practiceTests);
							} else if (finalFrom.equals("tk")) {
								startPracticeFlow("tk", "", practiceTests);
							} else if (finalFrom.equals("")) {
								if (questions != null && questions.size() != 0) {
									emptyLayout.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
									questionAdapter = new WrongQuestionAdapter(getActivity(), questions, 3, practiceTests, new PracticeModeListener());
									listView.setAdapter(questionAdapter);
									listView.setOnItemClickListener(new QuestionItemClickListener());
									restoreScrollPosition();
								} else {
									emptyLayout.setVisibility(View.VISIBLE);
									listView.setVisibility(View.GONE);
								}
							}
						} else {
							Toast.makeText(getContext(), "没有对应试题", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					protected void onFailure(String msg) {
						hideUpdateDialog();
						dismissLoadingDialog();
						Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					protected void onMySubscribe(Disposable d) {
						// The subscription is registered with the shared disposable manager under
						// the key "getPracticeTests".
						RxDisposableManagerImpl.getInstance().add("getPracticeTests", d);
					}
				});
	}

	// ========== 弹窗管理 ==========

	/**
	 * 显示选择年级和单元选择弹窗
	 * <p>包含年级选择、单元选择、题库类型选择（全部/试卷/年级单元）</p>
	 */
	// Refills unitNames and unitChecked in place with the grade's units, the first one checked.
	private void showUnitsOf(SelectableTextAdapter unitAdapter, String grade) {
		// The lists are cleared and refilled rather than replaced, so the fields keep the same
		// list objects the unit adapter was built with; setting index 0 requires the grade to have
		// at least one unit.
		unitNames.clear();
		unitChecked.clear();
		unitNames.addAll(unitProvider.getUnits(grade));
		for (int i = 0; i < unitNames.size(); i++) {
			unitChecked.add(false);
		}
		unitChecked.set(0, true);
		unitAdapter.notifyDataSetChanged();
	}

	private void showUnitPopup() {
		View popupView = LayoutInflater.from(context).inflate(R.layout.main_pop_dialog, null);
		final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true) {
			@Override
			public void showAsDropDown(View anchor) {
				// On API 24 and above the height is set to the space below the anchor's visible
				// bottom: with a 1920 px display and an anchor bottom at 300 px the popup is 1620
				// px high. Older versions keep MATCH_PARENT.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					Rect rect = new Rect();
					anchor.getGlobalVisibleRect(rect);
					int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
					setHeight(h);
				}
				super.showAsDropDown(anchor);
			}
		};

		final TextView confirmButton = popupView.findViewById(R.id.textView6);
		TextView cancelButton = popupView.findViewById(R.id.textView5);
		final RadioGroup unitRadioGroup = popupView.findViewById(R.id.unitTypeRadioGroup);
		LinearLayout topLayout = popupView.findViewById(R.id.top_layout);
		RelativeLayout firstChildLayout = popupView.findViewById(R.id.first_child_layout);
		RelativeLayout secondChildLayout = popupView.findViewById(R.id.second_child_layout);
		final LinearLayout gradeLayout = popupView.findViewById(R.id.gridlayout);
		final MyGridView gradeGridView = popupView.findViewById(R.id.gradeLevelGridView);
		final MyGridView unitGridView = popupView.findViewById(R.id.unitGridView);
		final CheckBox selectAllCheckBox = popupView.findViewById(R.id.allCheckBox);

		popupHelper.bindPopupDismiss(popupView, popupWindow);
		// Each opening rebuilds both selections with the first grade and its first unit checked;
		// the saved choice is applied further down when the label shows a grade-and-unit filter.
		gradeNames = unitProvider.getGradeIds();
		gradeChecked = new ArrayList<>();
		unitNames = unitProvider.getUnits(gradeNames.get(0));
		unitChecked = new ArrayList<>();
		for (int i = 0; i < gradeNames.size(); i++) {
			gradeChecked.add(false);
		}
		for (int i = 0; i < unitNames.size(); i++) {
			unitChecked.add(false);
		}
		gradeChecked.set(0, true);
		unitChecked.set(0, true);

		final SelectableTextAdapter gradeAdapter = new SelectableTextAdapter(context, 1, gradeNames, gradeChecked);
		final SelectableTextAdapter unitAdapter = new SelectableTextAdapter(context, 2, unitNames, unitChecked);
		gradeGridView.setAdapter(gradeAdapter);
		unitGridView.setAdapter(unitAdapter);

		gradeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// After a grade is toggled, the unit grid is refilled with that grade's units with
				// only the first one checked, so select-all is cleared.
				gradeAdapter.toggleItem(position);
				showUnitsOf(unitAdapter, gradeNames.get(position));
				selectAllCheckBox.setChecked(false);
			}
		});

		unitGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				unitAdapter.toggleItem(position);
				// Walks the run of checked units from the start and stops at the first unchecked
				// one, so select-all is set only when every unit is checked. For [true, true,
				// false] the index ends at 1, not 2, and the box is cleared; an empty list leaves
				// -1, which equals size - 1, and checks it.
				int checkedIndex = -1;
				for (int i = 0; i < unitChecked.size(); i++) {
					if (unitChecked.get(i)) {
						checkedIndex = i;
					} else {
						break;
					}
				}
				if (checkedIndex == unitChecked.size() - 1) {
					selectAllCheckBox.setChecked(true);
				} else {
					selectAllCheckBox.setChecked(false);
				}
			}
		});

		selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Applies the box's new state to every unit in the grid.
				for (int i = 0; i < unitNames.size(); i++) {
					if (selectAllCheckBox.isChecked()) {
						unitAdapter.setChecked(i, true);
					} else {
						unitAdapter.setChecked(i, false);
					}
				}
			}
		});

		unitRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the grade-and-unit choice shows the grade and unit grids.
				switch (checkedId) {
					case R.id.allRadioButton:
						gradeLayout.setVisibility(View.GONE);
						break;
					case R.id.paperRadioButton:
						gradeLayout.setVisibility(View.GONE);
						break;
					case R.id.gradeLevelRadioButton:
						gradeLayout.setVisibility(View.VISIBLE);
						break;
				}
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The choice is read from the checked button's label text, and the three branches
				// match the three labels.
				RadioButton selectedRadioButton = popupView.findViewById(unitRadioGroup.getCheckedRadioButtonId());
				String selectedText = selectedRadioButton.getText().toString();
				if ("全部".equals(selectedText)) {
					bankType = 0;
					unitFilter = "";
					gradeFilter = "";
					preferenceHelper.putString("selectUnit1", "");
					loadWrongQuestions(bankType, timeRange, unitFilter, "");
				} else if ("试卷".equals(selectedText)) {
					bankType = 1;
					unitFilter = "0";
					gradeFilter = "";
					preferenceHelper.putString("selectUnit1", "shijuan");
					loadWrongQuestions(bankType, timeRange, unitFilter, "");
				} else if ("选择年级和单元".equals(selectedText)) {
					bankType = 2;
					preferenceHelper.putString("selectUnit1", "njdy");
					selectedText = "";
					String gradeId = "";

					// If several grades are checked, the last one in list order sets the grade id,
					// the text prefix and the saved grade preferences.
					for (int i = 0; i < gradeChecked.size(); i++) {
						if (gradeChecked.get(i)) {
							gradeId = gradeNames.get(i);
							selectedText = GradeUnitRepository.getSeriesName(gradeNames.get(i)) + "-";
							preferenceHelper.putString("gradeId1", gradeNames.get(i));
							preferenceHelper.putString("gradeIdJk", gradeNames.get(i));
							preferenceHelper.putInt("gradeLocal1", i);
						}
					}

					List<String> unitNameList = new ArrayList<>();
					List<Integer> unitPositionList = new ArrayList<>();
					String unitId = "";
					// Each checked unit appends its name to the label text and its id to the list,
					// and unitId ends as the last checked unit. listInteger1 is rewritten on every
					// pass, so the final write holds all checked positions.
					for (int i = 0; i < unitChecked.size(); i++) {
						if (unitChecked.get(i)) {
							SpHelper sharedPreferencesHelper = new SpHelper(context);
							selectedText += GradeUnitRepository.getUnitName(sharedPreferencesHelper.getString("versionId"), unitNames.get(i));
							unitId = "" + unitNames.get(i);
							unitNameList.add(unitId);
							unitPositionList.add(i);
						}
						Gson musicGsonHelper = new Gson();
						musicGsonHelper.toJson(unitNameList);
						String listString = musicGsonHelper.toJson(unitPositionList);
						preferenceHelper.putString("listInteger1", listString);
					}

					// Joins the checked unit ids with commas, so units 12 and 15 give "12,15";
					// with none checked the filter is empty.
					StringBuilder stringBuilder = new StringBuilder();
					for (String id : unitNameList) {
						stringBuilder.append(id).append(",");
					}
					if (stringBuilder.length() > 0) {
						stringBuilder.setLength(stringBuilder.length() - 1);
					}
					preferenceHelper.putString("unitId1", unitId);
					preferenceHelper.putString("unitIdJk", unitId);

					// For the grade ids listed here the unit filter becomes "-1" instead of the
					// joined unit ids.
					if (gradeId.equals("57") || gradeId.equals("58") || gradeId.equals("59")
							|| gradeId.equals("60") || gradeId.equals("61") || gradeId.equals("62")
							|| gradeId.equals("63") || gradeId.equals("99")) {
						unitFilter = "-1";
					} else {
						unitFilter = stringBuilder.toString();
					}
					gradeFilter = gradeId;
					loadWrongQuestions(bankType, timeRange, unitFilter, gradeId);
				}
				// Runs for all three branches, so the label set here decides which radio button is
				// preselected the next time the popup opens.
				preferenceHelper.putString("unitText1", selectedText);
				popupWindow.dismiss();
				unitText.setText("" + selectedText);
			}
		});

		// setOnClickListener makes a view clickable even with a null listener, so taps inside
		// these panels are consumed by them and do not reach the popup root.
		topLayout.setOnClickListener(null);
		firstChildLayout.setOnClickListener(null);
		secondChildLayout.setOnClickListener(null);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Dismissing by any route, including the confirm and cancel buttons, clears the unit
		// label's highlight.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupHelper.setFilterStyle(unitText, false);
			}
		});

		final RadioButton allRadioButton = popupView.findViewById(R.id.allRadioButton);
		RadioButton paperRadioButton = popupView.findViewById(R.id.paperRadioButton);
		RadioButton gradeLevelRadioButton = popupView.findViewById(R.id.gradeLevelRadioButton);
		// The label text doubles as the filter state: the all and paper labels preselect their
		// buttons, and any other text is treated as a grade-and-unit choice restored from
		// preferences.
		String unitTypeText = unitText.getText().toString();
		if ("全部".equals(unitTypeText)) {
			allRadioButton.setChecked(true);
			gradeLayout.setVisibility(View.GONE);
		} else if ("试卷".equals(unitTypeText)) {
			paperRadioButton.setChecked(true);
			gradeLayout.setVisibility(View.GONE);
		} else {
			gradeLevelRadioButton.setChecked(true);
			gradeLayout.setVisibility(View.VISIBLE);
			int selectedGradeIndex = preferenceHelper.getInt("gradeLocal1", 0);
			// The saved grade index is checked; if it is not the first grade, the default first
			// grade is unchecked and the unit grid is refilled for the saved grade.
			gradeChecked.set(selectedGradeIndex, true);
			if (selectedGradeIndex != 0) {
				gradeChecked.set(0, false);
				showUnitsOf(unitAdapter, gradeNames.get(selectedGradeIndex));
			}
			String selectedUnitsJson = preferenceHelper.getString("listInteger1");
			Gson musicGsonHelper = new Gson();
			List<Integer> list = musicGsonHelper.fromJson(selectedUnitsJson,
					new TypeToken<List<Integer>>() {
					}.getType());
			// Marks every saved unit position; unit 0, checked by default, stays checked only if
			// the first saved position is 0. For saved [2, 4], units 2 and 4 end checked and unit
			// 0 is cleared.
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					unitChecked.set(list.get(i), true);
					if (list.get(0) == 0) {
						unitChecked.set(0, true);
					} else {
						unitChecked.set(0, false);
					}
				}
			}
		}

		// Select-all starts checked only when every unit is checked; the loop stops at the first
		// unchecked unit.
		for (int i = 0; i < unitChecked.size(); i++) {
			if (!unitChecked.get(i)) {
				selectAllCheckBox.setChecked(false);
				break;
			} else {
				selectAllCheckBox.setChecked(true);
			}
		}
		popupWindow.showAsDropDown(unitText);
	}

	/**
	 * 显示时间范围选择弹窗
	 */
	private void showTimePopup() {
		View popupView = LayoutInflater.from(context).inflate(R.layout.wrong_practice_time, null);
		final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true) {
			@Override
			public void showAsDropDown(View anchor) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					Rect rect = new Rect();
					anchor.getGlobalVisibleRect(rect);
					int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
					setHeight(h);
				}
				super.showAsDropDown(anchor);
			}
		};
		RadioGroup timeRadioGroup = popupView.findViewById(R.id.timeRadioGroup);
		RadioButton allTimeRadioButton = popupView.findViewById(R.id.allTime);
		RadioButton oneDayRadioButton = popupView.findViewById(R.id.oneDay);
		RadioButton threeDaysRadioButton = popupView.findViewById(R.id.threeDays);
		RadioButton oneWeekRadioButton = popupView.findViewById(R.id.oneWeek);

		popupHelper.bindPopupDismiss(popupView, popupWindow);
		// Each button shows the count whose id matches its range; a count that has not arrived yet
		// leaves the layout's own text.
		for (int i = 0; i < questionNumbers.size(); i++) {
			if (questionNumbers.get(i).getId().equals("0")) {
				allTimeRadioButton.setText("全部(" + questionNumbers.get(i).getNum() + ")");
				break;
			}
		}

		for (int i = 0; i < questionNumbers.size(); i++) {
			if (questionNumbers.get(i).getId().equals("1")) {
				oneDayRadioButton.setText("今日" + "(" + questionNumbers.get(i).getNum() + ")");
				break;
			}
		}
		for (int i = 0; i < questionNumbers.size(); i++) {
			if (questionNumbers.get(i).getId().equals("2")) {
				threeDaysRadioButton.setText("三日内" + "(" + questionNumbers.get(i).getNum() + ")");
				break;
			}
		}
		for (int i = 0; i < questionNumbers.size(); i++) {
			if (questionNumbers.get(i).getId().equals("3")) {
				oneWeekRadioButton.setText("一周内" + "(" + questionNumbers.get(i).getNum() + ")");
				break;
			}
		}

		// Each button stores its range 0 to 3, reloads with the current bank type and filters, and
		// updates the label before closing.
		allTimeRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timeRange = 0;
				loadWrongQuestions(bankType, timeRange, unitFilter, gradeFilter);
				timeText.setText("全部时间");
				popupWindow.dismiss();
			}
		});

		oneDayRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timeRange = 1;
				loadWrongQuestions(bankType, timeRange, unitFilter, gradeFilter);
				timeText.setText("今日");
				popupWindow.dismiss();
			}
		});

		threeDaysRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timeRange = 2;
				loadWrongQuestions(bankType, timeRange, unitFilter, gradeFilter);
				timeText.setText("三日内");
				popupWindow.dismiss();
			}
		});
		oneWeekRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timeRange = 3;
				loadWrongQuestions(bankType, timeRange, unitFilter, gradeFilter);
				timeText.setText("一周内");
				popupWindow.dismiss();
			}
		});

		TranslateAnimation animate = new TranslateAnimation(0, popupView.getHeight(), 0, 0);
		popupView.startAnimation(animate);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupHelper.setFilterStyle(timeText, false);
			}
		});

		popupWindow.showAsDropDown(timeText);
	}

	/**
	 * 初始化数据更新弹窗
	 */
	private void initUpdateDialog() {
		// Created once and reused; it cannot be cancelled, so it stays until hideUpdateDialog runs
		// from a practice-data callback.
		if (updateDialog == null) {
			updateDialog = new ProgressDialog(context);
			updateDialog.setTitle("数据更新");
			updateDialog.setMessage("数据更新中......");
			updateDialog.setCancelable(false);
			updateDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
	}

	private void showUpdateDialog() {
		// The isShowing checks turn repeated show or hide calls into no-ops.
		if (updateDialog != null && !updateDialog.isShowing()) {
			updateDialog.show();
		}
	}

	private void hideUpdateDialog() {
		if (updateDialog != null && updateDialog.isShowing()) {
			updateDialog.dismiss();
		}
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 显示练习弹窗
	 */
	private void showModeDialog() {
		// The popup is created on first use and kept, while loadPractice(1) runs on every tap.
		if (modeDialog == null) {
			modeDialog = new WrongQuestionPopup(context);
		}
		modeDialog.loadPractice(1);
	}

	/**
	 * 请求 tk 练习数据
	 */
	private void startTkPractice() {
		// Requests practice data with source "tk" and no test id; the result goes to
		// startPracticeFlow and returns with request code 3.
		requestPracticeTests("tk", "142", "", "0", null, 0);
	}
}
