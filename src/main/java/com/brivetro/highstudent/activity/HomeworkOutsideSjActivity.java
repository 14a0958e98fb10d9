/*
 * Shows a two-column grid of paper packages for the paper type passed in the launching intent,
 * fetched through PaperApiManager. onCreate finds the views, reads the type and starts the
 * request, then wires both back controls to close the screen. A non-cancelable progress dialog is
 * shown before the request and dismissed in both the success and error callbacks. An empty or
 * failed result hides the grid and shows the empty layout instead.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.OutsideSjMoreAdapter;
import com.brivetro.highstudent.entity.ObtainTestPaperPackageBean;
import com.brivetro.highstudent.utils.PaperApiManager;

public class HomeworkOutsideSjActivity extends AppCompatActivity {
  private ImageView backButton;
  private LinearLayout backLayout;
  private RecyclerView packageRecycler;
  private OutsideSjMoreAdapter packageAdapter;
  /**
   * Read from the "type" intent extra, so it is null when the extra is absent, and passed
   * unchanged to getPaperPackage.
   */
  private String paperType;
  /**
   * Created lazily on first show and then reused; because it is non-cancelable, the user cannot
   * dismiss it while a request is pending.
   */
  private ProgressDialog progressDialog;
  private RelativeLayout emptyLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // initView must run before initData, because the request callbacks write to packageRecycler
    // and emptyLayout.
    setContentView(R.layout.acrivity_homework_outside_sj);
    initView();
    initData();
    bindListeners();
  }

  private void initView() {
    backButton = findViewById(R.id.img_back);
    backLayout = findViewById(R.id.line_back);
    packageRecycler = findViewById(R.id.recycler_packageSj);
    emptyLayout = findViewById(R.id.layout_empty);
  }

  private void initData() {
    getSharedPreferences("packMessage", MODE_PRIVATE);
    paperType = getIntent().getStringExtra("type");
    loadPackages();
  }

  private void bindListeners() {
    backButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        finish();
      }
    });
    backLayout.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   * Builds the dialog only once; a call made when the dialog already exists changes nothing.
   */
  private void initProgressDialog() {
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(this);
      progressDialog.setTitle("");
      progressDialog.setMessage("数据加载中！");
      progressDialog.setCancelable(false);
    }
  }

  private void showProgressDialog() {
    if (progressDialog == null) {
      initProgressDialog();
    }
    // The isShowing check keeps a second call from showing the same dialog again.
    if (!progressDialog.isShowing()) {
      progressDialog.show();
    }
  }

  private void loadPackages() {
    showProgressDialog();
    // Every callback path ends by hiding the progress dialog, so the non-cancelable dialog cannot
    // stay on screen after the request ends.
    new PaperApiManager(this).getPaperPackage(paperType, 0, new PaperApiManager.PaperPackageCallback() {
      public void onSuccess(ObtainTestPaperPackageBean bean) {
        // A null bean, a null package list and an empty list all lead to the same empty state.
        if (bean == null || bean.getPackageList() == null || bean.getPackageList().size() <= 0) {
          packageRecycler.setVisibility(View.GONE);
          emptyLayout.setVisibility(View.VISIBLE);
        } else {
          packageAdapter = new OutsideSjMoreAdapter(HomeworkOutsideSjActivity.this, bean.getPackageList());
          packageRecycler.setAdapter(packageAdapter);
          // Two spans per row, so for example 5 packages fill three rows, with a single cell in
          // the last row.
          GridLayoutManager manager = new GridLayoutManager(HomeworkOutsideSjActivity.this, 2);
          LinearLayoutManager linearLayoutManager = new LinearLayoutManager(HomeworkOutsideSjActivity.this);
          linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
          packageRecycler.setLayoutManager(manager);
          packageRecycler.setVisibility(View.VISIBLE);
        }
        hideProgressDialog();
      }

      public void onError(String message) {
        packageRecycler.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        hideProgressDialog();
        // The toast shows the error message exactly as PaperApiManager passed it.
        Toast.makeText(HomeworkOutsideSjActivity.this, message, Toast.LENGTH_LONG).show();
      }
    });
  }

  /**
   * The null check covers a hide that runs before any dialog was built, and isShowing avoids
   * dismissing a dialog that is not shown.
   */
  private void hideProgressDialog() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }
}
