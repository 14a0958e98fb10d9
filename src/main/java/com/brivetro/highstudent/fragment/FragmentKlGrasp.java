/*
 * Shows how well the student has mastered knowledge points for the selected grades, and starts a
 * test built from weak points. loadKnowledgeData joins the selected grade ids, runs a paged list
 * request and a count request on the io scheduler, and zips both results. On the main thread it
 * then either appends a page or redraws the list, pie chart, ring chart and percentage labels.
 * Grade taps, the select-all box, sort changes, pull-to-refresh and onResume all reset to page 1
 * and reload. Load-more advances pageNum only while the scroll listener reports the bottom.
 * versionId and gradeIds are shared with startKnowledgeTest, which downloads the weak tests and
 * opens TestActivity.
 */
package com.brivetro.highstudent.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.adapter.GradeAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.data.GradeUnitRepository;
import com.brivetro.highstudent.entity.GradeInfo;
import com.brivetro.highstudent.entity.KlGraspCountBean;
import com.brivetro.highstudent.entity.KnowledgeByKDTJBean;
import com.brivetro.highstudent.entity.PieData;
import com.brivetro.highstudent.utils.CourseAuthHelper;
import com.brivetro.highstudent.utils.KnowledgeDataRepository;
import com.brivetro.highstudent.utils.SafeClickListener;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.CallbackHolder.DownloadCallback;
import com.brivetro.highstudent.view.CakeView2;
import com.brivetro.highstudent.view.KnowledgeGraspWytView;
import com.brivetro.highstudent.view.ObservableNestedScrollView;
import com.brivetro.highstudent.view.PieView;
import com.brivetro.highstudent.widget.MyGridView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class FragmentKlGrasp extends Fragment implements View.OnClickListener {
	private final static String TAG = FragmentKlGrasp.class.getName();
	/**
	 * Stored in onAttach; used for toasts, dialogs and repositories, so onCreateView depends on
	 * attachment having happened first.
	 */
	private Context context;
	private ObservableNestedScrollView scrollView;
	private CheckBox selectAllCheckBox; // 全选checkbox
	private MyGridView gradeGridView; // 考查年级
	private TextView examRangeText;
	private PieView pieChartView; // 饼状图
	private KnowledgeGraspWytView knowledgeGraspView;
	private TextView startTestButton; // 开始行测
	private CakeView2 cakeView; // 圆环图
	private TextView doneText, undoText; // 圆环图标题
	private List<GradeInfo> gradeList; // 考查年级列表
	private GradeAdapter gradeAdapter;
	private ProgressDialog progressDialog;
	private SpHelper prefHelper;
	private KnowledgeDataRepository dataService;
	/**
	 * gradeIds holds the comma-joined ids from the most recent loadKnowledgeData and is reused
	 * unchanged by startKnowledgeTest.
	 */
	private String versionId, gradeIds;
	private TestResourceManager testHelper;
	private ExpiredContentHelper errorDialogHelper;
	/**
	 * Percentage shown in the done label, rounded but raised to 1 for any nonzero share below 1%.
	 */
	private int donePercent; // 已掌握百分比
    private SmartRefreshLayout refreshLayout;
	private int pageNo; // 当前页
	private int orderType = 0; // 排序类型
	/**
	 * Written by the list callback and read by the zip observer, which checks it for null before
	 * drawing.
	 */
	private List<KnowledgeByKDTJBean.KnowledgesBean> knowledgeList;
	private KnowledgeByKDTJBean knowledgeBean;

	/**
	 * Page requested next; every action except load-more resets it to 1.
	 */
	private int pageNum = 1;
	/**
	 * Updated by the scroll listener; load-more fetches a page only while this is true.
	 */
	private boolean hasMore = false;

	private void initGradeList() {
		// The first grade starts selected, so a fresh list never sends an empty grade filter.
		gradeList.get(0).setSelected(true);
		gradeAdapter = new GradeAdapter(context, gradeList);
		gradeGridView.setAdapter(gradeAdapter);
	}

	/**
	 * 请求接口
	 *
	 */
	private void loadKnowledgeData(boolean isMore, int pageNum) {
		// Each call replaces progressDialog, and both the observer and the count error path
		// dismiss it.
		progressDialog = CommonUtils.showProgressDialog(context, "请稍等", "数据加载中……");
		gradeIds = "";
		// Example: grades 7 and 8 selected build "7,8," and count 2; the trailing comma is then
		// cut to give "7,8".
		int count = 0;
		for (GradeInfo info : gradeList) {
			if (info.isSelected()) {
				gradeIds += info.getGradeId() + ",";
				count++;
			}
		}

		// With nothing selected, the first grade is reselected and used alone, so a request always
		// carries at least one grade.
		if (TextUtils.isEmpty(gradeIds) || count <= 0) {
			gradeList.get(0).setSelected(true);
			gradeAdapter.notifyDataSetChanged();
			gradeIds = "" + gradeList.get(0).getGradeId();
			Toast.makeText(context, "请至少选择1个年级", Toast.LENGTH_SHORT).show();
		} else {
			gradeIds = gradeIds.substring(0, gradeIds.length() - 1);
		}
		// Page size is fixed at 20. The callback stores the bean and its list in fields before
		// emitting, because the observer reads those fields rather than the zipped map.
		Observable<KnowledgeByKDTJBean> observableKnowledge = Observable.create(new ObservableOnSubscribe<KnowledgeByKDTJBean>() {
			@Override
			public void subscribe(ObservableEmitter<KnowledgeByKDTJBean> emitter) throws Exception {
				dataService.getKnowledgeListAndLevels(versionId, gradeIds, orderType, pageNum, 20, new KnowledgeDataRepository.KnowledgeListCallback() {
					@Override
					public void onKnowledgeListLoaded(KnowledgeByKDTJBean data) {
						knowledgeBean = data;
						knowledgeList = data.getKnowledges();
						emitter.onNext(data);
					}

					@Override
					public void onError(String err) {
						emitter.tryOnError(new Exception(err));
					}
				});
			}
		}).subscribeOn(Schedulers.io());
		// The count request uses the same gradeIds, so the totals match the listed page.
		Observable<KlGraspCountBean> observableCount = Observable.create(new ObservableOnSubscribe<KlGraspCountBean>() {
			@Override
			public void subscribe(ObservableEmitter<KlGraspCountBean> h2) throws Exception {
				dataService.getKnowledgeAndLevelCount(versionId, gradeIds, new KnowledgeDataRepository.KlGraspCountCallback() {
					@Override
					public void onGraspCountLoaded(KlGraspCountBean data) {
						h2.onNext(data);
					}

					@Override
					public void onError(String err) {
						// A count failure dismisses the dialog and is passed to h2, so the
						// observer shows its message. tryOnError drops it when the zip has already
						// failed on the other request.
						CommonUtils.dismissDialog(progressDialog);
						h2.tryOnError(new Exception(err));
					}
				});
			}
		}).subscribeOn(Schedulers.io());
		Observer<Map<String, Object>> observer = new Observer<Map<String, Object>>() {
			@Override
			public void onSubscribe(Disposable disposable) {

			}

			@Override
			public void onNext(Map<String, Object> map) {
				// If the list request yielded no list, nothing is drawn, but the dialog is still
				// dismissed below.
				if(knowledgeList != null) {
					List<KnowledgeByKDTJBean.KnowledgesBean> knowledgeList = FragmentKlGrasp.this.knowledgeList;
					KlGraspCountBean countBean = (KlGraspCountBean) map.get("count");
					if(isMore) {
						// pageNum is this call's argument. Past the total page count a toast is
						// shown and nothing is appended.
						if(pageNum > knowledgeBean.getTotalPage()) {
							Toast.makeText(context, "这是最后一页", Toast.LENGTH_SHORT).show();
						}else {
							knowledgeGraspView.appendData(knowledgeList);
						}

					}else {
						// A first-page load replaces the list and also redraws every summary view
						// from the count bean.
						knowledgeGraspView.setData(0, orderType, knowledgeList);
						examRangeText.setText("考察范围：" + countBean.getCount() + "个");

						List<PieData> pieDataList = new ArrayList<>();
						PieData data = new PieData();
						data.setName("已掌握");
						data.setColor(0xff7dc8a8);
						data.setValue(countBean.getDone());
						pieDataList.add(data);

						data = new PieData();
						data.setName("未掌握");
						data.setColor(0xfff27b76);
						data.setValue(countBean.getUndo());
						pieDataList.add(data);

						pieChartView.setData(pieDataList);	// 设置知识点掌握饼状图数据

						cakeView.setCircleWidth(70);
						cakeView.setValues(countBean.getDone(), countBean.getCount());

						// Example: done 3 of count 400 gives 0.75%, shown as 1%; done 0 gives 0%.
						// Other values round to the nearest whole percent, so the two labels need
						// not sum to 100.
						float percent1 = (float) (countBean.getDone()) / (float) (countBean.getCount()) * 100;
						float percent2 = (float) (countBean.getUndo()) / (float) (countBean.getCount()) * 100;
						if (percent1 < 1 && percent1 > 0) {
							donePercent = 1;
						} else {
							donePercent = Math.round(percent1);
						}
						int undoPercent = Math.round(percent2);
						SpannableString stringImpl = new SpannableString("已掌握 " + donePercent + "%   " + countBean.getDone() + "个");
						SpannableString stringUnd0 = new SpannableString("未掌握 " + undoPercent + "%   " + countBean.getUndo() + "个");
						// Both labels keep the three-character prefix fixed, so the colour span
						// over indices 3 to 8 starts at the space after it and covers the
						// percentage that follows.
						stringImpl.setSpan(new ForegroundColorSpan(Color.parseColor("#33E4C9")), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						stringUnd0.setSpan(new ForegroundColorSpan(Color.parseColor("#FF657C")), 3, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						doneText.setText(stringImpl);
						undoText.setText(stringUnd0);
					}
				}

				CommonUtils.dismissDialog(progressDialog);
			}

			@Override
			public void onError(Throwable e) {
				CommonUtils.dismissDialog(progressDialog);
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete() {

			}
		};

		// zip emits only when both requests have emitted, pairing them one to one; an error from
		// either request skips onNext and goes to onError.
		Observable.zip(observableKnowledge, observableCount, new BiFunction<KnowledgeByKDTJBean, KlGraspCountBean, Map<String, Object>>() {
			@Override
			public Map apply(KnowledgeByKDTJBean knowledgeGraspBean, KlGraspCountBean klGraspCountBean) throws Exception {
				Map<String, Object> map = new HashMap<>();
				map.put("knowledge", knowledgeGraspBean);
				map.put("count", klGraspCountBean);
				return map;
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
	}

	/**
	 * 开始测试
	 */
	private void startKnowledgeTest() {
		progressDialog = CommonUtils.showProgressDialog(context, "请稍等",
				"数据加载中……");
		// An empty third argument is passed with the current versionId and gradeIds, so the test
		// follows the grade selection of the last load.
		dataService.getKnowledgeWeakTests(versionId, gradeIds, "", new KnowledgeDataRepository.KnowledgeWeakCallback() {
			@Override
			public void onWeakTestsLoaded(final List<String> names) {
				CommonUtils.dismissDialog(progressDialog);
				// Only a non-empty name list triggers a download; null or empty shows a "no
				// questions" toast.
				if (names != null && names.size() > 0) {
					// 下载试题文件
					testHelper.loadByTestIds(names,
							new DownloadCallback() {
								@Override
								public void onSuccess() {
									// A copied ArrayList is handed to TestActivity, which takes
									// the ArrayList type.
									List<String> fileNames = new ArrayList<String>(names);
									Log.i(TAG, "onSuccess: " + fileNames.size());
									TestActivity.startActivityForKnowledgeRXQH(getActivity(), (ArrayList<String>) fileNames);
								}
								@Override
								public void onFail(String err) {
									Toast.makeText(context, err,
											Toast.LENGTH_SHORT).show();
								}
							});

				} else {
					Toast.makeText(context, "暂无知识点试题", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onError(String err) {
				CommonUtils.dismissDialog(progressDialog);
				Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initData() {
		errorDialogHelper = new ExpiredContentHelper(getActivity());
		prefHelper = new SpHelper(context);
		versionId = prefHelper.getString("versionId");
		GradeUnitRepository gradeUnitRepository = new GradeUnitRepository(context);
		// Integer.parseInt throws if the stored versionId is not numeric, so a numeric version
		// must be saved before this fragment opens.
		gradeList = gradeUnitRepository.loadGradesByVersion(Integer.parseInt(versionId));

		dataService = new KnowledgeDataRepository(context);
		testHelper = new TestResourceManager(context);
		initGradeList();
		// Checking the box here makes the onResume call to selectAllGrades select every grade on
		// first display.
		selectAllCheckBox.setChecked(true);
	}

	/**
	 * 设置监听
	 */
	private void initListeners() {
		selectAllCheckBox.setOnClickListener(new SafeClickListener() {
			@Override
			protected void onSafeClick() {
				selectAllGrades();
			}

			@Override
			protected void onFastClick() {
			}
		});

		startTestButton.setOnClickListener(this);
		gradeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 切换选中状态
				if (gradeList.get(position).isSelected()) {
					gradeList.get(position).setSelected(false);
				} else {
					gradeList.get(position).setSelected(true);
				}
				gradeAdapter.notifyDataSetChanged();
				pageNum = 1;
				loadKnowledgeData(false, pageNum);
				// The select-all box is cleared as soon as one unselected grade is found, and is
				// checked only when all are selected.
				for (GradeInfo info : gradeList) {
					if (!info.isSelected()) {
						selectAllCheckBox.setChecked(false);
						return;
					}
				}
				selectAllCheckBox.setChecked(true);
			}
		});
		knowledgeGraspView.setOrderClickListener(new KnowledgeGraspWytView.OnOrderClickListener() {
			@Override
			public void onOrderClick(int orderType) {
				// The new sort order is kept in the field so that later pages and refreshes use
				// it.
				FragmentKlGrasp.this.orderType = orderType;
				pageNum = 1;
				loadKnowledgeData(false, pageNum);
			}
		});
		refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
		refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));

		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				pageNum = 1;
				loadKnowledgeData(false, pageNum);
				// The refresh animation ends after one second, whether or not the reload has
				// finished.
				refreshLayout.finishRefresh(1000);
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				// Without reaching the bottom, finishLoadMore(false) ends the gesture as failed
				// and pageNum stays unchanged.
				if(hasMore) {
					pageNum += 1;
					loadKnowledgeData(true, pageNum);
					refreshLayout.finishLoadMore(1000);
				}else {
					refreshLayout.finishLoadMore(false);
				}

			}
		});
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {

				// hasMore is recalculated on every scroll change, so it is true only while the
				// view sits at its bottom.
				if (isScrolledToBottom(scrollView)) {
					hasMore = true;
				} else {
					hasMore = false;
				}
			}
		});
	}

	/**
	 * 初始化试图
	 *
	 */
	private void initViews(View view) {
		scrollView = view.findViewById(R.id.scrollview);
		selectAllCheckBox = view.findViewById(R.id.cbAll);
		gradeGridView = view.findViewById(R.id.myGrid);
		examRangeText = view.findViewById(R.id.tvExamRange);
		pieChartView = view.findViewById(R.id.pieChartView);
		knowledgeGraspView = view.findViewById(R.id.knowledgeGrasp);

		startTestButton = view.findViewById(R.id.tvStartTest);
		cakeView = view.findViewById(R.id.cakeView);
		doneText = view.findViewById(R.id.tvDone);
		undoText = view.findViewById(R.id.tvUndo);
        refreshLayout = view.findViewById(R.id.refreshLayout);
	}


	// 判断是否滑动到底部
	private boolean isScrolledToBottom(ObservableNestedScrollView scrollView) {
		// Example: content 2000px high, viewport 800px and scroll 1200px give 0, which counts as
		// the bottom; the first child is taken to be the whole scrolled content.
		return scrollView.getChildAt(0).getHeight() - scrollView.getScrollY() - scrollView.getHeight() <= 0;
	}

	/**
	 * 全选选中所有年级
	 *
	 */
	private void selectAllGrades() {
		// The box's current state decides the outcome, so unchecking deselects everything except
		// the first grade, which is restored to keep one selected.
		boolean selected = selectAllCheckBox.isChecked();
		for (GradeInfo info : gradeList) {
			info.setSelected(selected);
		}
		if (!gradeList.get(0).isSelected()) { // 至少选中一个
			gradeList.get(0).setSelected(true);
		}
		gradeAdapter.notifyDataSetChanged();
		pageNum = 1;
		loadKnowledgeData(false, pageNum);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
								 @Nullable Intent data) {
		// Every result reloads the grades and resets the selection to all; the request and result
		// codes are not checked.
		initData();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tvStartTest) {
			// 开始测试
			if(!CourseAuthHelper.hasActiveVipCourse(getActivity(), MyApplication.getInstance().getDefaultUser())) {
				// Users without an active VIP course get the resource-check handler and no test
				// starts.
				errorDialogHelper.handleResourceCheck(4);
			}
			else {
				startKnowledgeTest();
			}
		}
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_kl_grasp, null);
		initViews(view);
		// initData must run after initViews, because it fills the grid and checks the box those
		// calls wire up.
		initData();
		initListeners();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CommonUtils.dismissDialog(progressDialog);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume using the current select-all state; with the box still checked,
		// all grades are reselected.
		selectAllGrades();
	}

}
