/*
 * Screen with a WebView and a header whose knowledge button opens a popup list anchored to the
 * right centre of the root layout. showKnowledgePopup rebuilds the popup each time: it inflates
 * the layout, fills an adapter with eight locally built entries and sizes the list to the space
 * left between the header and the radio group. initData builds the popup once during creation so
 * popupWindow is never null, and each button tap rebuilds and shows it. Dismissing the popup
 * resets the window alpha to 1.
 */
package com.brivetro.highstudent.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.KnowledgeAdapter2;
import com.brivetro.highstudent.entity.KnowledgeList;

import java.util.ArrayList;

public class JDXLActivity extends AppCompatActivity {
  private TextView knowledgeButton;
  private Button backButton;
  private WebView webView;
  private TextView titleView;
  private View popupView;
  private ArrayList<KnowledgeList> knowledgeList;
  /**
   * Replaced by a new instance on every showKnowledgePopup call; the previous instance is not
   * kept.
   */
  private PopupWindow popupWindow;
  private KnowledgeAdapter2 knowledgeAdapter;

  /**
   * Runs during onCreate, before the first layout pass, when getHeight() returns 0 for every view;
   * the click handler rebuilds the popup after layout, so that later build gets measured heights.
   */
  private void initData() {
    showKnowledgePopup();
  }

  private void initView() {
    webView = findViewById(R.id.id_webview);
    TextView tv_title = findViewById(R.id.tv_title);
    TextView tv_question_desc = findViewById(R.id.tv_question_desc);
    titleView = findViewById(R.id.tv_locus_title);
    knowledgeButton = findViewById(R.id.tv_locus_knowledge);
    backButton = findViewById(R.id.btn_back);
    backButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        finish();
      }
    });
    titleView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
      }
    });
    // Rebuilds the popup on each tap so the list height follows the current view sizes, then shows
    // it at the right centre of the root layout with no offset.
    knowledgeButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        showKnowledgePopup();
        int webviewTop = findViewById(R.id.tv_head).getHeight();
        popupWindow.showAtLocation((View) findViewById(R.id.id_rl), Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
      }
    });
  }

  @TargetApi(3)
  private void showKnowledgePopup() {
    popupView = LayoutInflater.from(this).inflate(R.layout.knowledgepoint_popup, null);
    // The last argument makes the popup focusable; together with the background drawable and
    // setOutsideTouchable, this lets the popup take touches and close when the user taps outside
    // it.
    popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, true);
    ColorDrawable dw = new ColorDrawable(Color.WHITE);
    popupWindow.setBackgroundDrawable(dw);
    popupWindow.setOutsideTouchable(true);
    ListView mListView = popupView.findViewById(R.id.lv_knowledge);
    ViewGroup.LayoutParams listParams = mListView.getLayoutParams();
    ViewGroup.LayoutParams layoutParams2 = webView.getLayoutParams();
    ViewGroup.LayoutParams layoutParams3 = findViewById(R.id.id_rl).getLayoutParams();
    // List height equals the root height minus the header and radio-group heights; for example
    // 1920 − 150 − 120 gives 1650 px.
    listParams.height = findViewById(R.id.id_rl).getHeight() - findViewById(R.id.tv_head).getHeight() - findViewById(R.id.id_rb_group).getHeight();
    mListView.setLayoutParams(listParams);
    knowledgeList = new ArrayList<KnowledgeList>();
    for (int i = 0; i < 8; i++) {
      KnowledgeList knowledge = new KnowledgeList();
      knowledge.setKnowledge("");
      knowledge.setKnowledge_attribute("");
      knowledge.setKnowledge_translate("");
      knowledgeList.add(knowledge);
    }
    knowledgeAdapter = new KnowledgeAdapter2(knowledgeList, this);
    mListView.setAdapter(knowledgeAdapter);
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      public void onDismiss() {
        // Restores the window to full opacity when the popup closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
        popupWindow.dismiss();
      }
    });
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_jdxl);
    // initView runs before initData, because showKnowledgePopup reads webView's layout params.
    initView();
    initData();
  }
}
