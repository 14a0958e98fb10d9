/*
 * Shows a learning-analysis screen whose content depends on an integer page type. It can show a
 * unit grid with a per-unit mastery line chart and score report lines, a per-question-type
 * histogram driven by a score-type radio group, or one of two fragments in a container. onCreate
 * binds the views, then initData creates the loaders, starts the rank request and commits a
 * fragment, and only then are listeners attached. The rank callbacks set ranksLoaded, after which
 * applyRanks copies levels onto the dataUnits list that both the grid adapter and the line chart
 * read. A popup under the title changes pageType through selectCategory, which switches layouts
 * and starts the matching load.
 */
package com.brivetro.highstudent.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.DataUnitAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.ClassUnitStore;
import com.brivetro.highstudent.entity.BookClassRanks;
import com.brivetro.highstudent.entity.ClassPractices;
import com.brivetro.highstudent.entity.DataUnitBean;
import com.brivetro.highstudent.entity.GradePractices;
import com.brivetro.highstudent.entity.LevelMessage;
import com.brivetro.highstudent.entity.MainTypeLevelsBean;
import com.brivetro.highstudent.entity.MainTypeMessage;
import com.brivetro.highstudent.entity.PersonalRank;
import com.brivetro.highstudent.entity.SixMessageBean;
import com.brivetro.highstudent.entity.UserPractices;
import com.brivetro.highstudent.fragment.FragmentKlGrasp;
import com.brivetro.highstudent.fragment.FragmentTopicGrasp;
import com.brivetro.highstudent.utils.KnowledgeDataRepository;
import com.brivetro.highstudent.utils.MainTypeRepository;
import com.brivetro.highstudent.utils.RankDataLoader;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.view.DataHistogramView1;
import com.brivetro.highstudent.view.StudyReportLines;
import com.brivetro.highstudent.widget.DataLineChart;
import com.brivetro.highstudent.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 学情分析
 */
public class DataAnalysisActivity extends BaseActivity implements
		OnClickListener {
	private static final String TAG = DataAnalysisActivity.class.getName();

	/**
	 * arrowImage switches between down_white and right_white so it mirrors whether the category
	 * popup is open.
	 */
	private ImageView backButton, arrowImage;//back
	
	private LinearLayout backLayout,typeLayout;//外层
	/**
	 * Built on the first showPopupMenu call and reused after that; selectCategory and the filler
	 * view dismiss it.
	 */
	private PopupWindow popupWindow;//弹出框
	
	private TextView titleText, practiceCountText;
	private LinearLayout unitLayout;
	private MyGridView unitGrid;
	private CheckBox selectAllBox;
	private RadioGroup topGroup;
	/**
	 * pageType is overwritten from the intent in initData; dayRange follows topGroup and starts at
	 * 13, which applyRanks reads as index 30 (all question types).
	 */
	private int pageType = 2, dayRange = 13;
	/**
	 * Set only in the rank request's onFinished. Until then applyRanks reschedules itself instead
	 * of iterating bookClassRanks, which is still null before the first response.
	 */
	private boolean ranksLoaded = false;

	/**
	 * Holds the same list instance as dataUnits, so setSelect and the level setters on the beans
	 * appear in the grid after notifyDataSetChanged.
	 */
	private DataUnitAdapter adapter;//单元适配器
	private RelativeLayout noDataLayout,blankLayout;//空白+没有数据
	private List<DataUnitBean> showUnits;//显示单元
	/**
	 * Comes from ClassUnitStore.getUnitBeans and is shared by the adapter, applyRanks and
	 * lineChart.
	 */
	private List<DataUnitBean> dataUnits;//单元
	private StudyReportLines reportLines;//成绩图表
	private DataLineChart lineChart;//单元熟练度折线图
	private SpHelper prefs;
	/**
	 * Filled by onMessageLoaded and replaced with an empty list in onFinished if still null, so
	 * applyRanks can always iterate it.
	 */
	private List<BookClassRanks> bookClassRanks;//班级排名
	private List<PersonalRank> personalRanks;//个人得分情况
	private ProgressDialog progressDialog;

	private ClassUnitStore userDataStore;
	private KnowledgeDataRepository practiceLoader;
	private RankDataLoader rankRequester;

	private RadioGroup rangeGroup;//正确率单选group
	private RadioButton radioOne, radioTwo, radioThree;//正确率
	private TextView labelOne, labelTwo, labelThree;//正确率提示
	private DataHistogramView1 histogramView;//柱状图view
	/**
	 * Takes the values 1, 2 or 3, set by the rangeGroup listener, and is passed as the score type
	 * argument of getPracticeMainTypeByBookAndType.
	 */
	private int scoreType = 1;//正确率类型

	private FragmentManager fragmentManager;
	/**
	 * A fresh transaction is begun on every showFragment call, because a committed transaction
	 * cannot be reused.
	 */
	private FragmentTransaction transaction;
	private FragmentTopicGrasp topicFragment;
	private FragmentKlGrasp klFragment;
	private FrameLayout fragmentContainer;

	/**
	 * Rebuilt on each successful loadPractices response, with at most one entry per main type
	 * matched across the class, user and grade lists.
	 */
	private List<LevelMessage> levelMessages;//正确率
	/**
	 * Grows by one entry for each loaded response that has class main types; reportLines always
	 * receives the whole accumulated list.
	 */
	private List<MainTypeLevelsBean> mainTypeLevels = new ArrayList<>();
	private boolean firstLoad = true;//第一次加载

	/**
	 * Stores the page type under the "ptype" extra that initData reads back, where it defaults to
	 * 0 when absent.
	 */
	public static void start(Context context, int pageType) {
		Intent intent = new Intent(context, DataAnalysisActivity.class);
		intent.putExtra("ptype", pageType);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analysis2);
		// initView must run first, because initData and bindListeners dereference the view fields
		// it assigns.
		initView();
		initData();
		// Listeners are attached after initData so that their handlers find dataUnits, adapter and
		// the loaders already created.
		bindListeners();
		setStatusBarColor(ContextCompat.getColor(this, R.color.red));
	}
	/**
	 * Applied only on API 21 and above; on older versions the status bar keeps its theme colour.
	 */
	private void setStatusBarColor(int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow(); // Activity 的 Window
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // 设置 Window Flag 表明它会负责绘制 System Bar 背景
			window.setStatusBarColor(color); // 设置 状态栏 颜色
		}
	}
	/**
	 * Creates the helpers, shows a progress dialog, builds the unit grid, requests ranks and then
	 * picks the visible section. The dialog is dismissed only by the rank request's onError or
	 * onFinished callbacks.
	 */
	private void initData() {
		selectAllBox.setChecked(true);
		prefs = new SpHelper(this);
		userDataStore = new ClassUnitStore(this);
		practiceLoader = new KnowledgeDataRepository(this);
		rankRequester = new RankDataLoader(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("更新数据");
		progressDialog.setMessage("更新数据中......");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		levelMessages = new ArrayList<LevelMessage>();

		// Must precede loadRanks, which iterates dataUnits to build the unit id list.
		setupUnitGrid();
		loadRanks();
		// Only 5 and 6 change the title here; for any other value the firstLoad block below still
		// hides the unit and type layouts.
		if (getIntent() != null) {
			pageType = getIntent().getIntExtra("ptype", 0);
			switch (pageType) {
				case 5:
					titleText.setText("考点突击");
					unitLayout.setVisibility(View.GONE);
					typeLayout.setVisibility(View.GONE);
					fragmentContainer.setVisibility(View.VISIBLE);
					showFragment(pageType);
					break;
				case 6:
					titleText.setText("题型分析");
					unitLayout.setVisibility(View.GONE);
					typeLayout.setVisibility(View.GONE);
					fragmentContainer.setVisibility(View.VISIBLE);
					showFragment(pageType);
					break;
				default:
					break;
			}
		}

		updateRadioColors();
		// The middle colour set here differs from the one loadPractices sets before each request.
		histogramView.setBarColors("#4993FA", "#ffffff", "#F97F62");

		// Runs on the only call to initData and commits the index 5 fragment, or index 6 when that
		// page was requested, after any chosen above, so its replace is applied last.
		if (firstLoad) {
			unitLayout.setVisibility(View.GONE);
			typeLayout.setVisibility(View.GONE);
			fragmentContainer.setVisibility(View.VISIBLE);
			arrowImage.setImageResource(R.drawable.down_white);
			showFragment(pageType == 6 ? 6 : 5);
			firstLoad = false;
		}

	}
	/**
	 * Loads the unit beans, attaches the adapter and wires item clicks. A click flips the tapped
	 * unit's selection, refreshes the grid, reloads main type levels, then syncs the select-all
	 * box. For example, with three units all selected, tapping one clears the box; tapping it
	 * again checks the box once every unit is selected.
	 */
	private void setupUnitGrid() {
		dataUnits = userDataStore.getUnitBeans();
		showUnits = new ArrayList<DataUnitBean>();
		adapter = new DataUnitAdapter(DataAnalysisActivity.this, dataUnits);
		unitGrid.setAdapter(adapter);
		unitGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// The bean itself holds the selection flag, so the adapter and the select-all
				// handler see the change with no separate state.
				if (dataUnits.get(position).isSelect()) {
					dataUnits.get(position).setSelect(false);
				} else {
					dataUnits.get(position).setSelect(true);
				}
				adapter.notifyDataSetChanged();
				loadMainTypeLevels();
				// The early return leaves the box unchecked as soon as one unselected unit is
				// found; the box is checked only after the loop finds none.
				for (DataUnitBean u : dataUnits) {
					if (!u.isSelect()) {
						selectAllBox.setChecked(false);
						return;
					}
				}
				selectAllBox.setChecked(true);
			}
		});

	}
	/**
	 * Wires the back button, the title, the select-all box and both radio groups. The back layout
	 * and arrow are wired in initView.
	 */
	private void bindListeners() {
		backButton.setOnClickListener(this);
		titleText.setOnClickListener(this);
		selectAllBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// By the time an OnClickListener runs, the CheckBox has already toggled, so
				// isChecked is the state just chosen.
				boolean isSelected = selectAllBox.isChecked();
				for (DataUnitBean unit : dataUnits) {
					unit.setSelect(isSelected);
				}
				// Clearing the box re-selects the first two units, so the selection never ends up
				// empty. This needs dataUnits to hold at least two entries.
				if (!dataUnits.get(0).isSelect()) {
					dataUnits.get(0).setSelect(true);
					dataUnits.get(1).setSelect(true);
				}
				adapter.notifyDataSetChanged();
				loadMainTypeLevels();
			}
		});

		// Each recognised button shows its own hint label, recolours the radios, sets scoreType
		// and requests practices. loadPractices also runs once more after the switch, so one
		// change sends the request twice with the same scoreType.
		rangeGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
							case R.id.rb_main:
								labelOne.setVisibility(View.VISIBLE);
								labelTwo.setVisibility(View.INVISIBLE);
								labelThree.setVisibility(View.INVISIBLE);
								updateRadioColors();
								scoreType = 1;
								loadPractices();
								break;
							case R.id.rb_after:
								labelOne.setVisibility(View.INVISIBLE);
								labelTwo.setVisibility(View.VISIBLE);
								labelThree.setVisibility(View.INVISIBLE);
								updateRadioColors();
								scoreType = 2;
								loadPractices();
								break;
							case R.id.rb_ft:
								labelOne.setVisibility(View.INVISIBLE);
								labelTwo.setVisibility(View.INVISIBLE);
								labelThree.setVisibility(View.VISIBLE);
								updateRadioColors();
								scoreType = 3;
								loadPractices();
								break;
						}
						// Runs for every checked id, including ones not matched above, with
						// scoreType left as before.
						loadPractices();
					}
				});
		// Maps the chosen button to dayRange, then re-stamps the unit levels and reloads the
		// report lines. An unknown id keeps the previous dayRange.
		topGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_nearly_three_days:
						// These values are compared as strings with each rank row's index_id in
						// applyRanks, and match entries of the type list that loadRanks requests.
						dayRange = 6;
						break;
					case R.id.rb_nearly_four_days:
						dayRange = 7;
						break;
					case R.id.rb_nearly_six_days:
						dayRange = 8;
						break;
					case R.id.rb_nearly_eight_days:
						dayRange = 9;
						break;
					case R.id.rb_nearly_ten_days:
						dayRange = 10;
						break;
					case R.id.rb_days:
						dayRange = 30;
						break;
					default:
						break;
				}
				applyRanks();
				loadMainTypeLevels();
			}
		});
	}

	/**
	 * Only looks up views and wires the back layout and arrow; no data is touched here.
	 */
	private void initView() {

		backButton = findViewById(R.id.iv_back);
		backLayout = findViewById(R.id.ll_back);
		titleText = findViewById(R.id.tv_title);
		unitLayout = findViewById(R.id.ll_unit);
		topGroup = findViewById(R.id.rg_nearly);
		unitGrid = findViewById(R.id.gv_unit);
		selectAllBox = findViewById(R.id.cb_select_all);
		// The box is checked here and again in initData, before any click listener is attached.
		selectAllBox.setChecked(true);
		lineChart = findViewById(R.id.dataLineChart);
		reportLines = findViewById(R.id.reportLines);

		typeLayout = findViewById(R.id.ll_type);
		rangeGroup = findViewById(R.id.rg_typeData);
		radioOne = findViewById(R.id.rb_main);
		radioTwo = findViewById(R.id.rb_after);
		radioThree = findViewById(R.id.rb_ft);
		labelOne = findViewById(R.id.tv_main);
		labelTwo = findViewById(R.id.tv_after);
		labelThree = findViewById(R.id.tv_ft);
		histogramView = findViewById(R.id.hv);

		LinearLayout llCount = findViewById(R.id.ll_practice_count);
		practiceCountText = findViewById(R.id.tv_pratice_count);

		noDataLayout = findViewById(R.id.rl_dataAna_no_data);
		blankLayout = findViewById(R.id.rl_blank);

		fragmentContainer = findViewById(R.id.fl_container);

		arrowImage = findViewById(R.id.iv_arrow);
		// Both the arrow and the back layout route to this activity's onClick; the back button and
		// the title are wired later in bindListeners.
		arrowImage.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}
	/**
	 * Each call creates a new fragment and replaces whatever fl_container holds. Any other index
	 * leaves the transaction uncommitted, so the container keeps its current fragment.
	 */
	private void showFragment(int index) {
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		switch (index) {
			case 5:
				klFragment = new FragmentKlGrasp();
				transaction.replace(R.id.fl_container, klFragment);
				transaction.commit();
				break;
			case 6:
				topicFragment = new FragmentTopicGrasp();
				transaction.replace(R.id.fl_container, topicFragment);
				transaction.commit();
				break;
			default:
				break;
		}
	}
	/**
	 * Requests per-main-type averages for the current pageType, the stored versionId and gradeId,
	 * and scoreType. It then merges the class, user and grade lists into levelMessages, one entry
	 * per main type. Errors are ignored, so the histogram keeps its previous data.
	 */
	protected void loadPractices() {
		histogramView.setBarColors("#4993FA", "#F9C962", "#F97F62");
		practiceLoader.getPracticeMainTypeByBookAndType(pageType,
				prefs.getString("versionId"),
				prefs.getString("gradeId"), scoreType,
				new KnowledgeDataRepository.GenericCallback<MainTypeMessage>() {

					@Override
					public void onError(String e) {
					}

					@Override
					public void onSuccess(MainTypeMessage result) {
						// Cleared only on success, right before the rebuild, so a failed request
						// leaves the previous list in place.
						levelMessages.clear();
						List<ClassPractices> cps = result.getClassPractices();
						List<UserPractices> ups = result.getUserPractices();
						List<GradePractices> gps = result.getGradePractices();
						List<LevelMessage> sld = new ArrayList<LevelMessage>();
						// Class rows come first and seed the list. Class averages go in the third
						// constructor argument, user averages in the second and grade averages in
						// the fourth.
						if (cps != null && cps.size() > 0) {
							Log.d("comdz", "cps.size()==" + cps.size());
							for (ClassPractices cp : cps) {
								Log.d("comdz", "cp====" + cp.toString());
								levelMessages.add(new LevelMessage(cp.getMain_type() + "", 0, cp
										.getAverage_score(), 0));
							}
						}
						if (ups != null && ups.size() > 0) {
							Log.d("comdz", "upss.size()==" + ups.size());
							for (UserPractices up : ups) {
								Log.d("comdz", "up=========" + up.toString());
								// A user row whose main type matches an existing name sets that
								// entry's own level. Otherwise it is held in sld, which is
								// appended only after the loop, so later user rows cannot match
								// it.
								boolean isIn = false;
								if (levelMessages != null && levelMessages.size() > 0) {
									String main_type = "" + up.getMain_type();
									for (LevelMessage ld : levelMessages
											) {
										if (ld.getName().equals(main_type)) {
											ld.setMyLevel(up.getAverage_score());
											isIn = true;
											break;
										}
									}
								}
								if (!isIn) {
									sld.add(new LevelMessage(up.getMain_type() + "", up
											.getAverage_score(), 0, 0));
								}
							}
						}

						// Worked trace: class types 1 and 2 with user types 2 and 3 give entries
						// 1, 2 (with a user level) and 3 (user only). Grade types 3 and 4 then add
						// a grade level to 3 and append 4, giving 1, 2, 3, 4.
						levelMessages.addAll(sld);
						sld.clear();
						if (gps != null && gps.size() > 0) {
							Log.d("comdz", "gps.size()==" + gps.size());
							for (GradePractices gp : gps) {
								Log.d("comdz", "gp======" + gp.toString());
								boolean isIn = false;
								if (levelMessages != null && levelMessages.size() > 0) {
									String main_type = "" + gp.getMain_type();
									for (LevelMessage ld : levelMessages
											) {
										if (ld.getName().equals(main_type)) {
											ld.setGradeLevel(gp.getAverage_score());
											isIn = true;
											break;
										}
									}
								}
								if (!isIn) {
									sld.add(new LevelMessage(gp.getMain_type() + "", 0, 0, gp
											.getAverage_score()));
								}
							}
						}
						levelMessages.addAll(sld);
						sld.clear();

						Log.d("comdz", "sld.size()" + levelMessages.size());
						// The histogram receives the list before the loop below replaces each
						// name, a main-type key, with the display text from userDataStore on the
						// same objects.
						histogramView.setMessage(levelMessages);
						if (levelMessages != null && levelMessages.size() > 0) {
							for (LevelMessage ld : levelMessages) {
								ld.setName(userDataStore.getTypeText(ld.getName()));
								Log.d("comdz", ld.toString());
							}
							// With data, only the no-data layout is hidden; blankLayout keeps
							// whatever selectCategory set.
							noDataLayout.setVisibility(View.GONE);
						} else {
							noDataLayout.setVisibility(View.VISIBLE);
							blankLayout.setVisibility(View.GONE);
						}
						// Requires both the user and the class lists to be non-null, since
						// showPracticeCount calls size on them directly.
						showPracticeCount(result);
					}

				});

	}
	/**
	 * Joins all unit ids with commas and asks for class and personal rank rows for those units.
	 * For example, units A, B and C give "A,B,C," and the substring drops the final comma.
	 */
	private void loadRanks() {
		String unitIds = "";
			for (DataUnitBean unit : dataUnits) {
				unitIds = unitIds + unit.getUnitId() + ",";
			}
		String units = unitIds.length() > 0 ? unitIds.substring(0, unitIds.length() - 1) : "";
		// unitIds is empty only when dataUnits has no entries, because each unit adds at least a
		// comma. In that case the method reposts itself 50 ms later on the current thread's
		// looper, with no retry limit.
		if(units.length() == 0){
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					loadRanks();
				}
			}, 50);
			return;
		}
		String classIds = new ClassUnitStore(this).getClassIds();
		MyApplication app = MyApplication.getInstance();
		// This list covers every dayRange value that topGroup can set, plus 30, which applyRanks
		// uses in place of the initial 13.
		String type = "6,7,8,9,10,30";
		rankRequester.loadBookClassAndGradeRank("" + app.getDefaultUser(),
				app.getVersionId(), app.getGradeId(), units, type, classIds,
				new RankDataLoader.MessageCallback() {

					@Override
					public void onError(String msg) {
						// Only the dialog is dismissed here; ranksLoaded is set in onFinished.
						Log.d("tag","onError"+msg);
						if (progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
					}

					@Override
					public void onMessageLoaded(SixMessageBean msg) {
						// Either list may arrive null; onFinished replaces null with an empty
						// list.
						bookClassRanks = msg.getBookClassRanks();
						personalRanks = msg.getPersonalRank();
					}

					@Override
					public void onFinished() {
						// Normalises the lists before setting the flag, so applyRanks never
						// iterates null. It then applies ranks for the current dayRange, reloads
						// the report lines and closes the dialog.
						if (bookClassRanks == null) {
							bookClassRanks = new ArrayList<BookClassRanks>();
						}
						if (personalRanks == null) {
							personalRanks = new ArrayList<PersonalRank>();
						}
						ranksLoaded = true;
						applyRanks();
						loadMainTypeLevels();
						if (progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();
					}

				});
	}

	/**
	 * Uses a new repository per call. Every successful load with class main types appends to
	 * mainTypeLevels, so each unit click, select-all change, range change or rank completion adds
	 * another entry.
	 */
	private void loadMainTypeLevels() {
		MainTypeRepository loader = new MainTypeRepository(this);
		loader.loadMainTypeLevels(new MainTypeRepository.MainTypeLevelsCallback() {

			@Override
			public void onLoaded(MainTypeLevelsBean data) {

				if (data.getClassMainTypes() != null){
					mainTypeLevels.add(data);
					reportLines.setMessage(mainTypeLevels);
					Log.e("info","showUnits == "+showUnits);
				}
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onError(String e) {
			}
		});
	}

	/**
	 * Copies rank levels onto the unit beans that the grid adapter holds, for rows whose index_id
	 * equals itype and whose unit id matches, and hands the units to the unit chart.
	 */
	private void applyRanks() {
		String itype = "" + dayRange;
		if (itype.equals("13")) {
			itype = "30";
		}
		if (ranksLoaded) {
			// Every unit whose id matches a class rank row for this index gets that row's level.
			// If several rows match the same unit, the last one wins. Units with no matching row
			// keep the level from an earlier dayRange.
			for (BookClassRanks bcr : bookClassRanks) {
				if (itype.equals(bcr.getIndex_id())) {
					for (DataUnitBean ud : dataUnits) {
						if (ud.getUnitId().equals(bcr.getUnit_id())) {
							ud.setClassMaster(bcr.getLevel());
							Log.d("comdz", "bcr.getUnit_id()=" + bcr.getUnit_id() + "bcr.getLevel()" + bcr.getLevel());
						}
					}
				}
			}
			// With no personal rows at all, every unit's own level is reset to 0. With some rows,
			// only matching units are updated.
			if (personalRanks != null && personalRanks.size() > 0) {
				for (PersonalRank pb : personalRanks) {
					if (itype.equals(pb.getIndex_id())) {
						for (DataUnitBean ud : dataUnits) {
							if (ud.getUnitId().equals(pb.getUnit_id())) {
								ud.setMyMaster(pb.getLevel());
								Log.d("comdz", "pb.getUnit_id()=" + pb.getUnit_id() + "pb.getLevel()" + pb.getLevel());
							}
						}
					}
				}
			} else {
				for (DataUnitBean ud : dataUnits) {
					ud.setMyMaster(0);
				}
			}
			// The chart gets the same bean list that the grid adapter holds.
			lineChart.setMessage(dataUnits);
		} else {
			// Before the rank response arrives, the check repeats every second. Each topGroup
			// change made during that time queues another polling chain.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					applyRanks();
				}
			}, 1000);
		}
	}

	@Override
	public void onClick(View v) {
		// Back views close the screen. The arrow and the title switch to right-pointing icons and
		// open the category popup; its dismiss listener restores the down icons.
		switch (v.getId()) {
			case R.id.ll_back:
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_arrow:
			case R.id.tv_title:
				Drawable drawable = getResources().getDrawable(R.drawable.right);
				// Bounds must be set explicitly because setCompoundDrawables draws the drawable at
				// the bounds it already has.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				titleText.setCompoundDrawables(null, null, drawable, null);
				arrowImage.setImageResource(R.drawable.right_white);
				showPopupMenu();
				break;

		}
	}

	/**
	 * Maps a popup item index to pageType: 1 stays 1, 2 becomes 3, 3 becomes 4, 4 becomes 1, and 5
	 * and 6 stay as they are. It then shows the matching section, copies the item's text into the
	 * title and dismisses the popup.
	 */
	private void selectCategory(TextView tv, int index) {
		// Assigned first so cases 1, 5 and 6 keep the index. Cases 2 to 4 overwrite it before
		// showTypeLayout reads it in loadPractices.
		pageType = index;
		switch (index) {
			case 1:
				unitLayout.setVisibility(View.VISIBLE);
				typeLayout.setVisibility(View.GONE);
				fragmentContainer.setVisibility(View.GONE);
				blankLayout.setVisibility(View.GONE);
				arrowImage.setImageResource(R.drawable.down_white);
				loadMainTypeLevels();
				break;
			case 2:
				pageType = 3;
				arrowImage.setImageResource(R.drawable.down_white);
				blankLayout.setVisibility(View.GONE);
				showTypeLayout();
				break;
			case 3:
				pageType = 4;
				arrowImage.setImageResource(R.drawable.down_white);
				blankLayout.setVisibility(View.GONE);
				showTypeLayout();
				break;
			case 4:
				pageType = 1;
				arrowImage.setImageResource(R.drawable.down_white);
				// Shares pageType 1 with item 1 but shows the type layout with the blank overlay
				// visible.
				blankLayout.setVisibility(View.VISIBLE);
				showTypeLayout();
				break;
			case 5:
			case 6:
				unitLayout.setVisibility(View.GONE);
				typeLayout.setVisibility(View.GONE);
				fragmentContainer.setVisibility(View.VISIBLE);
				arrowImage.setImageResource(R.drawable.down_white);
				// For items 5 and 6, pageType equals the index, so the fragment for that index
				// replaces the container content.
				showFragment(pageType);
				break;
			default:
				break;
		}
		titleText.setText(tv.getText().toString());
		// popupWindow is non-null here because selectCategory is reached only from the popup's own
		// item listeners.
		popupWindow.dismiss();
	}
	/**
	 * Loads with whatever pageType is current, so callers must set pageType before calling.
	 */
	private void showTypeLayout() {
		unitLayout.setVisibility(View.GONE);
		typeLayout.setVisibility(View.VISIBLE);
		fragmentContainer.setVisibility(View.GONE);
		loadPractices();
	}
	/**
	 * Dark text marks the checked button and grey the others. The final else also applies when
	 * neither of the first two is checked, including when none is.
	 */
	private void updateRadioColors() {
		if (radioOne.isChecked()) {
			radioOne.setTextColor(Color.parseColor("#333333"));
			radioTwo.setTextColor(Color.parseColor("#808080"));
			radioThree.setTextColor(Color.parseColor("#808080"));
		} else if (radioTwo.isChecked()) {
			radioOne.setTextColor(Color.parseColor("#808080"));
			radioTwo.setTextColor(Color.parseColor("#333333"));
			radioThree.setTextColor(Color.parseColor("#808080"));
		} else {
			radioOne.setTextColor(Color.parseColor("#808080"));
			radioTwo.setTextColor(Color.parseColor("#808080"));
			radioThree.setTextColor(Color.parseColor("#333333"));
		}
	}

	/**
	 * Shows the number of user and class practice entries as list sizes, each count coloured with
	 * a span. The four branches cover both lists non-empty, only the class list non-empty, only
	 * the user list non-empty, and both empty. Each branch builds the same two strings.
	 */
	private void showPracticeCount(MainTypeMessage mt) {
		// Both counts are positive here, so the final arm runs. TextUtils.concat keeps both spans,
		// for example "我的作业套数2 ,班级作业套数30 ".
		if (mt.getUserPractices().size() > 0 && mt.getClassPractices().size() > 0) {
			int uc = mt.getUserPractices().size();
			int cc = mt.getClassPractices().size();

			SpannableString uss = new SpannableString("我的作业套数" + uc + " ,");
			SpannableString uss1 = new SpannableString("班级作业套数" + cc + " ");

			// Colours the characters from 5 to the end of the count; for uc = 12 that covers "数12 ".
			uss.setSpan(new ForegroundColorSpan(Color.parseColor("#33E4C9")),
					5, uss.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Runs to the end of the string; for cc = 3 it colours "数3 ".
			uss1.setSpan(new ForegroundColorSpan(Color.parseColor("#33E4C9")),
					5, uss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (uc == 0){
				practiceCountText.setText(uss1);

			}else if (cc == 0){
				practiceCountText.setText(uss);
			}else if (cc == 0 && uc ==0){
				practiceCountText.setVisibility(View.GONE);
			}else {
				practiceCountText.setText(TextUtils.concat(uss, uss1));
			}

		} else if (mt.getClassPractices().size() > 0
				&& mt.getUserPractices().size() <= 0) {
			// Here uc is 0 and cc is positive, so the uc == 0 arm shows only the class count.
			int uc = mt.getUserPractices().size();
			int cc = mt.getClassPractices().size();

			SpannableString uss = new SpannableString("我的作业套数" + uc + " ,");
			SpannableString uss1 = new SpannableString("班级作业套数" + cc + " ");

			uss.setSpan(new ForegroundColorSpan(Color.parseColor("#33E4C9")),
					5, uss.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			uss1.setSpan(new ForegroundColorSpan(Color.parseColor("#33E4C9")),
					5, uss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (uc == 0){
				practiceCountText.setText(uss1);

			}else if (cc == 0){
				practiceCountText.setText(uss);
			}else if (cc == 0 && uc ==0){
				practiceCountText.setVisibility(View.GONE);
			}else {
				practiceCountText.setText(uss + "" + uss1);
			}
		} else if (mt.getClassPractices().size() <= 0
				&& mt.getUserPractices().size() > 0) {
			// Here cc is 0 and uc is positive, so the cc == 0 arm shows only the user text, for
			// example "我的作业套数4 ,".
			int uc = mt.getUserPractices().size();
			int cc = mt.getClassPractices().size();

			SpannableString uss = new SpannableString("我的作业套数" + uc + " ,");
			SpannableString uss1 = new SpannableString("班级作业套数" + cc + " ");

			uss.setSpan(new ForegroundColorSpan(Color.parseColor("#33E4C9")),
					5, uss.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			uss1.setSpan(new ForegroundColorSpan(Color.parseColor("#33E4C9")),
					5, uss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (uc == 0){
				practiceCountText.setText(uss1);

			}else if (cc == 0){
				practiceCountText.setText(uss);
			}else if (cc == 0 && uc ==0){
				practiceCountText.setVisibility(View.GONE);
			}else {
				practiceCountText.setText(uss + "" + uss1);
			}
		} else {
			// Both lists are empty, so the uc == 0 arm is taken first and the class text with a
			// count of 0 is shown.
			int uc = mt.getUserPractices().size();
			int cc = mt.getClassPractices().size();

			SpannableString uss = new SpannableString("我的作业套数" + uc + " ,");
			SpannableString uss1 = new SpannableString("班级作业套数" + cc + " ");

			uss.setSpan(new ForegroundColorSpan(Color.parseColor("#33E4C9")),
					5, uss.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			uss1.setSpan(new ForegroundColorSpan(Color.parseColor("#33E4C9")),
					5, uss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (uc == 0){
				practiceCountText.setText(uss1);

			}else if (cc == 0){
				practiceCountText.setText(uss);
			}else if (cc == 0 && uc ==0){
				practiceCountText.setVisibility(View.GONE);
			}else {
				practiceCountText.setText(uss + "" + uss1);
			}
		}
	}
	/**
	 * Inflates the menu layout on every call and wires its six items and the null_view filler.
	 * Each item highlights itself, resets the other five, checks radioOne, then calls
	 * selectCategory with its index, 1 to 6.
	 */
	@SuppressLint("ResourceAsColor")
	private void showPopupMenu() {
		@SuppressLint("InflateParams") View contentView = LayoutInflater.from(this).inflate(R.layout.datanalysis_tab_item, null);
		final TextView tv_student_record = contentView.findViewById(R.id.dsf_t_student_record);
		final TextView tv_subject_brush_record = contentView
				.findViewById(R.id.dsf_t_subject_brush_record);
		final TextView tv_knowledge_grasp_record = contentView
				.findViewById(R.id.dsf_t_knowledge_grasp_record);
		final TextView tv_knowledge_breakthrough = contentView
				.findViewById(R.id.dsf_t_knowledge_breakthrough);
		final TextView tv_exercise_err_analysi = contentView
				.findViewById(R.id.dsf_t_exercise_err_analysis);
		final TextView tv_knowledge_record = contentView.findViewById(R.id.dsf_t_knowledge_record);
		final View view = contentView.findViewById(R.id.null_view);
		if (popupWindow == null) {
			// The final true makes the popup focusable, so it takes key and touch input while
			// shown.
			popupWindow = new PopupWindow(contentView,
					titleText.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true) {

				public void showAsDropDown(View anchor) {
					if (Build.VERSION.SDK_INT >= getWidth()) {
						Rect visibleFrame = new Rect();
						anchor.getGlobalVisibleRect(visibleFrame);
						int height = anchor.getResources().getDisplayMetrics().heightPixels;
					}
					super.showAsDropDown(anchor);
				}
			};

			// Replaces the title-width size given to the constructor, so the popup spans the full
			// width.
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background drawable is set so that outside touches can dismiss the popup, which
			// older platform versions require.
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			popupWindow.setOutsideTouchable(true);
			// Undoes the right-pointing icons set in onClick whenever the popup closes by any
			// route.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					Drawable drawable = getResources().getDrawable(R.drawable.down_red);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					titleText.setCompoundDrawables(null, null, drawable, null);
					arrowImage.setImageResource(R.drawable.down_white);
				}
			});
		}
		tv_student_record.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If rb_main was not already checked, this fires the rangeGroup listener. That
				// resets scoreType to 1 and requests practices with the old pageType before
				// selectCategory changes it.
				radioOne.setChecked(true);
				tv_student_record.setBackgroundResource(R.drawable.base);
				tv_student_record.setTextColor(Color.parseColor("#0fa2ff"));
				tv_knowledge_grasp_record.setBackgroundResource(R.drawable.text);
				tv_knowledge_grasp_record.setTextColor(Color.parseColor("#666666"));
				tv_subject_brush_record.setBackgroundResource(R.drawable.text);
				tv_subject_brush_record.setTextColor(Color.parseColor("#666666"));
				tv_knowledge_breakthrough.setBackgroundResource(R.drawable.text);
				tv_knowledge_breakthrough.setTextColor(Color.parseColor("#666666"));
				tv_exercise_err_analysi.setBackgroundResource(R.drawable.text);
				tv_exercise_err_analysi.setTextColor(Color.parseColor("#666666"));
				tv_knowledge_record.setBackgroundResource(R.drawable.text);
				tv_knowledge_record.setTextColor(Color.parseColor("#666666"));
				selectCategory(tv_student_record, 1);
			}
		});
		// Tapping the filler area closes the popup without changing the category or the title.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				arrowImage.setImageResource(R.drawable.down_white);
				popupWindow.dismiss();
			}
		});
		// Item index 2, which selectCategory maps to pageType 3 and the type layout.
		tv_subject_brush_record.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				radioOne.setChecked(true);
				tv_subject_brush_record.setBackgroundResource(R.drawable.base);
				tv_subject_brush_record.setTextColor(Color.parseColor("#0fa2ff"));
				tv_knowledge_grasp_record.setBackgroundResource(R.drawable.text);
				tv_knowledge_grasp_record.setTextColor(Color.parseColor("#666666"));
				tv_student_record.setBackgroundResource(R.drawable.text);
				tv_student_record.setTextColor(Color.parseColor("#666666"));
				tv_knowledge_breakthrough.setBackgroundResource(R.drawable.text);
				tv_knowledge_breakthrough.setTextColor(Color.parseColor("#666666"));
				tv_exercise_err_analysi.setBackgroundResource(R.drawable.text);
				tv_exercise_err_analysi.setTextColor(Color.parseColor("#666666"));
				tv_knowledge_record.setBackgroundResource(R.drawable.text);
				tv_knowledge_record.setTextColor(Color.parseColor("#666666"));
				selectCategory(tv_subject_brush_record, 2);
			}
		});
		// Item index 3, mapped to pageType 4 and the type layout.
		tv_knowledge_grasp_record.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				radioOne.setChecked(true);
				tv_knowledge_grasp_record.setBackgroundResource(R.drawable.base);
				tv_knowledge_grasp_record.setTextColor(Color.parseColor("#0fa2ff"));
				tv_student_record.setBackgroundResource(R.drawable.text);
				tv_student_record.setTextColor(Color.parseColor("#666666"));
				tv_subject_brush_record.setBackgroundResource(R.drawable.text);
				tv_subject_brush_record.setTextColor(Color.parseColor("#666666"));
				tv_knowledge_breakthrough.setBackgroundResource(R.drawable.text);
				tv_knowledge_breakthrough.setTextColor(Color.parseColor("#666666"));
				tv_exercise_err_analysi.setBackgroundResource(R.drawable.text);
				tv_exercise_err_analysi.setTextColor(Color.parseColor("#666666"));
				tv_knowledge_record.setBackgroundResource(R.drawable.text);
				tv_knowledge_record.setTextColor(Color.parseColor("#666666"));
				selectCategory(tv_knowledge_grasp_record, 3);
			}
		});
		// Item index 4, mapped to pageType 1 with the type layout and the blank overlay.
		tv_knowledge_breakthrough.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				radioOne.setChecked(true);
				tv_knowledge_breakthrough.setBackgroundResource(R.drawable.base);
				tv_knowledge_breakthrough.setTextColor(Color.parseColor("#0fa2ff"));
				tv_student_record.setBackgroundResource(R.drawable.text);
				tv_student_record.setTextColor(Color.parseColor("#666666"));
				tv_subject_brush_record.setBackgroundResource(R.drawable.text);
				tv_subject_brush_record.setTextColor(Color.parseColor("#666666"));
				tv_knowledge_grasp_record.setBackgroundResource(R.drawable.text);
				tv_knowledge_grasp_record.setTextColor(Color.parseColor("#666666"));
				tv_exercise_err_analysi.setBackgroundResource(R.drawable.text);
				tv_exercise_err_analysi.setTextColor(Color.parseColor("#666666"));
				tv_knowledge_record.setBackgroundResource(R.drawable.text);
				tv_knowledge_record.setTextColor(Color.parseColor("#666666"));
				selectCategory(tv_knowledge_breakthrough, 4);
			}
		});
		// Item index 5, which shows the fragment committed by showFragment(5).
		tv_exercise_err_analysi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				radioOne.setChecked(true);
				tv_exercise_err_analysi.setBackgroundResource(R.drawable.base);
				tv_exercise_err_analysi.setTextColor(Color.parseColor("#0fa2ff"));
				tv_student_record.setBackgroundResource(R.drawable.text);
				tv_student_record.setTextColor(Color.parseColor("#666666"));
				tv_subject_brush_record.setBackgroundResource(R.drawable.text);
				tv_subject_brush_record.setTextColor(Color.parseColor("#666666"));
				tv_knowledge_grasp_record.setBackgroundResource(R.drawable.text);
				tv_knowledge_grasp_record.setTextColor(Color.parseColor("#666666"));
				tv_knowledge_breakthrough.setBackgroundResource(R.drawable.text);
				tv_knowledge_breakthrough.setTextColor(Color.parseColor("#666666"));
				tv_knowledge_record.setBackgroundResource(R.drawable.text);
				tv_knowledge_record.setTextColor(Color.parseColor("#666666"));
				selectCategory(tv_exercise_err_analysi, 5);
			}
		});
		// Item index 6, which shows the fragment committed by showFragment(6).
		tv_knowledge_record.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				radioOne.setChecked(true);
				tv_knowledge_record.setBackgroundResource(R.drawable.base);
				tv_knowledge_record.setTextColor(Color.parseColor("#0fa2ff"));
				tv_student_record.setBackgroundResource(R.drawable.text);
				tv_student_record.setTextColor(Color.parseColor("#666666"));
				tv_subject_brush_record.setBackgroundResource(R.drawable.text);
				tv_subject_brush_record.setTextColor(Color.parseColor("#666666"));
				tv_knowledge_grasp_record.setBackgroundResource(R.drawable.text);
				tv_knowledge_grasp_record.setTextColor(Color.parseColor("#666666"));
				tv_exercise_err_analysi.setBackgroundResource(R.drawable.text);
				tv_exercise_err_analysi.setTextColor(Color.parseColor("#666666"));
				tv_knowledge_breakthrough.setBackgroundResource(R.drawable.text);
				tv_knowledge_breakthrough.setTextColor(Color.parseColor("#666666"));
				selectCategory(tv_knowledge_record, 6);
			}
		});
		// Anchors the popup below the title; this goes through the overridden showAsDropDown
		// before the standard placement.
		popupWindow.showAsDropDown(titleText);
	}
}
