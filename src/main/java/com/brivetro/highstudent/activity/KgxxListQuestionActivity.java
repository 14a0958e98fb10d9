/*
 * Lists syllabus tests for a type id and opens either a practice-detail page or a test page for a
 * chosen row. On each onResume the activity rereads the intent; only when testMode is 17 does it
 * ask ReportDataRepository for the list, and a successful load replaces questionList and rebuilds
 * the adapter. Row buttons call presenter.loadPaperListByClass with mode 1 for start or 2 for
 * detail, plus the row position. The results arrive in showPracticeTestPage, which checks the auth
 * status first. Mode 1 then reads the first score and opens PaperPracticeDetailActivity; mode 2
 * loads the test resources through TestResourceManager and then opens TestActivity.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.SyllabusTestAdapter;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.SyllabusTestByMainTypeListBean;
import com.brivetro.highstudent.entity.WytPaperListBean;
import com.brivetro.highstudent.utils.ReportDataRepository;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.CallbackHolder.DownloadCallback;
import com.brivetro.highstudent.utils.mvp.BaseMvpActivity;
import com.brivetro.highstudent.utils.mvp.contract.PaperListContract;
import com.brivetro.highstudent.utils.mvp.contract.PaperListView;
import com.brivetro.highstudent.utils.mvp.presenter.WytPaperListPresenter;

import java.util.ArrayList;
import java.util.List;

public class KgxxListQuestionActivity extends BaseMvpActivity<PaperListView, PaperListContract>
    implements View.OnClickListener, PaperListView {
  /**
   * Cleared and given the chosen row's test id in mode 2.
   */
  private List<String> arrayList;
  private Intent intent;
  private ImageView back;
  /**
   * Defaults to -1 when the extra is missing, and any value other than 17 skips loading.
   */
  private int testMode;
  private ListView listView;
  private String typeId;
  /**
   * A field rather than a local: it is set only when the first child's first score is non-empty,
   * and otherwise keeps its earlier value.
   */
  private String score;
  private SyllabusTestAdapter questionAdapter;
  private List<SyllabusTestByMainTypeListBean.kgByMainTypeListBean> questionList;
  private ExpiredContentHelper authGuard;

  @Override
  public int getLayoutId() {
    return R.layout.activity_kgxx_list_question;
  }

  private void initData() {
    intent = getIntent();
    arrayList = new ArrayList<>();
    testMode = intent.getIntExtra("testMode", -1);
    loadTypeIfNeeded();
  }

  private void loadTypeIfNeeded() {
    if (testMode == 17) {
      typeId = intent.getStringExtra("typeId");
      loadQuestions(typeId);
    }
  }

  private void loadQuestions(String typeId) {
    // The list is created once and then reused, and every successful load clears and refills it in
    // place.
    if (questionList == null) {
      questionList = new ArrayList<>();
    }
    ReportDataRepository repository = new ReportDataRepository(this);
    repository.getSyllabusTestReport(typeId, new ReportDataRepository.SyllabusReportCallback() {
      @Override
      public void onSyllabusReportLoaded(SyllabusTestByMainTypeListBean bean) {
        // A null bean or null list leaves the previous rows in place; the error and finished
        // callbacks do nothing.
        if (bean != null && bean.getList() != null) {
          questionList.clear();
          questionList.addAll(bean.getList());
          setupAdapter();
        }
      }

      @Override
      public void onError(String errorMessage) {
      }

      @Override
      public void onFinished() {
      }
    });
  }

  @Override
  public void initView2() {
    back = findViewById(R.id.img_back);
    listView = findViewById(R.id.listView);
  }

  private void bindListeners() {
    back.setOnClickListener(this);
  }

  private void setupAdapter() {
    questionAdapter = new SyllabusTestAdapter(this, questionList);
    listView.setAdapter(questionAdapter);
    // Both actions pass the row's test id and position, so showPracticeTestPage can look up the
    // same row; they differ only in the mode, 1 or 2.
    questionAdapter.setOnTestActionListener(new SyllabusTestAdapter.OnTestActionListener() {
      @Override
      public void onStartClick(int position) {
        presenter.loadPaperListByClass("121", questionList.get(position).getTestId(), "0", 1, position,
            null, null);
      }

      @Override
      public void onDetailClick(int position) {
        presenter.loadPaperListByClass("121", questionList.get(position).getTestId(), "0", 2, position,
            null, null);
      }
    });
  }

  @Override
  public void initData2() {
    authGuard = new ExpiredContentHelper(this);
    bindListeners();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.img_back:
        finish();
        break;
    }
  }

  @Override
  public void showPracticeTestPage(PracticeTestsBean testsBean, int mode, int position) {
    try {
      // Any auth status other than 1 hands off to authGuard and stops. An exception from a null
      // info or auth object is printed, and control then reaches the test checks below.
      if (testsBean.getInfo().getAuth().getStatus() != 1) {
        authGuard.handleResourceCheck(1);
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // At least one parent test is required; otherwise the method falls through to the toast, which
    // says no matching test exists.
    if (testsBean.getInfo() != null && testsBean.getInfo().getTests() != null
        && testsBean.getInfo().getTests().getTestParentList() != null
        && testsBean.getInfo().getTests().getTestParentList().size() > 0) {
      if (mode == 1) {
        // Walks to the first parent, its first child and that child's first score; for example, a
        // score list ["5"] sets score to "5".
        if (testsBean != null && testsBean.getInfo() != null && testsBean.getInfo().getTests() != null
            && testsBean.getInfo().getTests() != null && testsBean.getInfo().getTests().getTestParentList() != null
            && testsBean.getInfo().getTests().getTestParentList().size() > 0 && testsBean.getInfo().getTests().getTestParentList().get(0).getTestChildList() != null
            && testsBean.getInfo().getTests().getTestParentList().get(0).getTestChildList().size() > 0 && testsBean.getInfo().getTests().getTestParentList().get(0).getTestChildList().get(0).getScore() != null
            && testsBean.getInfo().getTests().getTestParentList().get(0).getTestChildList().get(0).getScore().size() > 0
            && !TextUtils.isEmpty(testsBean.getInfo().getTests().getTestParentList().get(0).getTestChildList().get(0).getScore().get(0))) {
          score = testsBean.getInfo().getTests().getTestParentList().get(0).getTestChildList().get(0).getScore()
              .get(0);
        }
        PaperPracticeDetailActivity.launch(this, questionList.get(position).getTestId(), "3", "0", "2", testsBean,
            questionList.get(position).getTitle(), score);
      } else if (mode == 2) {
        arrayList.clear();
        arrayList.add(questionList.get(position).getTestId());
        // TestActivity opens only after the resources load successfully; a failure has no visible
        // effect.
        new TestResourceManager(this).loadResourcesFromBean(testsBean, new DownloadCallback() {
          @Override
          public void onSuccess() {
            TestActivity.startActivityForKGXX(KgxxListQuestionActivity.this, questionList.get(position).getTestId(), testsBean,
                questionList.get(position).getTitle());
          }

          @Override
          public void onFail(String error) {

          }
        });
      }
      // Once any tests exist, this return skips the toast for every mode, including values other
      // than 1 and 2.
      return;
    }
    Toast.makeText(KgxxListQuestionActivity.this, "没有对应试题", Toast.LENGTH_SHORT).show();

  }

  @Override
  public void showPaperList(List<WytPaperListBean.PapersBean> papers) {

  }

  @Override
  public PaperListContract createPresenter() {
    return new WytPaperListPresenter(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Calling initData here reloads the list each time the user comes back to this screen, such as
    // on returning from a test page, while notifyDataSetChanged first redraws the current adapter.
    initData();
    if (questionAdapter != null) {
      questionAdapter.notifyDataSetChanged();
    }
  }
}
