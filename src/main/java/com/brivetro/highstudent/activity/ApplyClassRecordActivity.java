/*
 * Shows the user's class-application records as a list grouped by apply time, and lets the user
 * withdraw an application or leave a class after a confirmation dialog. reloadAll increments a
 * generation counter, clears classInfos and starts two asynchronous loads: the user's own class (a
 * type-1 item, kept only for status 1 or 3) and outside applications plus refusals (type-2 items).
 * Each callback compares its captured generation with reloadGeneration, so replies from an older
 * reload are dropped. Each callback then calls refreshGroupedList, which rebuilds the displayed
 * list with one header item per apply time. Adapter actions reach onItemAction, which opens the
 * dialog, and every successful server action ends in reloadAll.
 */
package com.brivetro.highstudent.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.ClassOutsideAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.ClassApplyDao;
import com.brivetro.highstudent.entity.ClassApplyBean;
import com.brivetro.highstudent.entity.ClassInfo;
import com.brivetro.highstudent.entity.ClassOutsideBean;
import com.brivetro.highstudent.entity.LeaveClassBean;
import com.brivetro.highstudent.entity.UserLineInfoBean;
import com.brivetro.highstudent.utils.OutsideClassRepository;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyClassRecordActivity extends BaseActivity implements ClassOutsideAdapter.OnClassItemActionListener, View.OnClickListener {

    private static final String TAG = ApplyClassRecordActivity.class.getName();
    private Context context;

    private OutsideClassRepository classDataRepository;

    /**
     * Display list handed to the adapter in initData. refreshGroupedList clears and refills this
     * same instance and never assigns a new list to the field.
     */
    private List<ClassInfo> classList = new ArrayList<>();
    private Map<String, List<ClassInfo>> groupedClasses = new HashMap<>();
    private ClassOutsideAdapter adapter;

    /**
     * Items gathered for the current reload from both loaders. Only reloadAll clears it, so both
     * callbacks append to the same list.
     */
    private List<ClassInfo> classInfos = new ArrayList<>();
    /**
     * Scratch list for outside records, cleared before each fill in loadOutsideRecords.
     */
    private List<ClassApplyBean> applyBeans = new ArrayList<>();

    /**
     * Set from the first ts_class_apply entry returned by leaveClass in submitStatusChange.
     */
    private int currentStatus;
    /**
     * Incremented by each reloadAll. Callbacks capture it at request time and ignore their reply
     * if it has changed since.
     */
    private int reloadGeneration;
    private ClassApplyDao classApplyManager;

    private ActionDialogBuilder confirmDialog;


    private ImageView backButton;
    private RecyclerView recyclerView;


    /**
     * Turns the user's own class into a ClassApplyBean and a type-1 ClassInfo, then triggers a
     * regroup whether or not an item was added.
     */
    private void loadUserClassInfo() {
        final int generation = reloadGeneration;
        classDataRepository.getUserOnlineInfo(new OutsideClassRepository.UserLineInfoCallback() {

            @Override
            public void onUserInfo(UserLineInfoBean bean) {
                // A reply from an earlier reload arriving after classInfos was cleared would
                // otherwise add its item into the newer list.
                if (generation != reloadGeneration) return;

                // With no class there is nothing to add, but the list is still regrouped so the
                // outside records already loaded are shown.
                if (bean == null || bean.getUserClass() == null) {
                    adapter.notifyDataSetChanged();
                    refreshGroupedList();
                    return;
                }

                // Integer.valueOf throws NumberFormatException on a non-numeric teacher id or
                // status. The catch then skips this item, and the regroup below still runs.
                try {
                    // The apply time is also the record's group key (apply_time_diff).
                    ClassApplyBean applyBean = new ClassApplyBean(bean.getUserClass().getApplyTime());
                    applyBean.setApply_time(bean.getUserClass().getApplyTime());
                    applyBean.setTeacher_id(Integer.valueOf(bean.getUserClass().getTeacherId()));
                    applyBean.setSchool_name(bean.getUserClass().getSname());
                    applyBean.setClass_name(bean.getUserClass().getCname());
                    applyBean.setStatus(Integer.valueOf(bean.getUserClass().getApplyStatus()));

                    ClassInfo classInfo = new ClassInfo(applyBean, 1);
                    // Only statuses 1 and 3 produce a list entry. Any other status leaves the
                    // user's class out of the records.
                    if (applyBean.getStatus() == 1 || applyBean.getStatus() == 3) {
                        classInfos.add(classInfo);

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                refreshGroupedList();
            }


            @Override
            public void onError(String errorMsg) {
                if (generation != reloadGeneration) return;
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                adapter.notifyDataSetChanged();
                refreshGroupedList();
            }
        });
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    /**
     * Posts teacher_id, user_id and the status to leaveClass. The returned applies are saved
     * locally through ClassApplyDao, and reloadAll runs after the save in both its success and
     * failure callbacks. The dialog calls this with status 4.
     */
    private void submitStatusChange(final int status, final String teacherID) {
        Map<String, String> params = new HashMap<>();

        params.put("teacher_id", teacherID);
        // Appending "" turns the default user value into its string form for the parameter map.
        params.put("user_id", MyApplication.getInstance().getDefaultUser() + "");
        params.put("status", String.valueOf(status));

        classDataRepository.leaveClass(params, new OutsideClassRepository.LeaveClassCallback() {
            @Override
            public void onLeaveResult(LeaveClassBean bean) {
                if (context == null) return;
                // Only the first returned apply record is read for the status.
                if (bean.getTs_class_apply() != null && bean.getTs_class_apply().size() > 0) {
                    currentStatus = bean.getTs_class_apply().get(0).getStatus();
                }
                classApplyManager.saveLeaveApplies(bean, new ClassApplyDao.ApplyCallback() {
                    @Override
                    public void onSuccess() {
                        if (context != null) reloadAll();
                    }

                    @Override
                    public void onFailure() {
                        reloadAll();
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                if (context == null) return;
                Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Server-side leave for a class that is not the user's own class record. A success toast is
     * followed by a full reload, and a failure only shows the server message.
     */
    private void quitClass(String teacherID) {
        classDataRepository.leaveOutsideClass(teacherID, new OutsideClassRepository.LeaveOutsideCallback() {
            @Override
            public void onFail(int status, String msg) {
                Toast.makeText(ApplyClassRecordActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                Toast.makeText(ApplyClassRecordActivity.this, "退班成功！", Toast.LENGTH_SHORT).show();
                reloadAll();
            }
        });
    }

    /**
     * Revokes the application on the server and then resets the local apply status for this user
     * and teacher. reloadAll runs after the local reset whether that reset succeeds or fails.
     */
    private void cancelAndRemoveRecord(final String teacherID) {
        classDataRepository.revokeClass(teacherID, new OutsideClassRepository.RevokeClassCallback() {
            @Override
            public void onError(String errorMsg) {
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                Toast.makeText(context, "撤销申请成功！", Toast.LENGTH_SHORT).show();
                if (context == null) return;
                classApplyManager.resetApplyStatus(String.valueOf(MyApplication.getInstance().getDefaultUser()), teacherID, new ClassApplyDao.ApplyCallback() {
                    @Override
                    public void onSuccess() {
                        if (context != null) reloadAll();
                    }

                    @Override
                    public void onFailure() {
                        reloadAll();
                    }
                });
            }
        });
    }

    /**
     * Withdraws an application through cancelApply, and on success shows a toast and reloads.
     * Unlike cancelAndRemoveRecord, no local record is touched.
     */
    private void cancelApply(String teacherID) {
        classDataRepository.cancelApply(teacherID, new OutsideClassRepository.CancelApplyCallback() {
            @Override
            public void onError(String errorMsg) {
                Toast.makeText(ApplyClassRecordActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                Toast.makeText(ApplyClassRecordActivity.this, "撤销申请成功！", Toast.LENGTH_SHORT).show();
                reloadAll();
            }
        });
    }


    /**
     * Rebuilds classList from classInfos. Example: apply times "5", "12", "12" for items a, b, c
     * group as {"12":[b,c], "5":[a]} and flatten to [header "12", b, c, header "5", a].
     */
    private void refreshGroupedList() {
        groupedClasses = groupByApplyTime(classInfos);

        classList.clear();

        List<Map.Entry<String, List<ClassInfo>>> sortedEntries = new ArrayList<Map.Entry<String, List<ClassInfo>>>(
                groupedClasses.entrySet());
        Collections.sort(sortedEntries,
                new Comparator<Map.Entry<String, List<ClassInfo>>>() {

                    @Override
                    public int compare(Map.Entry<String, List<ClassInfo>> o1,
                                       Map.Entry<String, List<ClassInfo>> o2) {

                        // Descending numeric order: a longer key is larger, equal lengths
                        // compare as text, so keys "2" and "10" come out as "10", "2".
                        if (o1.getKey().length() != o2.getKey().length()) {
                            return o2.getKey().length() - o1.getKey().length();
                        }
                        return o2.getKey().compareTo(o1.getKey());
                    }
                });

        for (Map.Entry<String, List<ClassInfo>> entry : sortedEntries) {
            // A header is a ClassApplyBean built only from the group key, wrapped as view type 3,
            // which the adapter receives alongside types 1 and 2.
            ClassApplyBean bean = new ClassApplyBean(entry.getKey());
            ClassInfo classInfo = new ClassInfo(bean, 3);
            classList.add(classInfo);
            // Within a group, items keep classInfos order, which depends on which loader answered
            // first.
            classList.addAll(entry.getValue());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The repository, DAO and adapter must exist before reloadAll, because the load callbacks call
     * adapter.notifyDataSetChanged and refreshGroupedList.
     */
    private void initData() {
        classDataRepository = new OutsideClassRepository(this);
        classApplyManager = new ClassApplyDao(this);
        adapter = new ClassOutsideAdapter(context, classList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        reloadAll();

    }

    private void initView() {
        backButton = findViewById(R.id.iv_class_record_back);
        recyclerView = findViewById(R.id.rv);
    }

    /**
     * The counter is bumped before clearing so any reply still pending from the previous call is
     * ignored. Both loads run at once, so the list may show one source before the other arrives.
     */
    private void reloadAll() {
        reloadGeneration++;
        classInfos.clear();
        loadUserClassInfo();
        loadOutsideRecords();
    }

    /**
     * Adds pending applications and then refusals as type-2 items, and regroups even on a null
     * bean or an error so the user's own class still appears.
     */
    private void loadOutsideRecords() {
        final int generation = reloadGeneration;
        classDataRepository.getOutsideApplys(new OutsideClassRepository.OutsideClassCallback() {
            @Override
            public void onApplysLoaded(ClassOutsideBean bean) {
                if (generation != reloadGeneration) return;

                if (bean != null) {
                    applyBeans.clear();
                    applyBeans.addAll(bean.getApplys());
                    applyBeans.addAll(bean.getRefuses());
                    for (ClassApplyBean cab : applyBeans) {
                        ClassInfo classInfo = new ClassInfo(cab, 2);
                        classInfos.add(classInfo);
                    }
                }

                refreshGroupedList();
            }

            @Override
            public void onError(String errorMsg) {
                if (generation != reloadGeneration) return;
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                refreshGroupedList();
            }
        });
    }

    /**
     * Buckets items by getApply_time_diff, the key the ClassApplyBean constructor takes. HashMap
     * order is unspecified, so refreshGroupedList sorts the keys afterwards.
     */
    private Map<String, List<ClassInfo>> groupByApplyTime(
            List<ClassInfo> classInfos) {

        Map<String, List<ClassInfo>> groupedClassesByDate = new HashMap<>();

        for (ClassInfo classInfo : classInfos) {
            if (groupedClassesByDate.containsKey(classInfo.getBean().getApply_time_diff())) {
                groupedClassesByDate.get(classInfo.getBean().getApply_time_diff()).add(classInfo);
            } else {
                List<ClassInfo> newList = new ArrayList<>();
                newList.add(classInfo);
                groupedClassesByDate.put(classInfo.getBean().getApply_time_diff(), newList);
            }
        }
        return groupedClassesByDate;
    }

    /**
     * outsideStatus 1 asks to withdraw an application; any other value asks to leave the class. On
     * confirm, the outsideStatus and type pair picks the call: (1, 1) is cancelAndRemoveRecord,
     * (1, other) is cancelApply, (other, 1) is submitStatusChange with status 4, and (other,
     * other) is quitClass. Type 1 is the value loadUserClassInfo gives the user's own class item.
     */
    public void showConfirmDialog(final int outsideStatus, final int type, final String teacherID) {
        if (context == null) return;
        SpannableStringBuilder message = new SpannableStringBuilder();
        String title;
        if (outsideStatus == 1) {
            title = "撤销加班";
            message.append("请确认是否选择撤销加班申请！");
        } else {
            title = "申请退出";
            message.append("退班后原有收到的作业数据可能会丢失，\n请确认是否选择退班！");

        }
        confirmDialog = new ActionDialogBuilder(context);
        confirmDialog.setTitle(title);
        confirmDialog.setMessage(message);
        confirmDialog.setNegativeText(context.getResources().getString(R.string.cancel));
        confirmDialog.setPositiveText(context.getResources().getString(R.string.confirm));
        confirmDialog.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {

                if (outsideStatus == 1) {
                    if (type == 1) {
                        cancelAndRemoveRecord(teacherID);
                    } else {
                        cancelApply(teacherID);
                    }
                } else {
                    if (type == 1) {

                        submitStatusChange(4, teacherID);

                    } else {


                        quitClass(teacherID);


                    }

                }

            }
        });
        confirmDialog.build();
        if (confirmDialog != null && !confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * Actions 1 and 2 become the dialog's outsideStatus, and the int id becomes the teacher id
     * string. Example: action 2, type 2, id 37 opens the leave dialog and, on confirm, calls
     * quitClass("37"). Other actions do nothing.
     */
    @Override
    public void onItemAction(int type, int goodName, int action, int id) {
        switch (action) {
            case 1:
                showConfirmDialog(action, type, String.valueOf(id));
                break;
            case 2:
                showConfirmDialog(action, type, String.valueOf(id));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_class_record_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * context must be set before initData, since the adapter and LinearLayoutManager receive it.
     * initView must run first so recyclerView is found.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_class_record);
        context = this;
        initView();
        initData();
        bindListeners();
    }
}
