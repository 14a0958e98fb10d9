/*
 * Shows a WebView under a title bar; tapping the title layout opens a popup at the right edge that
 * lists knowledge entries. initPopup inflates the popup, sizes its list to the root height minus
 * the header and bottom bars, fills it with eight identical sample entries and attaches
 * KnowledgeAdapter2. It runs once from initData and again on each tap, so each showing gets a new
 * popup measured at that moment. Dismissing the popup resets the window alpha to 1.
 */
package com.brivetro.highstudent.activity;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.KnowledgeAdapter2;
import com.brivetro.highstudent.entity.KnowledgeList;

import java.util.ArrayList;

public class ListenLongDialogueJDXLActivity extends AppCompatActivity {
  private WebView webView;
  private LinearLayout popupLayout;
  private View popupView;
  private PopupWindow popupWindow;
  private Button backButton;
  private TextView titleText;
  private ArrayList<KnowledgeList> knowledgeList;
  private KnowledgeAdapter2 knowledgeAdapter;

  private void initData() {
    // Runs during onCreate, before the first layout pass, when View.getHeight normally returns 0;
    // a tap rebuilds the popup with measured heights.
    initPopup();
  }

  private void initView() {
    webView = findViewById(R.id.longinfo_webview);
    TextView knowledgeText = findViewById(R.id.activity_listen_long_dialogue_details_knowledge);
    TextView analyzeText = findViewById(R.id.activity_listen_long_dialogue_details_analyze);
    titleText = findViewById(R.id.longinfo_titletxt);
    popupLayout = findViewById(R.id.longinfo_titlelayout);
    backButton = findViewById(R.id.btn_back);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    titleText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    });
    popupLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Rebuilds the popup and its list height from the current view sizes before showing it.
        initPopup();
        findViewById(R.id.longinfo_head).getHeight();
        // Placed at the right edge of the root view, centered vertically, with no offset.
        popupWindow.showAtLocation((View) findViewById(R.id.longinfo_root), Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 0);
      }
    });
  }

  private void initPopup() {
    popupView = LayoutInflater.from(this).inflate(R.layout.dialog_knowledge_list, null);
    // Focusable, so the popup takes touch input while it is shown; with a background set and
    // outside touches enabled, touching outside closes it.
    popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
    ColorDrawable dw = new ColorDrawable(Color.WHITE);
    popupWindow.setBackgroundDrawable(dw);
    popupWindow.setOutsideTouchable(true);
    ListView lvDialog = popupView.findViewById(R.id.dialog_knowledge_lv);
    ViewGroup.LayoutParams lp = lvDialog.getLayoutParams();
    webView.getLayoutParams();
    findViewById(R.id.longinfo_root).getLayoutParams();
    // The list fills the space between the header and the bottom bar; for example, a 1800 px root
    // with a 150 px header and a 120 px bottom bar gives a 1530 px list.
    lp.height = findViewById(R.id.longinfo_root).getHeight() - findViewById(R.id.longinfo_head).getHeight() - findViewById(R.id.longinfo_bottom).getHeight();
    lvDialog.setLayoutParams(lp);

    knowledgeList = new ArrayList<KnowledgeList>();
    // Fills eight entries that all have the same word, attribute and translation.
    for (int i = 0; i < 8; i++) {
      KnowledgeList knowledge = new KnowledgeList();
      knowledge.setKnowledge("add v.添加");
      knowledge.setKnowledge_attribute("v.");
      knowledge.setKnowledge_translate("添加");
      knowledgeList.add(knowledge);
    }
    knowledgeAdapter = new KnowledgeAdapter2(knowledgeList, this);
    lvDialog.setAdapter(knowledgeAdapter);
    // 关闭时恢复窗口透明度
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

      @Override
      public void onDismiss() {
        // Writes the window attributes back so the alpha change takes effect.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
        popupWindow.dismiss();
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before initView and initPopup, which look up its views by id.
    setContentView(R.layout.activity_listen_long_dialogue_jd_x_l);
    initView();
    initData();
  }
}
