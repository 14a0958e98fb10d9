/*
 * Shows a grid of main knowledge categories and opens the question list for the tapped one.
 * onViewCreated registers with EventBus, wires the views and starts LoadDataThread, which calls
 * loadData. The repository callback fills dataList, refreshes the grid and closes the progress
 * dialog. When loadData returns, the thread also posts to handler, which refreshes and dismisses
 * again on the main thread. The progress dialog is shared by the load, the item click and onStop,
 * and is rebuilt after every dismissal.
 */
package com.brivetro.highstudent.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.KgxxListQuestionActivity;
import com.brivetro.highstudent.adapter.KnowledgeAdapter;
import com.brivetro.highstudent.entity.KgxxListBean;
import com.brivetro.highstudent.utils.ReportDataRepository;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.TestResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

public class FragmentKgxxQuestion extends Fragment {
	private SpHelper prefHelper;
	private GridView gridView;
	private KnowledgeAdapter adapter;
	private RelativeLayout emptyLayout;

	private String versionId;
	/**
	 * Categories behind the grid cells; cell positions index into this list.
	 */
	private List<KgxxListBean.Gy> dataList;
	/**
	 * Receives the worker thread's message and performs the final refresh on the main thread.
	 */
	private Handler handler;
	private ProgressDialog progressDialog = null;

	private void initViews(View view) {
		// 初始化控件
		gridView = view.findViewById(R.id.mygrid);
		emptyLayout = view.findViewById(R.id.empty_layout);
		prefHelper = new SpHelper(getActivity());
		versionId = prefHelper.getString("versionId");

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				new TestResourceManager(getActivity());
				// The dialog stays up until onStop dismisses it, which happens once the launched
				// activity covers this fragment.
				FragmentKgxxQuestion.this.showProgressDialog();
				Intent intent = new Intent();
				// Every category opens with the same fixed testMode, examMode and kgxx flag; only
				// typeId and text vary by cell.
				int testMode = 17; // 固定
				intent.putExtra("testMode", testMode);
				intent.putExtra("examMode", 6);
				intent.putExtra("kgxx", 1);
				// position matches dataList because refreshList builds the adapter from this same
				// list.
				intent.putExtra("typeId", "" + dataList.get(position).getMainType());
				intent.putExtra("text", dataList.get(position).getMainName());
				intent.setClass(getActivity(), KgxxListQuestionActivity.class);
				FragmentKgxxQuestion.this.startActivity(intent);
			}

		});
		// 数据加载完成后刷新列表并关闭进度框
		handler = new Handler() {
			// The no-argument Handler binds to the looper of the thread running initViews, which
			// is the main thread when called from onViewCreated; the message contents are ignored.
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				refreshList();
				dismissProgressDialog();
			}

		};
	}

	/**
	 * 刷新数据
	 */
	private void refreshList() {
		// A non-empty list gets a fresh adapter each call; an empty list shows emptyLayout and
		// hides the grid.
		if(dataList.size() > 0) {
			emptyLayout.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			adapter = new KnowledgeAdapter(dataList, getActivity());
			gridView.setAdapter(adapter);
		}else {
			emptyLayout.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		}

	}
	/**
	 * 显示进度框
	 */
	private void showProgressDialog() {
		// Built lazily, and built again after each dismissal, so it always uses the current
		// activity.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this.getActivity());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle("加载中...");
			progressDialog.setMessage("正在加载数据，请稍等");
			progressDialog.setCanceledOnTouchOutside(false);
		}

		// Repeated calls while the dialog is visible do not show it twice.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * 取消进度框
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Setting the field to null makes later dismiss calls no-ops until showProgressDialog
			// creates a new dialog.
			progressDialog = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_kgxx, null);
		return mainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the guarded register in onViewCreated.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		dismissProgressDialog();
	}

	/**
	 * 子线程加载数据
	 *
	 */
	private class LoadDataThread extends Thread {
		public LoadDataThread() {
		}

		@Override
		public void run() {
			Message msg = new Message();
			super.run();
			// loadData only starts the repository request, so the message can be sent before the
			// callback delivers data.
			loadData();
			msg.what = 1;
			handler.sendMessage(msg); // 告诉主线程执行任务
		}

	}

	/**
	 * 从后台获取数据
	 */
	private void loadData() {
		// The list is replaced on each load, so results never pile up across calls.
		dataList = new ArrayList<>();
		new ReportDataRepository(getContext()).getMainTypeReport(new ReportDataRepository.KgxxReportCallback() {
			@Override
			public void onReportLoaded(KgxxListBean kgxxListBean) {
				// A null response or null list leaves dataList empty without touching the grid;
				// onError always refreshes, so the empty layout appears.
				if(kgxxListBean != null && kgxxListBean.getGy() != null) {
					dataList.addAll(kgxxListBean.getGy());
					refreshList();
				}
				dismissProgressDialog();
			}

			@Override
			public void onError(String err) {
				refreshList();
				dismissProgressDialog();
			}

			@Override
			public void onFinished() {

			}
		});
	}
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The isRegistered check prevents a second registration when the view is recreated for the
		// same instance.
		if (!EventBus.getDefault().isRegistered(this)) {
			try {
				EventBus.getDefault().register(this);
			} catch (EventBusException e) {
				// 本类没有订阅方法时不注册
			}
		}
		Bundle bundle = getArguments();
		getContext();
		initViews(view);
		// Gives refreshList a non-null list even if the handler fires before loadData assigns its
		// own.
		dataList = new ArrayList<>();
		new LoadDataThread().start();
		// getArguments must be non-null here; the dialog is skipped only when a "tipListen"
		// argument is present.
		if(null == bundle.getString("tipListen")) {
			FragmentKgxxQuestion.this.showProgressDialog();
		}

	}
}
