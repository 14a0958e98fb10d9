/*
 * Shows a list of previously missed questions for one of two modes, 2 or 3, and lets the user
 * practise them. onCreateView reads the arguments, builds the views, registers with EventBus and
 * starts loadQuestions. Its callback swaps in a new WrongQuestionAdapter and restores the scroll
 * offset and highlighted row from the host activity's preferences. Scrolling and row taps write
 * those values back under "firstPosition", "top" and "positionJTK"/"positionCTK". Tapping the
 * title or a row action opens another activity with the loaded test ids, and any returning result
 * reloads the list. A CountEvent sets pendingCount, which clears the highlight on the next
 * restore.
 */
package com.brivetro.highstudent.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.Error_Question_WarActivity;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.adapter.WrongQuestionAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.entity.CountEvent;
import com.brivetro.highstudent.entity.QuestionDetail;
import com.brivetro.highstudent.entity.WrongQuestionBankBean;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.StudyTimerManager;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.WrongQuestionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QuestionFragment extends Fragment implements OnScrollListener {
	private View rootView;
	private ListView listView;
	private TextView titleView, sortButton, emptyView;
	private WrongQuestionAdapter adapter;
	private LinearLayout listContainer;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * firstPosition and top are the adapter index of the first visible row and that row's pixel
	 * offset; both are persisted so the list can be scrolled back after a reload.
	 */
	private int firstPosition;
	private int top = 0;
	/**
	 * Row index the user last highlighted; -1 means no row is highlighted.
	 */
	private int selectedPosition;
	private boolean loadEnabled;
	/**
	 * mode comes from the arguments (2 or 3) and selects title, adapter type, API type and
	 * preference keys; pendingCount is set by CountEvent and consumed in restoreScrollPosition.
	 */
	private int mode, pendingCount;

	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	/**
	 * Clamps the pool size to the range 2..4: with 8 cores min(7,4)=4 gives 4, and with 2 cores
	 * min(1,4)=1 is raised to 2.
	 */
	private static final int THREAD_COUNT = Math.max(2, Math.min(CPU_COUNT - 1, 4));
	private boolean selectionMade;
	private SQLiteDatabase database;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
		}
	};

	private AsyncTask<Void, Integer, List<QuestionDetail>> loadTask;
	private List<WrongQuestionBankBean.QuestionsBean> questions;
	/**
	 * Cycles default -> ASC -> DESC -> ASC each time the sort button is tapped.
	 */
	private String sortOrder = "default";
	private int adapterType;
	private int origin=0;
	private String units="";
	private int timeType=0;
	private String grade="";
	private int apiType;



	private void initViews() {
		listView = rootView.findViewById(R.id.listview_test);
		titleView = rootView.findViewById(R.id.tv_title);
		listContainer = rootView.findViewById(R.id.list_container);
		emptyView = rootView.findViewById(R.id.empty_view);
        sortButton = rootView.findViewById(R.id.tv_test_sort);
        // Only modes 2 and 3 set a title; any other mode keeps the text from the layout.
        switch (mode){
			case 2:
				titleView.setText("智能练习");
				break;
			case 3:
				titleView.setText("错题大会战");
				break;
		}
	}

	/**
	 * The Bundle keys written here must match the ones read back in onCreateView.
	 */
	public static QuestionFragment newInstance(int mode, int origin,String units,int timeType,String grade){
		QuestionFragment questionFragment=new QuestionFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("mode", mode);
		bundle.putInt("origin",origin);
		bundle.putString("units",units);
		bundle.putInt("timeType",timeType);
		bundle.putString("grade",grade);
		questionFragment.setArguments(bundle);
		return questionFragment;
	}

	/**
	 * Called only from the load callback, after the adapter exists. The scroll offset is reapplied
	 * only when both saved values are nonzero and a row was tapped in this instance. For example,
	 * firstPosition 5 with top 0 is not restored. The pendingCount check runs last, so it
	 * overrides any highlight set just before it.
	 */
	private void restoreScrollPosition() {
		firstPosition = prefs.getInt("firstPosition", 0);
		top = prefs.getInt("top", 0);
		switch (mode){
			case 2:
				int selectedPositionJTK = this.prefs.getInt("positionJTK", 0);
				if (firstPosition != 0 && top != 0) {
					if (selectionMade) {
						listView.setSelectionFromTop(firstPosition, top);
						adapter.setSelectedPosition(selectedPositionJTK);
					}
				}
				// 刷新listview高亮item
				if (selectionMade) {
					adapter.setSelectedPosition(selectedPositionJTK);
				}
				// 清除之前的高亮
				if (pendingCount > 0 && adapter != null) {
					adapter.setSelectedPosition(-1);
					pendingCount = 0;
				}
				break;
			case 3:
				int selectedPositionCTK = this.prefs.getInt("positionCTK", 0);
				if (firstPosition != 0 && top != 0) {
					if (selectionMade) {
						listView.setSelectionFromTop(firstPosition, top);
						adapter.setSelectedPosition(selectedPositionCTK);
					}
				}
				// 刷新listview高亮item
				if (selectionMade) {
					adapter.setSelectedPosition(selectedPositionCTK);
				}
				// 清除之前的高亮
				if (pendingCount > 0 && adapter != null) {
					adapter.setSelectedPosition(-1);
					pendingCount = 0;
				}
				break;
		}

	}

	private void setListeners() {
		titleView.setOnClickListener(new PracticeClickListener(mode));
		sortButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Anything other than "ASC", including the initial "default", switches to
				// ascending; ASC then switches to DESC, and each change reloads the list.
				if (sortOrder.equals("default")||sortOrder.equals("DESC")) {
					sortOrder = "ASC";
					sortButton.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.high_sjsx),null);
					loadQuestions(true,origin,timeType,units,grade);
				} else if (sortOrder.equals("ASC")) {
					sortOrder = "DESC";
					sortButton.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.high_sjxs),null);
					loadQuestions(true,origin,timeType,units,grade);
				}
			}
		});
	}

	private void showEmptyMessage(String message) {
		listContainer.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setText(message);
	}

	/**
	 * Does nothing when loadEnabled is false. Each successful callback replaces the questions
	 * field and builds a new adapter, so earlier highlight state lives only in preferences. A null
	 * or empty question list shows the empty message instead of the list.
	 */
	public void loadQuestions(boolean loadEnabled, int origin, int timeType, String units, String grade) {
		if (loadEnabled) {
			WrongQuestionManager wrongQuestionManager=new WrongQuestionManager(getContext());
			new SpHelper(getContext());
			// Mode 2 uses adapter type 2 and API type 0; every other mode, including 0 when no
			// arguments were given, uses 3 and 1.
			if (mode==2){
				adapterType = 2;
				apiType=0;
			}else {
				adapterType = 3;
				apiType=1;
			}
			wrongQuestionManager.loadWrongQuestions("3",timeType,origin,grade,units,apiType,"1",50, new WrongQuestionManager.WrongQuestionBankCallback() {
				@Override
				public void onLoaded(WrongQuestionBankBean bean) {
					// The practice button reads this field, so it always acts on the result of the
					// most recent load.
					questions = bean.getQuestions();
					if (questions != null && questions.size() > 0) {
						listContainer.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
						adapter = new WrongQuestionAdapter(getActivity(),questions, adapterType, null, new AdapterActionListener());
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(new QuestionItemClickListener());
						// Must follow setAdapter, since setSelectionFromTop and
						// setSelectedPosition act on the adapter just attached.
						restoreScrollPosition();
					} else {
						showEmptyMessage("当前题库中没有试题");
					}
				}
			});

			ExecutorService executor = Executors.newFixedThreadPool(THREAD_COUNT);

			executor.submit(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			});

			executor.submit(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			});

			executor.shutdown();
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setStatusBarColor exists only from API 21, and the system-bar flag is needed for the
		// color to take effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = requireActivity().getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(requireContext(), R.color.color_main));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for every request code and result code, so returning from any activity started
		// here refreshes the list.
		loadQuestions(true,origin,timeType,units,grade);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_test_wrong, null);
		new SpHelper(getActivity());
		prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
		// EventBus throws if the same subscriber registers twice, so the check keeps a re-created
		// view from failing.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		prefsEditor = prefs.edit();
		// Without arguments the fields keep their defaults: mode 0, origin 0, timeType 0, and
		// empty units and grade.
		if (getArguments()!=null){
			mode = getArguments().getInt("mode");
			origin=getArguments().getInt("origin");
			units=getArguments().getString("units");
			timeType=getArguments().getInt("timeType");
			grade=getArguments().getString("grade");
		}
		database = MyApplication.getInstance().getRecordDatabase();
		new ArrayList<WrongQuestionBankBean.QuestionsBean>();
		getActivity();
		loadEnabled = true;
		selectedPosition = -1;
		// Views and listeners must exist before loading, because the load callback writes to
		// listView, listContainer and emptyView.
		initViews();
		setListeners();
		loadQuestions(loadEnabled,origin,timeType,units,grade);
		selectionMade = false;
		pendingCount = 0;
		listView.setOnScrollListener(this);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView.
		EventBus.getDefault().unregister(this);
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
			loadTask = null;
		}
		if (adapter != null) {
			// Lets the adapter stop whatever loading it started itself.
			adapter.cancelLoad();
		}
	}

	@Subscribe
	public void onEventMainThread(CountEvent countEvent) {
		// A positive count makes the next restoreScrollPosition drop the saved highlight.
		pendingCount = countEvent.getCount();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			firstPosition = view.getFirstVisiblePosition();
		}
		View firstView = listView.getChildAt(0);
		top = firstView == null ? 0 : firstView.getTop();
		prefsEditor.putInt("firstPosition", firstPosition);
		prefsEditor.putInt("top", top);
		prefsEditor.apply();
	}

	/**
	 * Tapping the highlighted row clears it; tapping any other row highlights it. The result,
	 * which may be -1, is saved under the current mode's key. selectionMade is never reset here
	 * once true.
	 */
	class QuestionItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			if (position == selectedPosition) {
				adapter.setSelectedPosition(-1);
				selectedPosition = -1;
			} else {
				adapter.setSelectedPosition(position);
				selectionMade = true;
				selectedPosition = position;
			}
			switch (mode){
				case 2:
					prefsEditor.putInt("positionJTK", selectedPosition);
					prefsEditor.apply();
					break;
				case 3:
					prefsEditor.putInt("positionCTK", selectedPosition);
					prefsEditor.apply();
					break;
			}
		}
	}


    /**
     * Keeps its own copy of mode, taken when setListeners runs.
     */
    class PracticeClickListener implements View.OnClickListener {
		private int mode;

		public PracticeClickListener(int mode) {
			this.mode = mode;
		}

		@Override
		public void onClick(View view) {
			switch (mode){
				case 2:
					List<String> testIds=new ArrayList<>();
					// The null check sits in the loop condition, so a missing list yields an empty
					// id list and the toast below.
					for (int i = 0; questions != null && i < questions.size(); i++) {
						testIds.add(questions.get(i).getTestid());
					}
					if (testIds.size()>0){
						TestResourceManager manager = new TestResourceManager(getActivity());
						// Resources for all ids are fetched first. The test activity opens only on
						// success and only while no StudyTimerManager dialog is showing.
						manager.loadByTestIds(testIds, new CallbackHolder.DownloadCallback() {
							@Override
							public void onSuccess() {
								if (!StudyTimerManager.dialogShowing) {
									// The cast holds because testIds was created as an ArrayList.
									Intent intent = TestActivity.startActivityForJTKWithoutJump(getActivity(), (ArrayList<String>) testIds);
									startActivityForResult(intent, 2);
								}
							}

							@Override
							public void onFail(String message) {
								Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
							}
						});
					}else {
						CommonUtils.showToast(getContext(),"当前页面已经没有试题");
					}
					break;
				case 3:
					// Mode 3 hands all loaded ids to the war activity, tagged "tk", with request
					// code 3.
					Intent intent = new Intent(getActivity(), Error_Question_WarActivity.class);
					ArrayList<String> tkTestIds = new ArrayList<>();
					for (int i = 0; questions != null && i < questions.size(); i++) {
						tkTestIds.add(questions.get(i).getTestid());
					}
					if (tkTestIds.size()>0){
						intent.putStringArrayListExtra("tkTestIds", tkTestIds);
						intent.putExtra("from", "tk");
						startActivityForResult(intent, 3);
					}else {
						CommonUtils.showToast(getContext(),"当前页面已经没有试题");
					}
					break;
			}

		}
	}

	/**
	 * Receives per-row actions from the adapter: type 1 downloads and opens the test, type 2 opens
	 * the war activity after a storage check. Other types are ignored.
	 */
	class AdapterActionListener implements WrongQuestionAdapter.ActionListener {

		@Override
		public void onAction(List<String> testids, int actionType, int position) {
			switch (actionType){
				case 1:
					TestResourceManager manager = new TestResourceManager(getActivity());
					manager.loadByTestIds(testids, new CallbackHolder.DownloadCallback() {
						@Override
						public void onSuccess() {
							if (!StudyTimerManager.dialogShowing) {
								Intent intent = TestActivity.startActivityForJTKWithoutJump(getActivity(), (ArrayList<String>) testids);
								startActivityForResult(intent, 0);
							}
						}

						@Override
						public void onFail(String message) {
							if (message != null)
								Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						}
					});
					break;
				case 2:
					// On API 22-29 the WRITE_EXTERNAL_STORAGE permission is required, and from API
					// 30 all-files access is required. On API 21 both clauses are false, so it
					// goes straight to the activity.
					if ( (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP&&Build.VERSION.SDK_INT < Build.VERSION_CODES.R&&ContextCompat.checkSelfPermission(getContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)||(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R&&!Environment.isExternalStorageManager())) {
						TestResourceManager testResourceManager=new TestResourceManager(getActivity());
						testResourceManager.showPermissionDialog("0");
					}else {
						Intent i=new Intent(getActivity(), Error_Question_WarActivity.class);
						// The cast requires the adapter to pass an ArrayList; any other List type
						// throws ClassCastException.
						i.putStringArrayListExtra("testIds", (ArrayList<String>) testids);
						i.putExtra("from","jusha");
						startActivityForResult(i,1);
					}
					break;
			}
		}
	}
}
