/*
 * Builds its content on each showFor call. A confirm press then runs two repository requests in a
 * chain: first the user's current class, then, unless that check holds the application, the join
 * request itself. heldTeacherId carries a held application from checkClassAndJoin to retryJoin,
 * and joinWay, set by showFor, decides whether a success reaches the success listener. All three
 * listeners are read when results arrive, so they may be set before or after showFor.
 */
package com.brivetro.highstudent.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.ClassInfo;
import com.brivetro.highstudent.entity.JoinClassBean;
import com.brivetro.highstudent.entity.UserLineInfoBean;
import com.brivetro.highstudent.utils.OutsideClassRepository;
import com.brivetro.highstudent.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Applies to join a teacher's class. Way 0 applies again to the class given; way 1 asks for the
 * teacher's number. A user who is in another class is not sent on: the pending listener hears it,
 * and retryJoin sends the held application once the old class is left.
 */
public class JoinClassDialog extends Dialog {
    /** 申请状态：在班 */
    private static final String STATUS_IN_CLASS = "2";
    /** 申请状态：待审核 */
    private static final String STATUS_APPLY = "0";

    private Context context;
    private OutsideClassRepository repository;
    /**
     * Kept from the last showFor call; submitJoin reads it when the join result arrives.
     */
    private int joinWay;
    /**
     * null when nothing is held; a later held confirm overwrites it, so at most one application
     * waits.
     */
    private String heldTeacherId;
    private JoinResultListener resultListener;
    private JoinSuccessListener successListener;
    private PendingStateListener pendingListener;

    public JoinClassDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        this.repository = new OutsideClassRepository(context);
    }

    /**
     * The dialog argument is this dialog, as the caller passes it.
     */
    public void showFor(final ClassInfo classInfo, int joinWay, final JoinClassDialog dialog) {
        this.joinWay = joinWay;
        int padding = ScreenUtils.dpToPx(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setText("加入班级");
        titleView.setTextSize(16);
        root.addView(titleView);
        final EditText teacherInput = new EditText(context);
        // Given a class, its school and class names are shown and its teacher id is used; without
        // one, the user types a teacher number.
        if (classInfo != null) {
            TextView classView = new TextView(context);
            classView.setText("申请加入" + classInfo.getBean().getSchool_name() + classInfo.getBean().getClass_name());
            classView.setPadding(0, padding, 0, padding);
            root.addView(classView);
        } else {
            teacherInput.setHint("请输入老师编号");
            teacherInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            root.addView(teacherInput);
        }
        Button confirmButton = new Button(context);
        confirmButton.setText("申请加入");
        root.addView(confirmButton);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String teacherId = classInfo != null
                        ? String.valueOf(classInfo.getBean().getTeacher_id())
                        : teacherInput.getText().toString().trim();
                // An empty or blank typed number stops here with a toast and sends no request.
                if (TextUtils.isEmpty(teacherId)) {
                    Toast.makeText(context, "请输入老师编号", Toast.LENGTH_SHORT).show();
                    return;
                }
                checkClassAndJoin(teacherId);
            }
        });
        dialog.setContentView(root);
        dialog.show();
    }

    /**
     * A user in another teacher's class has the application held until retryJoin.
     */
    private void checkClassAndJoin(final String teacherId) {
        repository.getUserOnlineInfo(new OutsideClassRepository.UserLineInfoCallback() {
            @Override
            public void onUserInfo(UserLineInfoBean info) {
                // Held only when the user is already in a class (status "2") with a different
                // teacher. A user in teacher 15's class who applies to teacher 20 is held;
                // applying to 15 again, or having no class info, sends the application straight
                // on.
                if (info != null && info.getUserClass() != null
                        && STATUS_IN_CLASS.equals(info.getUserClass().getApplyStatus())
                        && !teacherId.equals(info.getUserClass().getTeacherId())) {
                    heldTeacherId = teacherId;
                    if (pendingListener != null) {
                        // Only true is ever passed to the pending listener in this class.
                        pendingListener.onPendingChanged(true);
                    }
                } else {
                    submitJoin(teacherId);
                }
            }

            @Override
            public void onError(String error) {
                // A failed class check sends nothing and leaves any held application as it was.
                if (resultListener != null) {
                    resultListener.onError(error);
                }
            }
        });
    }

    /**
     * Sends the application held by the last confirm; does nothing when none is held.
     */
    public void retryJoin() {
        if (heldTeacherId != null) {
            String teacherId = heldTeacherId;
            // Cleared before sending, so a second retryJoin sends nothing until another confirm
            // holds a new application.
            heldTeacherId = null;
            submitJoin(teacherId);
        }
    }

    private void submitJoin(String teacherId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("teacher_id", teacherId);
        // Concatenating with "" turns whatever getDefaultUser returns into the string the request
        // map needs.
        params.put("user_id", "" + MyApplication.getInstance().getDefaultUser());
        params.put("status", STATUS_APPLY);
        repository.joinClass(params, new OutsideClassRepository.JoinClassCallback() {
            @Override
            public void onJoinResult(JoinClassBean result) {
                if (resultListener != null) {
                    // The result code passed here is always 0; failures arrive through onError
                    // instead.
                    resultListener.onResult(0, result);
                }
                // joinWay is read when the result arrives, so it reflects the latest showFor call.
                if (joinWay == 0 && successListener != null) {
                    successListener.onSuccess();
                }
            }

            @Override
            public void onError(String error) {
                if (resultListener != null) {
                    resultListener.onError(error);
                }
            }
        });
    }

    public void setJoinResultListener(JoinResultListener listener) {
        this.resultListener = listener;
    }

    public void setJoinSuccessListener(JoinSuccessListener listener) {
        this.successListener = listener;
    }

    public void setPendingStateListener(PendingStateListener listener) {
        this.pendingListener = listener;
    }

    public interface JoinResultListener {
        void onResult(int resultCode, JoinClassBean bodyInfo);

        void onError(String bodyInfo);
    }

    public interface JoinSuccessListener {
        void onSuccess();
    }

    public interface PendingStateListener {
        void onPendingChanged(boolean isPending);
    }
}
