/*
 * Offers an AI correction request for a composition, using bundle arguments for the record ids,
 * current correction status, mode and composition type. For exam-type compositions it first looks
 * up the correction status; if that status is not "0", a tap asks for confirmation in a popup
 * before submitting. A tap submits through CompositionHelper's check-and-submit calls, chosen by
 * type, but only while the status is "0". The fragment also listens on EventBus for payment
 * results. After a successful payment it submits directly, relabels the button and, for self-test
 * work, posts a submit event.
 */
package com.brivetro.highstudent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.CompositionReviewActivity;
import com.brivetro.highstudent.entity.CompositionCoursePayEvent;
import com.brivetro.highstudent.entity.CompositionSelfSubmitEvent;
import com.brivetro.highstudent.entity.CompositionStatusBean;
import com.brivetro.highstudent.utils.CompositionHelper;
import com.brivetro.highstudent.utils.CompositionRepository3;
import com.brivetro.highstudent.widget.ActionPopupBuilder;
import com.brivetro.highstudent.widget.ActionCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 申请AI批改
 */
public class FragmentAIReviewFree extends Fragment implements View.OnClickListener {
	/**
	 * Host activity from onAttach, cleared in onDetach; asynchronous callbacks check it before
	 * showing toasts.
	 */
	private FragmentActivity mActivity;
	private TextView yes_apply;
	private CompositionHelper helper;
	private String test_record_id;
    /**
     * "0" allows a request and labels the button for applying, while "1" labels it as in progress.
     * Any other value keeps the inflated label and blocks submission in requestAiCorrection.
     */
    private String correct_status;
    private String practice_record_id;
    /**
     * Read with getInt, so it is 0 when the argument is absent.
     */
    private int correct_mode;
    private String composition_type;		//self: 自测式作文;
    /**
     * Read from the arguments only for self-test compositions and null otherwise.
     */
    private String test_id;
    /**
     * Becomes true once the status lookup reports a status other than "0". While it is false, a
     * tap submits at once without confirmation. Nothing sets it back to false.
     */
    private boolean flag=false;
    /**
     * Holds the popup built in showAlert so its negative callback can dismiss it.
     */
    private ActionPopupBuilder adb;
    private CompositionRepository3 repository;

    private void initData() {
    	helper=new CompositionHelper(mActivity);
    	repository=new CompositionRepository3(mActivity);
		// Arguments must be present; without them the first getString call throws.
		Bundle bundle=getArguments();
		test_record_id = bundle.getString("test_record_id");
		correct_status = bundle.getString("correct_status");
		practice_record_id = bundle.getString("practice_record_id");
		correct_mode = bundle.getInt("correct_mode");
		composition_type=bundle.getString("composition_type");
		if ("self".equals(composition_type)) {
			test_id=bundle.getString("test_id");
		}
    	// Runs after the arguments are read, since both the label and the lookup depend on them.
    	refreshCorrectStatus();
	}
	
	private void initView(View view) {
		yes_apply=view.findViewById(R.id.yes_apply_fragment_ai_review_course_free);
	}
	@Override//返回初始化的Fragment视图。必须返回一个非null的View 。若Fragment没有UI，则返回null。
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
	       View view=inflater.inflate(R.layout.fragment_ai_review_free, null);
	       // Registered for each created view; the matching unregister in onDestroyView keeps the
	       // pair balanced when the view is recreated.
	       EventBus.getDefault().register(this);
	       initView(view);
	       // initView comes first because refreshCorrectStatus sets the button label.
	       initData();
	       setOnListener();
		return view;
	}
	
	
	private void setOnListener() {
		yes_apply.setOnClickListener(this);
	}
	@Override//当Activity与Fragment发生关系时调用
	//Attach到Activity，此处拿到的activity是创建Fragment的上下文，如本activity。后续就可以拿这个activity做事了
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		mActivity=(FragmentActivity) context;
		// Throws ClassCastException unless the host is a CompositionReviewActivity.
		CompositionReviewActivity activity = (CompositionReviewActivity) context;
	}
	@Override
	public void onDetach() {//当Activity与Fragment脱离关系时调用，此后fragment将与activity完全脱离关系
		super.onDetach();
		mActivity=null;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void refreshCorrectStatus() {
		if ("0".equals(correct_status)) {
			yes_apply.setText("申请AI批改");
		}else if ("1".equals(correct_status)) {
			yes_apply.setText("AI批改中...");
		}
		// The status is looked up only for exam-type compositions; for self-test work the flag
		// stays false and no confirmation is asked.
		if (!"self".equals(composition_type)) {
			helper.getCompositionStatus(practice_record_id, new CompositionHelper.CompositionStatusCallback() {
				@Override
				public void onStatusLoaded(CompositionStatusBean status) {
					//状态非0时，申请前需再次确认
					if (status != null && !"0".equals(status.getStatus_list().get(0).getTest_list().get(0).get(2).getStatus())) {
						flag = true;
					}
				}

				@Override
				public void onError(String msg) {
					if (mActivity == null) {
						return;
					}
					Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.yes_apply_fragment_ai_review_course_free:
				// After a non-zero prior status the user confirms first; otherwise the request
				// goes out directly.
				if (flag == true) {
					showAlert();
				}else{
					requestAiCorrection();
				}
				break;
		}
	}

	private void showAlert() {
		ActionPopupBuilder adb = new ActionPopupBuilder(mActivity);
		adb.setOutsideTouchable(false);
		adb.setTitle("提示");
		adb.setMessage("您已申请过精细批改，是否确定申请AI批改？");
		adb.setMessageHeight(65);
		adb.setPaddingLeft(10);
		adb.setPaddingRight(10);
		adb.setPaddingTop(10);
		adb.setMessageGravity( Gravity.LEFT);
		adb.setOrientation(LinearLayout.HORIZONTAL);
		adb.setNegativeText("取消");
		adb.setNegativeColor("#808080");
		adb.setPositiveText("确定");
		adb.setPositiveColor("#2AA7F8");
		adb.setNegativeCallback(new ActionCallback() {
			@Override
			public void onAction() {
				// Dismisses through the field, which showAlert sets to this popup before showing
				// it.
				FragmentAIReviewFree.this.adb.dismiss();
			}
		});
		adb.setPositiveCallback(new ActionCallback() {
			@Override
			public void onAction() {
				// Confirming sends the request, and the status check in requestAiCorrection still
				// applies.
				requestAiCorrection();
			}
		});
		adb.build();
		this.adb=adb;
		adb.show();
	}

	private void requestAiCorrection(){
		// Only status "0" submits; for any other status a tap does nothing, even after
		// confirmation.
		if ("0".equals(correct_status)) {
			if ("self".equals(composition_type)) { //自测式作文
				// The mode is sent as a string here, so 2 becomes "2". submitComposition takes
				// the int instead.
				helper.selfCheckAndSubmit(practice_record_id, test_id, ""+correct_mode, new CompositionHelper.TextResultCallback() {
					@Override
					public void onTextResult(String message) {
						// Only the label changes; correct_status still reads "0" afterwards.
						yes_apply.setText("AI批改中...");
						if (mActivity != null) {
							Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
						}
						// Tells other subscribers that the self-test composition was submitted,
						// with status "1".
						EventBus.getDefault().post(new CompositionSelfSubmitEvent("1"));
					}
					@Override
					public void onError(String errorMsg) {
						if (mActivity == null) {
							return;
						}
						Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
					}
				});
			}else { //考试模式作文
				// Exam mode sends test_record_id where self-test sends test_id; the mode is again
				// passed as a string.
				helper.checkAndSubmit(practice_record_id, test_record_id, ""+correct_mode, new CompositionHelper.SubmitCallback() {
					@Override
					public void onSubmitSucceeded(String message) {
						yes_apply.setText("AI批改中...");
						if (mActivity != null) {
							Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onCancelled() {
						//啥也不干，等待回调
					}			
					@Override
					public void onError(String errorMsg) {
						if (mActivity == null) {
							return;
						}
						Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the register call in onCreateView, so events stop once the view is gone.
		EventBus.getDefault().unregister(this);
	}
	
	/** 支付结果 */
	  @Subscribe
	  public void onEventMainThread(CompositionCoursePayEvent event) {
		  // Logs the payment type and outcome at error level for every event, paid or not.
		  Log.e("msg ai1", "pay_type = " + event.getPayType() + ", isSuccessPay = " + event.isSuccessPay());
		  // Failed payments are ignored. A successful one submits directly, without the
		  // confirmation flag or the status check used on tap.
		  if (event.isSuccessPay()) {
			  if ("self".equals(composition_type)) { //自测式作文
				  // Self-test submission here goes through CompositionRepository3 rather than the
				  // helper, and on success posts the same submit event as the tap path.
				  repository.submitSelfApply(practice_record_id, test_id, ""+correct_mode,new CompositionRepository3.SubmitCallback() {
					  @Override
					  public void onSuccess(String message) {
						  yes_apply.setText("AI批改中...");
						  if (mActivity != null) {
							  Toast.makeText(mActivity, "申请成功", Toast.LENGTH_SHORT).show();
						  }
						  EventBus.getDefault().post(new CompositionSelfSubmitEvent("1"));
					  }

					  @Override
					  public void onError(String errorMsg) {
						  if (mActivity == null) {
							  return;
						  }
						  Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
					  }
				  });
			  }else { //考试模式作文
				  // This exam submission takes correct_mode as an int, unlike the string used on
				  // tap.
				  helper.submitComposition(practice_record_id, test_record_id, correct_mode, new CompositionHelper.SubmitResultCallback() {
					  @Override
					  public void onSuccess(String message) {
						  yes_apply.setText("AI批改中...");
						  if (mActivity != null) {
							  Toast.makeText(mActivity, "申请成功", Toast.LENGTH_SHORT).show();
						  }
					  }

					  @Override
					  public void onFailure(String errorMsg, String message) {
						  if (mActivity == null) {
							  return;
						  }
						  // Shows the second callback argument rather than errorMsg.
						  Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
					  }
				  });

			  }
		  }
	  }
}
