/*
 * Shows an exam screen whose child content depends on two saved selections, an exam type and a
 * division, plus a quoted, comma-joined list of grade ids. When the view is created, initData
 * reads these values from SpHelper, applying defaults and a course-access override, and writes
 * them into two labels. It then calls showExamContent, which places the matching child fragment
 * into R.id.frame_layout. Tapping ll_window opens an ExaminationPopupWindow; on confirm,
 * refreshLabels re-reads the saved values and showExamContent swaps the child again, so the fields
 * those methods share must be refreshed before the content is chosen. The header also shows the
 * user's picture, and the back button asks the hosting MainActivity to refresh its messages.
 */
package com.brivetro.highstudent.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.MainActivity;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.entity.GradeInfo;
import com.brivetro.highstudent.entity.UserDetailInfoBean;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.CourseAuthHelper;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.StorageUtils;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.UserStatusManager;
import com.brivetro.highstudent.view.ExaminationPopupWindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FragmentExamination extends Fragment
{
    /**
     * Set in onAttach by a cast, so attaching this fragment to any host other than MainActivity
     * throws ClassCastException; onViewCreated and the back listener both call into it.
     */
    private MainActivity mContext;
    private FragmentQuestionwyt fgQuestion;
    private FragmentExaminationPackage fgExaminationPackage;
    private Bundle bundle;
    private TextView backButton;
    private ImageView ivxuanzhe;
    private ImageView iv_head;
    private TextView tv_grade;
    private TextView examWindowType;
    private TextView examWindowDivide;

    private List<String> gradeIdList;
    /**
     * Grade ids as single-quoted values joined by commas, for example [3, 4] becomes "'3','4'"; it
     * is passed as the "GradeId" argument to package fragments and is left unchanged whenever the
     * source list is empty.
     */
    private String gradeIds;
    /**
     * The current exam type and division as plain strings; showExamContent branches only on these
     * two fields, so they must be set before it runs.
     */
    private String examWindowType1;
    private String examWindowDivide1;
    private SpHelper spHelper;
    private LinearLayout ll_window;

    /**
     * Must run before initData, which writes straight into these views; note that the type label
     * is tv_book_version, the division label is tv_grade, and the tv_grade field holds tv_grade1.
     */
    private void bindViews(View view) {
        examWindowType = view.findViewById(R.id.tv_book_version);
        examWindowDivide = view.findViewById(R.id.tv_grade);
        ivxuanzhe = view.findViewById(R.id.iv_xuanzhe);
        RelativeLayout rl_later = view.findViewById(R.id.ll_later);
        iv_head = view.findViewById(R.id.iv_head);
        tv_grade = view.findViewById(R.id.tv_grade1);
        ll_window = view.findViewById(R.id.ll_window);
        backButton = view.findViewById(R.id.btn_back);
    }

    /**
     * Re-reads the three saved values after the popup confirms, without initData's defaults or
     * course-access override, and expects "examGradeId" to hold a JSON array of integers.
     */
    private void refreshLabels() {
        examWindowType1 = spHelper.getString("examWindowType");
        examWindowDivide1 = spHelper.getString("examWindowDivide");
        String gradeId = spHelper.getString("examGradeId");
        List<Integer> gradeList = new Gson().fromJson(gradeId, new TypeToken<List<Integer>>() {
        }.getType());
        StringBuilder builder = new StringBuilder();
        // An empty array leaves gradeIds at its previous value, so package fragments keep
        // receiving the earlier grade selection.
        if (gradeList.size() > 0) {
            for (int i = 0; i < gradeList.size(); i++) {
                if (i == 0) {
                    builder.append("'");
                    builder.append(gradeList.get(i));
                    builder.append("'");
                } else {
                    builder.append(",");
                    builder.append("'");
                    builder.append(gradeList.get(i));
                    builder.append("'");
                }
            }
            gradeIds = builder.toString();
        }
        examWindowType.setText(examWindowType1);
        examWindowDivide.setText(examWindowDivide1);
    }

    /**
     * The file name is the last path segment of picUrl, for example ".../avatars/u1.png" gives
     * "u1.png"; once the download succeeds, the same name is decoded from the Resource/images/
     * folder under StorageUtils.getStoragePath(0L).
     */
    private void loadUserPicture(UserDetailInfoBean.UserInfo userInfo) {
        try {
            // A null user or URL, a failed download, or an exception while starting the download
            // all fall back to the default avatar.
            if (userInfo != null && userInfo.getPicUrl() != null) {
                List<String> imageNames = new ArrayList<>();
                String picUrl = userInfo.getPicUrl();
                String[] split = picUrl.split("/");
                imageNames.add(split[split.length - 1]);
                new TestResourceManager(getActivity()).downloadImages(picUrl, imageNames, new CallbackHolder.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        Bitmap bitmap = BitmapFactory
                                .decodeFile(StorageUtils.getStoragePath(0L) + "Resource/" + "images/" + split[split.length - 1]);
                        iv_head.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFail(String s) {
                        iv_head.setImageResource(R.mipmap.img_default_avatar);
                    }
                });
            } else {
                iv_head.setImageResource(R.mipmap.img_default_avatar);
            }
        } catch (Exception e) {
            iv_head.setImageResource(R.mipmap.img_default_avatar);
        }
    }

    /**
     * Four independent blocks cover "人机" and "笔试" crossed with the division; for a given pair at
     * most one of them replaces the child, and an unmatched pair commits an empty transaction,
     * leaving the current child in place.
     */
    private void showExamContent() {
        FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
        // Package branch: "同步模拟" maps to mode 0 and "拓展试卷" to mode 1, both with type "book_ts" and
        // the grade ids.
        if ("人机".equals(examWindowType1) && !"智能专项".equals(examWindowDivide1) && !"考纲学习".equals(examWindowDivide1)) {
            if ("同步模拟".equals(examWindowDivide1)) {
                fgExaminationPackage = new FragmentExaminationPackage();
                bundle = new Bundle();
                // The "人机" blocks tag their arguments with the key "Speak", while the "笔试" blocks
                // use "Written".
                bundle.putString("Speak", "synchronization");
                bundle.putString("GradeId", gradeIds);
                bundle.putString("type", "book_ts");
                bundle.putInt("mode", 0);
                fgExaminationPackage.setArguments(bundle);
            } else if ("拓展试卷".equals(examWindowDivide1)) {
                fgExaminationPackage = new FragmentExaminationPackage();
                bundle = new Bundle();
                bundle.putString("Speak", "extend");
                bundle.putString("GradeId", gradeIds);
                bundle.putString("type", "book_ts");
                bundle.putInt("mode", 1);
                fgExaminationPackage.setArguments(bundle);
            }
            if (fgExaminationPackage != null) {
                beginTransaction.replace(R.id.frame_layout, fgExaminationPackage);
            }
        }

        // Question branch: "考纲学习" opens FragmentKgxxQuestion with "Question" set to "Listen", and
        // "智能专项" opens FragmentQuestionwyt with single_type 2.
        if ("人机".equals(examWindowType1) && ("智能专项".equals(examWindowDivide1) || "考纲学习".equals(examWindowDivide1))) {
            if ("考纲学习".equals(examWindowDivide1)) {
                Fragment kgxxFragment = new FragmentKgxxQuestion();
                bundle = new Bundle();
                bundle.putString("Question", "Listen");
                kgxxFragment.setArguments(bundle);
                beginTransaction.replace(R.id.frame_layout, kgxxFragment);
            } else {
                fgQuestion = new FragmentQuestionwyt();
                bundle = new Bundle();
                bundle.putInt("single_type", 2);
                fgQuestion.setArguments(bundle);
                beginTransaction.replace(R.id.frame_layout, fgQuestion);
            }
        }

        // Same as the "人机" package branch, but with type "book_bs".
        if ("笔试".equals(examWindowType1) && !"智能专项".equals(examWindowDivide1) && !"考纲学习".equals(examWindowDivide1)) {
            if ("同步模拟".equals(examWindowDivide1)) {
                fgExaminationPackage = new FragmentExaminationPackage();
                bundle = new Bundle();
                bundle.putString("Written", "synchronization");
                bundle.putString("GradeId", gradeIds);
                bundle.putString("type", "book_bs");
                bundle.putInt("mode", 0);
                fgExaminationPackage.setArguments(bundle);
            } else if ("拓展试卷".equals(examWindowDivide1)) {
                fgExaminationPackage = new FragmentExaminationPackage();
                bundle = new Bundle();
                bundle.putString("Written", "extend");
                bundle.putString("GradeId", gradeIds);
                bundle.putString("type", "book_bs");
                bundle.putInt("mode", 1);
                fgExaminationPackage.setArguments(bundle);
            }
            if (fgExaminationPackage != null) {
                beginTransaction.replace(R.id.frame_layout, fgExaminationPackage);
            }
        }

        // Written counterpart of the question branch: "Written" for FragmentKgxxQuestion and
        // single_type 3 for FragmentQuestionwyt.
        if ("笔试".equals(examWindowType1) && ("智能专项".equals(examWindowDivide1) || "考纲学习".equals(examWindowDivide1))) {
            if ("考纲学习".equals(examWindowDivide1)) {
                Fragment kgxxFragment = new FragmentKgxxQuestion();
                bundle = new Bundle();
                bundle.putString("Question", "Written");
                kgxxFragment.setArguments(bundle);
                beginTransaction.replace(R.id.frame_layout, kgxxFragment);
            } else {
                fgQuestion = new FragmentQuestionwyt();
                bundle = new Bundle();
                bundle.putInt("single_type", 3);
                fgQuestion.setArguments(bundle);
                beginTransaction.replace(R.id.frame_layout, fgQuestion);
            }
        }
        // Committed once after all four checks, so only the last replace within this transaction
        // takes effect.
        beginTransaction.commit();
    }

    /**
     * Resolves the type (default "人机") and division (default "同步模拟"), builds gradeIds, then wires
     * the popup, shows content and loads the avatar.
     */
    private void initData() {
        spHelper = new SpHelper(getContext());
        gradeIdList = new ArrayList<>();
        if (spHelper.getString("examWindowType") != null) {
            examWindowType1 = spHelper.getString("examWindowType");
        } else {
            examWindowType1 = "人机";
        }
        if (spHelper.getString("examWindowDivide") != null) {
            examWindowDivide1 = spHelper.getString("examWindowDivide");
            // For "人机", a saved "智能专项" or "考纲学习" is overridden by course access: with
            // hasSpecialGradeAccess(1, ...) it becomes "考纲学习", otherwise "智能专项"; the override is
            // held only in the field and not saved back, so refreshLabels later sees the raw saved
            // value.
            if ((examWindowType1.equals("人机")) &&
                    (examWindowDivide1.equals("智能专项") || examWindowDivide1.equals("考纲学习"))) {
                boolean hasPremiumCourseAuth = CourseAuthHelper.hasSpecialGradeAccess(1,getContext());
                if (hasPremiumCourseAuth) {
                    examWindowDivide1 = "考纲学习";
                } else {
                    examWindowDivide1 = "智能专项";
                }
            }
        } else {
            examWindowDivide1 = "同步模拟";
        }
        // A saved "examGradeId" JSON array takes priority over grade lists derived from the saved
        // versionId.
        if (spHelper.getString("examGradeId") != null) {
            String gradeId = spHelper.getString("examGradeId");

            // 创建 GSON 实例和类型 TypeToken
            Gson gson = new Gson();
            Type gradeListType = new TypeToken<List<Integer>>() {}.getType();
            // 使用 GSON 解析 JSON 字符串
            List<Integer> gradeList = gson.fromJson(gradeId, gradeListType);
            StringBuilder builder = new StringBuilder();
            if (gradeList.size() > 0) {
                for (int i = 0; i < gradeList.size(); i++) {
                    if (i == 0) {
                        builder.append("'");
                        builder.append(gradeList.get(i));
                        builder.append("'");
                    } else {
                        builder.append(",");
                        builder.append("'");
                        builder.append(gradeList.get(i));
                        builder.append("'");
                    }
                }
                gradeIds = builder.toString();
            }
        } else {

            // Users without an active VIP course get grades from queryGradeIdsForVersion; VIP
            // users get them from getAppList.
            if (!CourseAuthHelper.hasActiveVipCourse(getContext(), MyApplication.getInstance().getDefaultUser())) {
                this.gradeIdList = CommonUtils.queryGradeIdsForVersion(spHelper.getString("versionId"));
            } else {
                this.gradeIdList = CommonUtils.getAppList(spHelper.getString("versionId"));
            }


            // If neither lookup yields grades, every grade known to the application is used; when
            // even that is null, the early return skips the labels, the popup listener, the child
            // content and the avatar.
            if (gradeIdList.size() == 0) {
                List<GradeInfo> gradeInfos = MyApplication.getInstance().getGrades();
                if (gradeInfos == null) {
                    Log.i("FragmentExamination", "没有查到年级信息");
                    return;
                }
                int size = gradeInfos.size();
                for (int i = 0; i < size; i++) {
                    gradeIdList.add(String.valueOf(gradeInfos.get(i).getGradeId()));
                }
            }
            StringBuilder builder = new StringBuilder();
            if (gradeIdList.size() > 0) {
                for (int i = 0; i < gradeIdList.size(); i++) {
                    if (i == 0) {
                        builder.append("'");
                        builder.append(gradeIdList.get(i));
                        builder.append("'");
                    } else {
                        builder.append(",");
                        builder.append("'");
                        builder.append(gradeIdList.get(i));
                        builder.append("'");
                    }
                }
                gradeIds = builder.toString();
            }
        }
        examWindowType.setText(examWindowType1);
        examWindowDivide.setText(examWindowDivide1);
        // The arrow icon switches to img_case while the popup is open and back to img_down on
        // confirm or dismiss.
        ll_window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivxuanzhe.setImageDrawable(getResources().getDrawable(R.mipmap.img_case));
                final ExaminationPopupWindow popupWindow = new ExaminationPopupWindow(getContext());
                popupWindow.show(view);
                popupWindow.setListener(new ExaminationPopupWindow.ExamWindowListener() {
                    @Override
                    public void onConfirm() {
                        // Guarded so that a popup that has already closed is not dismissed twice.
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        ivxuanzhe.setImageDrawable(getResources().getDrawable(R.mipmap.img_down));
                        // refreshLabels must run first, because showExamContent chooses its child
                        // from the fields that refreshLabels reloads.
                        refreshLabels();
                        showExamContent();
                    }

                    @Override
                    public void onDismiss() {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        ivxuanzhe.setImageDrawable(getResources().getDrawable(R.mipmap.img_down));
                    }
                });

            }
        });
        showExamContent();
        // A separate SpHelper over the "data" store, which shadows the field used above.
        SpHelper spHelper = new SpHelper(getContext(), "data");
        String username = spHelper.getString("username");
        // tv_grade is only ever made visible here; nothing in this class hides it again.
        if (UserStatusManager.hasAnyFlag()) {
            tv_grade.setVisibility(View.VISIBLE);
        }
        refreshUserPicture();
    }


    private void bindBackListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext != null) {
                    mContext.refreshMessages();
                }
            }
        });
    }

    /**
     * Public so that other code can reload the avatar, for example after the user's picture
     * changes.
     */
    public void refreshUserPicture() {
        loadUserPicture(MyApplication.getUserInfo(getActivity()));
    }


    /**
     * The cast to MainActivity ties this fragment to that activity.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_examination, container, false);
    }

    /**
     * Views are bound first because initData and bindBackListener both use them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initData();
        bindBackListener();
        mContext.initUItimateBar(3, "#ffffff");
    }
}
