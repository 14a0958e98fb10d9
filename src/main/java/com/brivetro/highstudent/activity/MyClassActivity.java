/*
 * Shows the user's classes in a list and lets them join, leave, or withdraw class applications.
 * reloadData bumps a generation counter, clears the shared classList, and starts two async loads.
 * One load fetches the user's own class from online info, the other fetches accepted outside
 * applications, and each callback appends only if its generation is still current and then
 * refreshes the adapter and the empty and count views. Item actions go through handleAction and
 * end in showConfirmDialog, which calls one of four repository operations. Joining runs through
 * JoinClassDialog, whose listeners are re-attached on each startJoinFlow, and most successful
 * changes are written into ClassApplyDao before another reloadData.
 */
package com.brivetro.highstudent.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.ClassOutsideAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.ClassApplyDao;
import com.brivetro.highstudent.entity.ClassApplyBean;
import com.brivetro.highstudent.entity.ClassInfo;
import com.brivetro.highstudent.entity.ClassOutsideBean;
import com.brivetro.highstudent.entity.JoinClassBean;
import com.brivetro.highstudent.entity.LeaveClassBean;
import com.brivetro.highstudent.entity.UserLineInfoBean;
import com.brivetro.highstudent.utils.MobileNumberManager;
import com.brivetro.highstudent.utils.OutsideClassRepository;
import com.brivetro.highstudent.widget.BindPromptDialog;
import com.brivetro.highstudent.widget.JoinClassDialog;
import com.brivetro.highstudent.widget.PhoneVerifyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the listener for adapter item actions and for the back, menu and record buttons.
 */
public class MyClassActivity extends BaseActivity implements ClassOutsideAdapter.OnClassItemActionListener, View.OnClickListener {
    private static final String TAG = MyClassActivity.class.getName();

    private ImageView backButton;
    private TextView menuButton;
    private TextView countText;
    private TextView recordButton;
    private TextView badgeView;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private ClassOutsideAdapter adapter;
    private ProgressDialog progressDialog;
    private JoinClassDialog joinDialog;
    private PopupWindow menuPopup;
    /**
     * Assigned in onCreate before any dialog, repository or adapter is built, and checked by
     * several async callbacks before they touch the UI.
     */
    Context context;
    /**
     * Package-visible so OutsideActionHandler and VerifyResultHandler can show, bind and dismiss
     * it.
     */
    PhoneVerifyDialog verifyDialog;
    private BindPromptDialog tipDialog;
    private OutsideClassRepository repository;
    private ClassApplyDao classOperator;
    /**
     * Set by the join dialog's pending listener. If it is still true when a leave request's local
     * save succeeds, joinDialog.retryJoin is called. It is cleared by a join result, a join error,
     * or Cancel in the already-in-class dialog.
     */
    private boolean isPending;
    /**
     * Holds the status from the last user-info load, or from the first ts_class_apply entry of a
     * join or leave response, whichever arrived last.
     */
    private int applyStatus;
    /**
     * Built from the last successful user-info load even when its status keeps it out of the list.
     * It is null until then, and the reapply option and showAlreadyInClassDialog read it.
     */
    private ClassInfo selectedClass;
    /**
     * The adapter holds this same instance, so it must be cleared and filled in place; assigning a
     * new list would leave the adapter showing the old one.
     */
    private List<ClassInfo> classList = new ArrayList<>();
    /**
     * Each async load captures this value when it starts and discards its result if a later reload
     * has bumped it. Without that check, a slow response from an earlier reload would append
     * entries again after the list was cleared.
     */
    private int loadGeneration;

    private void reloadData() {
        // Incremented before clearing and before both loads start, so both loads capture the new
        // value. The two callbacks can finish in either order, which decides whether the user's
        // own class is listed before or after the accepted applications.
        this.loadGeneration++;
        this.classList.clear();
        loadUserClass();
        loadOutsideClasses();
    }

    private void loadOutsideClasses() {
        final int generation = this.loadGeneration;
        this.repository.getOutsideApplys(new OutsideClassRepository.OutsideClassCallback() {
            @Override // com.brivetro.highstudent.utils.OutsideClassRepository.OutsideClassCallback
            public void onApplysLoaded(ClassOutsideBean data) {
                // A response from an older reload is dropped entirely, so it neither adds entries
                // nor refreshes the views.
                if (generation != MyClassActivity.this.loadGeneration) {
                    return;
                }
                if (data != null) {
                    List<ClassApplyBean> agrees = data.getAgrees();
                    // Shows the record badge when any pending or refused application exists.
                    // Nothing here hides it again; only tapping the record button does.
                    if (data.getApplys().size() > 0 || data.getRefuses().size() > 0) {
                        MyClassActivity.this.badgeView.setVisibility(View.VISIBLE);
                    }
                    for (ClassApplyBean info : agrees) {
                        // Accepted outside applications are wrapped with type 2, while the user's
                        // own class uses type 1.
                        ClassInfo classInfo = new ClassInfo(info, 2);
                        MyClassActivity.this.classList.add(classInfo);
                    }
                }
                MyClassActivity.this.adapter.notifyDataSetChanged();
                MyClassActivity.this.updateEmptyState();
            }

            @Override // com.brivetro.highstudent.utils.OutsideClassRepository.OutsideClassCallback
            public void onError(String msg) {
                Toast.makeText(MyClassActivity.this.context, msg, Toast.LENGTH_SHORT).show();
                MyClassActivity.this.adapter.notifyDataSetChanged();
                MyClassActivity.this.updateEmptyState();
            }
        });
    }

    private void loadUserClass() {
        final int generation = this.loadGeneration;
        this.repository.getUserOnlineInfo(new OutsideClassRepository.UserLineInfoCallback() {
            @Override // com.brivetro.highstudent.utils.OutsideClassRepository.UserLineInfoCallback
            public void onUserInfo(UserLineInfoBean data) {
                if (generation != MyClassActivity.this.loadGeneration) {
                    return;
                }
                if (data != null && data.getUserClass() != null) {
                    try {
                        ClassApplyBean info = new ClassApplyBean();
                        info.setApply_time(data.getUserClass().getApplyTime());
                        // If either conversion here or for the status throws, the catch below runs
                        // before selectedClass, classList or applyStatus change, and the views are
                        // still refreshed.
                        info.setTeacher_id(Integer.valueOf(data.getUserClass().getTeacherId()));
                        info.setSchool_name(data.getUserClass().getSname());
                        info.setClass_name(data.getUserClass().getCname());
                        info.setStatus(Integer.valueOf(data.getUserClass().getApplyStatus()));
                        ClassInfo classInfo = new ClassInfo(info, 1);
                        MyClassActivity.this.selectedClass = classInfo;
                        // Only statuses 2, 4 or 6 put the user's own class in the list. Any other
                        // status still updates selectedClass and applyStatus.
                        if (info.getStatus().intValue() == 2 || info.getStatus().intValue() == 4 || info.getStatus().intValue() == 6) {
                            MyClassActivity.this.classList.add(classInfo);
                        }
                        MyClassActivity.this.applyStatus = Integer.valueOf(data.getUserClass().getApplyStatus()).intValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The views refresh even when data or its user class is null, so the empty state
                // can appear.
                MyClassActivity.this.adapter.notifyDataSetChanged();
                MyClassActivity.this.updateEmptyState();
            }

            @Override // com.brivetro.highstudent.utils.OutsideClassRepository.UserLineInfoCallback
            public void onError(String msg) {
                Toast.makeText(MyClassActivity.this.context, msg, Toast.LENGTH_SHORT).show();
                MyClassActivity.this.adapter.notifyDataSetChanged();
                MyClassActivity.this.updateEmptyState();
            }
        });
    }

    private void showMenuPopup() {
        View menuView = LayoutInflater.from(this).inflate(R.layout.popup_my_class_menu, null);
        TextView reapplyOption = menuView.findViewById(R.id.tv_popup_option1);
        TextView joinOtherOption = menuView.findViewById(R.id.tv_popup_option2);
        // The popup is created once and reused. Its dismiss listener and background are set only
        // on that first creation.
        if (this.menuPopup == null) {
            this.menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {
                @Override // android.widget.PopupWindow
                public void showAsDropDown(View anchor) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        anchor.getGlobalVisibleRect(new Rect());
                    }
                    super.showAsDropDown(anchor);
                }
            };
            // A non-null background together with outside-touchable lets a tap outside the popup
            // dismiss it.
            this.menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.menuPopup.setOutsideTouchable(true);
            this.menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override // android.widget.PopupWindow.OnDismissListener
                public void onDismiss() {
                    // Undoes the 0.5f dimming applied after the popup is shown, whatever way the
                    // popup was dismissed.
                    MyClassActivity.this.setWindowAlpha(1.0f);
                }
            });
        }
        reapplyOption.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                MyClassActivity.this.menuPopup.dismiss();
                // Reapplies to selectedClass as it is when tapped, using join way 0. The other
                // option passes no class and join way 1.
                MyClassActivity.this.startJoinFlow(MyClassActivity.this.selectedClass, 0);
            }
        });
        joinOtherOption.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                MyClassActivity.this.menuPopup.dismiss();
                MyClassActivity.this.startJoinFlow(null, 1);
            }
        });
        menuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Centres the popup roughly under the menu button; for example, a 120 px wide button gives
        // an x offset of -60 and a y offset of 10.
        this.menuPopup.showAsDropDown(this.menuButton, -(this.menuButton.getWidth() / 2), 10);
        setWindowAlpha(0.5f);
    }

    private void bindClickListeners() {
        this.backButton.setOnClickListener(this);
        this.menuButton.setOnClickListener(this);
        this.recordButton.setOnClickListener(this);
    }

    private void startJoinFlow(final ClassInfo classInfo, int joinWay) {
        // The dialog is shown before its listeners are set. All three listeners are replaced on
        // every call, so they capture this call's classInfo.
        this.joinDialog.showFor(classInfo, joinWay, this.joinDialog);
        this.joinDialog.setJoinResultListener(new JoinClassDialog.JoinResultListener() {
            @Override // com.brivetro.highstudent.widget.JoinClassDialog.JoinResultListener
            public void onResult(int resultCode, JoinClassBean bodyInfo) {
                if (MyClassActivity.this.context == null) {
                    return;
                }
                // Result code 0 first writes the join response into ClassApplyDao, then reloads
                // and dismisses whether that save succeeds or fails. Any other code reloads and
                // dismisses without saving.
                if (resultCode == 0) {
                    MyClassActivity.this.isPending = false;
                    if (bodyInfo.getTs_class_apply() != null && bodyInfo.getTs_class_apply().size() > 0) {
                        MyClassActivity.this.applyStatus = bodyInfo.getTs_class_apply().get(0).getStatus();
                    }
                    MyClassActivity.this.classOperator.saveJoinApplies(bodyInfo, new ClassApplyDao.ApplyCallback() {
                        @Override // com.brivetro.highstudent.data.ClassApplyDao.ApplyCallback
                        public void onSuccess() {
                            if (MyClassActivity.this.context != null) {
                                MyClassActivity.this.reloadData();
                                if (MyClassActivity.this.joinDialog != null && MyClassActivity.this.joinDialog.isShowing()) {
                                    MyClassActivity.this.joinDialog.dismiss();
                                }
                            }
                        }

                        @Override // com.brivetro.highstudent.data.ClassApplyDao.ApplyCallback
                        public void onFailure() {
                            MyClassActivity.this.reloadData();
                            if (MyClassActivity.this.joinDialog != null && MyClassActivity.this.joinDialog.isShowing()) {
                                MyClassActivity.this.joinDialog.dismiss();
                            }
                        }
                    });
                } else {
                    MyClassActivity.this.reloadData();
                    if (MyClassActivity.this.joinDialog != null && MyClassActivity.this.joinDialog.isShowing()) {
                        MyClassActivity.this.joinDialog.dismiss();
                    }
                }
            }

            @Override // com.brivetro.highstudent.widget.JoinClassDialog.JoinResultListener
            public void onError(String bodyInfo) {
                MyClassActivity.this.isPending = false;
                if (!TextUtils.isEmpty(bodyInfo) && MyClassActivity.this.context != null) {
                    Toast.makeText(MyClassActivity.this.context, bodyInfo, Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.joinDialog.setJoinSuccessListener(new JoinClassDialog.JoinSuccessListener() {
            @Override // com.brivetro.highstudent.widget.JoinClassDialog.JoinSuccessListener
            public void onSuccess() {
                if (MyClassActivity.this.context == null) {
                    return;
                }
                // Resets the local apply status for the current user and the teacher of the
                // classInfo this flow was started with, then reloads on either outcome.
                MyClassActivity.this.classOperator.resetApplyStatus(String.valueOf(MyApplication.getInstance().getDefaultUser()), String.valueOf(classInfo.getBean().getTeacher_id()), new ClassApplyDao.ApplyCallback() {
                    @Override // com.brivetro.highstudent.data.ClassApplyDao.ApplyCallback
                    public void onSuccess() {
                        if (MyClassActivity.this.context != null) {
                            MyClassActivity.this.reloadData();
                        }
                    }

                    @Override // com.brivetro.highstudent.data.ClassApplyDao.ApplyCallback
                    public void onFailure() {
                        MyClassActivity.this.reloadData();
                    }
                });
            }
        });
        this.joinDialog.setPendingStateListener(new JoinClassDialog.PendingStateListener() {
            @Override // com.brivetro.highstudent.widget.JoinClassDialog.PendingStateListener
            public void onPendingChanged(boolean isPending) {
                // Records the flag and asks the user to confirm leaving the current class.
                // Confirming leads to submitLeaveRequest, whose successful save retries the join
                // while this flag is still true.
                MyClassActivity.this.isPending = isPending;
                MyClassActivity.this.showAlreadyInClassDialog();
            }
        });
    }

    private void submitLeaveRequest(String teacherId) {
        Map<String, String> params = new HashMap<>();
        params.put("teacher_id", teacherId);
        params.put("user_id", "" + MyApplication.getInstance().getDefaultUser());
        // Sends status 4 with the teacher and current user ids as the leave request.
        params.put("status", String.valueOf(4));
        this.repository.leaveClass(params, new OutsideClassRepository.LeaveClassCallback() {
            @Override // com.brivetro.highstudent.utils.OutsideClassRepository.LeaveClassCallback
            public void onLeaveResult(LeaveClassBean bodyInfo) {
                if (MyClassActivity.this.context == null) {
                    return;
                }
                // Only the first entry of the response's apply list updates applyStatus; a null or
                // empty list leaves it unchanged.
                if (bodyInfo.getTs_class_apply() != null && bodyInfo.getTs_class_apply().size() > 0) {
                    MyClassActivity.this.applyStatus = bodyInfo.getTs_class_apply().get(0).getStatus();
                }
                MyClassActivity.this.classOperator.saveLeaveApplies(bodyInfo, new ClassApplyDao.ApplyCallback() {
                    @Override // com.brivetro.highstudent.data.ClassApplyDao.ApplyCallback
                    public void onSuccess() {
                        if (MyClassActivity.this.context != null) {
                            MyClassActivity.this.reloadData();
                            // Retries a join that was held until the user left their current
                            // class. A failed local save reloads without retrying.
                            if (MyClassActivity.this.isPending) {
                                MyClassActivity.this.joinDialog.retryJoin();
                            }
                        }
                    }

                    @Override // com.brivetro.highstudent.data.ClassApplyDao.ApplyCallback
                    public void onFailure() {
                        MyClassActivity.this.reloadData();
                    }
                });
            }

            @Override // com.brivetro.highstudent.utils.OutsideClassRepository.LeaveClassCallback
            public void onError(String msg) {
                if (MyClassActivity.this.context == null) {
                    return;
                }
                Toast.makeText(MyClassActivity.this.context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Leaves through leaveOutsideClass with no local save, and reloads only on success.
     */
    private void quitClass(String teacherId) {
        this.repository.leaveOutsideClass(teacherId, new OutsideClassRepository.LeaveOutsideCallback() {
            @Override // com.brivetro.highstudent.utils.OutsideClassRepository.LeaveOutsideCallback
            public void onFail(int code, String message) {
                // A failure only shows the message; the list is not reloaded.
                Toast.makeText(MyClassActivity.this.context, message, Toast.LENGTH_SHORT).show();
            }

            @Override // com.brivetro.highstudent.utils.OutsideClassRepository.LeaveOutsideCallback
            public void onSuccess() {
                Toast.makeText(MyClassActivity.this.context, "退班成功！", Toast.LENGTH_SHORT).show();
                MyClassActivity.this.reloadData();
            }
        });
    }

    /**
     * Revokes the application on the server, then resets the local apply status for this user and
     * teacher, and reloads on either outcome of that reset.
     */
    private void cancelApply(final String teacherId) {
        this.repository.revokeClass(teacherId, new OutsideClassRepository.RevokeClassCallback() {
            @Override // com.brivetro.highstudent.utils.OutsideClassRepository.RevokeClassCallback
            public void onError(String msg) {
                Toast.makeText(MyClassActivity.this.context, msg, Toast.LENGTH_SHORT).show();
            }

            @Override // com.brivetro.highstudent.utils.OutsideClassRepository.RevokeClassCallback
            public void onSuccess() {
                // The toast is shown before the context check, so only the local reset and reload
                // depend on it.
                Toast.makeText(MyClassActivity.this.context, "撤销申请成功！", Toast.LENGTH_SHORT).show();
                if (MyClassActivity.this.context == null) {
                    return;
                }
                MyClassActivity.this.classOperator.resetApplyStatus("" + MyApplication.getInstance().getDefaultUser(), teacherId, new ClassApplyDao.ApplyCallback() {
                    @Override // com.brivetro.highstudent.data.ClassApplyDao.ApplyCallback
                    public void onSuccess() {
                        if (MyClassActivity.this.context != null) {
                            MyClassActivity.this.reloadData();
                        }
                    }

                    @Override // com.brivetro.highstudent.data.ClassApplyDao.ApplyCallback
                    public void onFailure() {
                        MyClassActivity.this.reloadData();
                    }
                });
            }
        });
    }

    /**
     * Unlike cancelApply, this makes no ClassApplyDao call; a server success just reloads.
     */
    private void cancelPendingApply(String teacherId) {
        this.repository.cancelApply(teacherId, new OutsideClassRepository.CancelApplyCallback() {
            @Override // com.brivetro.highstudent.utils.OutsideClassRepository.CancelApplyCallback
            public void onError(String msg) {
                Toast.makeText(MyClassActivity.this.context, msg, Toast.LENGTH_SHORT).show();
            }

            @Override // com.brivetro.highstudent.utils.OutsideClassRepository.CancelApplyCallback
            public void onSuccess() {
                Toast.makeText(MyClassActivity.this.context, "撤销申请成功！", Toast.LENGTH_SHORT).show();
                MyClassActivity.this.reloadData();
            }
        });
    }

    private void showAlreadyInClassDialog() {
        // Requires selectedClass from a user-info load. The highlighted name joins its school name
        // with the class name held by ClassApplyDao.
        String highlightedName = this.selectedClass.getBean().getSchool_name() + this.classOperator.getClassName();
        final String teacherId = "" + this.selectedClass.getBean().getTeacher_id();
        Dialog dialog = new Dialog(this.context, R.style.dialog);
        View dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_my_class_confirm, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        // With touch-outside and back cancellation off, only the two buttons can close this
        // dialog.
        dialog.setCancelable(false);
        TextView tvContent = dialogView.findViewById(R.id.tv_dialog_content);
        TextView btnCancel = dialogView.findViewById(R.id.tv_dialog_cancel);
        TextView btnOK = dialogView.findViewById(R.id.tv_dialog_confirm);
        tvContent.setText(Html.fromHtml("<font color=\"#333333\">您当前已在班，申请加入新班级将自动退出</font><font color=\"#0FA2FF\">" + highlightedName + "</font><font color=\"#333333\">，确认申请？</font>"));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Cancelling clears the pending flag, so a later leave will not retry the join.
                MyClassActivity.this.isPending = false;
                dialog.dismiss();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                dialog.dismiss();
                // Starts a leave with ways 1, which passes the phone checks and leads to
                // submitLeaveRequest for the current class's teacher.
                MyClassActivity.this.handleAction(2, 1, teacherId);
            }
        });
        dialog.show();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyClassActivity.class));
    }

    private void updateEmptyState() {
        if (this.classList.size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }
        // The count appears only for two or more entries; three entries show " (3)", and one or
        // none hide it.
        if (this.classList.size() > 1) {
            this.countText.setText(" (" + this.classList.size() + ")");
            this.countText.setVisibility(View.VISIBLE);
            return;
        }
        this.countText.setVisibility(View.GONE);
    }

    private void dismissProgressDialog() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    private void initData() {
        // Runs after initView and after context is set, because the dialogs, repository, DAO and
        // adapter are all built from context.
        this.joinDialog = new JoinClassDialog(this.context);
        this.verifyDialog = new PhoneVerifyDialog(this.context);
        this.tipDialog = new BindPromptDialog(this.context, R.style.dialog);
        this.repository = new OutsideClassRepository(this.context);
        this.classOperator = new ClassApplyDao(this.context);
        // The adapter receives classList itself, which is what lets in-place changes followed by
        // notifyDataSetChanged update the list.
        this.adapter = new ClassOutsideAdapter(this.context, this.classList, this);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        this.recyclerView.setAdapter(this.adapter);
        // Runs last, because both load callbacks use the adapter and the repository must already
        // exist.
        reloadData();
    }

    private void initProgressDialog() {
        this.progressDialog = new ProgressDialog(this);
        // Style 0 is the spinner style.
        this.progressDialog.setProgressStyle(0);
        this.progressDialog.setTitle("请稍等");
        this.progressDialog.setMessage("数据加载中...");
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
    }

    private void initView() {
        this.backButton = findViewById(R.id.iv_my_class_back);
        this.menuButton = findViewById(R.id.tv_my_class_menu);
        this.countText = findViewById(R.id.tv_my_class_count);
        this.recordButton = findViewById(R.id.tv_my_class_record);
        this.badgeView = findViewById(R.id.tv_my_class_record_badge);
        this.recyclerView = findViewById(R.id.rv_my_class);
        this.emptyView = findViewById(R.id.ll_my_class_empty);
    }

    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        // Only exactly 1.0f clears FLAG_DIM_BEHIND. Any other alpha, such as the 0.5f used by the
        // menu, sets it.
        if (alpha == 1.0f) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The changed params apply only once they are written back here.
        getWindow().setAttributes(lp);
    }

    /**
     * The first two arguments select both the wording and the operation. actionType 1 with quitWay
     * 1 calls cancelApply, and actionType 1 with any other quitWay calls cancelPendingApply. Any
     * other actionType calls submitLeaveRequest when quitWay is 1 and quitClass otherwise. content
     * is the teacher id.
     */
    public void showConfirmDialog(final int actionType, final int quitWay, final String content) {
        if (this.context == null) {
            return;
        }
        String tip = "";
        String title = "";
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (actionType == 1) {
            tip = "请确认是否选择撤销加班申请！";
            title = "撤销加班";
            sb.append(tip);
        } else {
            tip = "退班后原有收到的作业数据可能会丢失，请确认是否选择退班！";
            title = "申请退出";
            sb.append(tip);
        }
        Dialog dialog = new Dialog(this.context, R.style.dialog);
        View dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_my_class_confirm, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tvTitle = dialogView.findViewById(R.id.tv_dialog_title);
        TextView tvContent = dialogView.findViewById(R.id.tv_dialog_content);
        TextView btnCancel = dialogView.findViewById(R.id.tv_dialog_cancel);
        TextView btnOK = dialogView.findViewById(R.id.tv_dialog_confirm);
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
        tvContent.setText(sb);
        btnCancel.setText("取消");
        btnOK.setText("确定");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                dialog.dismiss();
                // Example: an item tap with ways 1, actionType 2 and content 57 becomes
                // handleAction(2, 1, "57"). After the phone checks it arrives here as (2, 1, "57")
                // and calls submitLeaveRequest("57").
                if (actionType == 1) {
                    if (quitWay == 1) {
                        MyClassActivity.this.cancelApply(content);
                        return;
                    }
                    MyClassActivity.this.cancelPendingApply(content);
                } else if (quitWay == 1) {
                    MyClassActivity.this.submitLeaveRequest(content);
                } else {
                    MyClassActivity.this.quitClass(content);
                }
            }
        });
        dialog.show();
    }

    public void handleAction(int actionType, int ways, String content) {
        // Withdrawing an application (actionType 1) skips the phone checks. Every other action
        // needs a valid mobile number, and without one only the bind prompt is shown.
        if (actionType == 1) {
            showConfirmDialog(actionType, ways, String.valueOf(content));
        } else if (MobileNumberManager.isMobileValid()) {
            // The check is asynchronous; OutsideActionHandler keeps the action values until the
            // result arrives.
            new MobileNumberManager(this.context).checkMobile(new OutsideActionHandler(this, actionType, ways, content));
        } else {
            this.tipDialog.showPrompt(this.tipDialog);
        }
    }

    @Override // com.brivetro.highstudent.adapter.ClassOutsideAdapter.OnClassItemActionListener
    public void onItemAction(int ways, int position, int actionType, int content) {
        if (actionType == 1) {
            handleAction(actionType, ways, String.valueOf(content));
        } else if (actionType == 2) {
            handleAction(actionType, ways, String.valueOf(content));
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.iv_my_class_back) {
            if (id != R.id.tv_my_class_menu) {
                if (id == R.id.tv_my_class_record) {
                    // Opening the record screen hides the badge until a later load finds pending
                    // or refused applications again.
                    this.badgeView.setVisibility(View.GONE);
                    startActivity(new Intent(this, ApplyClassRecordActivity.class));
                    return;
                }
                return;
            }
            showMenuPopup();
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class);
        this.context = this;
        initView();
        initProgressDialog();
        initData();
        bindClickListeners();
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog if it is showing, so it does not outlive the activity's
        // window.
        dismissProgressDialog();
    }

    @Override // android.app.Activity
    protected void onRestart() {
        super.onRestart();
        // Reloads when the user comes back to this screen, for example from the record screen, so
        // changes made elsewhere are shown.
        reloadData();
    }
}
