/*
 * Shows the user's serial-bound courses in a list and links to the binding and instruction
 * screens. onCreate finds the views, starts the course request and attaches the click handlers.
 * The list is filled only when the request replies: each course bean is turned into an SnInfo, and
 * the result goes to a new adapter on a vertical LinearLayoutManager. A failed request shows the
 * server message in a long toast and leaves the list empty.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.SnInfoRvAdapter;
import com.brivetro.highstudent.entity.ProfileCourseListBean;
import com.brivetro.highstudent.entity.SnInfo;
import com.brivetro.highstudent.utils.SnCourseRemote;

import java.util.ArrayList;
import java.util.List;

public class SnInformationActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = SnInformationActivity.class.getName();

    private ImageView backButton;
    private TextView bindEntry;
    private RecyclerView courseList;
    private Button instructionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sn_information);
        this.initView();
        this.initData();
        this.bindListeners();
    }

    private void initData() {
        SnCourseRemote remote = new SnCourseRemote();
        // The layout manager and adapter are attached inside the success callback, so the
        // RecyclerView has neither until the reply arrives.
        remote.getProfileCourseList(this,new SnCourseRemote.ProfileCourseListCallback() {
            @Override
            public void onSuccess(ProfileCourseListBean profileCourseListBean) {
                List<SnInfo> courses = convertCourses(profileCourseListBean);
                SnInfoRvAdapter adapter = new SnInfoRvAdapter(SnInformationActivity.this, courses);
                courseList.setLayoutManager(new LinearLayoutManager(SnInformationActivity.this));
                courseList.setAdapter(adapter);
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(SnInformationActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void initView() {
        this.backButton = this.findViewById(R.id.iv_back);
        this.bindEntry = this.findViewById(R.id.tv_sn_profile_binding);
        this.courseList = this.findViewById(R.id.rv_sn_profile);
        this.instructionButton = this.findViewById(R.id.btn_sn_instruction);
    }

    /**
     * Returns null when the bean is null or its course list is null or empty. Otherwise it returns
     * one SnInfo per course, in the same order, copying the alias as the name along with pay
     * status, serial, start and end time, course type, status and term of validity.
     */
    private List<SnInfo> convertCourses(ProfileCourseListBean courseBeans){
        if(courseBeans == null){
           return null;
        }else {
            List<ProfileCourseListBean.coursesBean> courses = courseBeans.getCourses();
            if(courses == null || courses.size() <= 0){
                return null;
            }else {
                List<SnInfo> snInfos = new ArrayList<>();
                for(int index = 0; index < courses.size(); index++){
                    ProfileCourseListBean.coursesBean course = courses.get(index);
                    SnInfo snInfo = new SnInfo();
                    snInfo.setName(course.getAlias());
                    snInfo.setPayStatus(course.getPay_status());
                    snInfo.setSn(course.getSn());
                    snInfo.setStartTime(course.getStart_time());
                    snInfo.setEndTime(course.getEnd_time());
                    snInfo.setCourse_type(course.getCourse_type());
                    snInfo.setStatus(course.getStatus());
                    snInfo.setTermValidity(course.getTerm_of_validity());
                    snInfos.add(snInfo);
                }
                return snInfos;
            }
        }
    }
    private void bindListeners() {
        this.backButton.setOnClickListener(this);
        this.bindEntry.setOnClickListener(this);
        this.instructionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_sn_profile_binding:
                view.setClickable(false);
                // SnBoundActivity.launch opens the binding screen with no extras.
                SnBoundActivity.launch(this);
                view.setClickable(true);
                break;
            case R.id.btn_sn_instruction:
                // This case has no break and falls into default, which only breaks.
                Intent intent = new Intent(SnInformationActivity.this, SnInstructionActivity.class);
                startActivity(intent);
            default:
                break;
        }
    }
}
