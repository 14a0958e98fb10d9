package com.brivetro.highstudent.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetro.highstudent.utils.ScreenUtils;

import java.util.List;

/**
 * Popup of the wrong-question practice. The mode picks the text and buttons; a tap reports the
 * mode, the popup number and the button (1 or 2) to the OnReturnListener. Mode 1 shows the rules
 * of the practice named by the message, mode 2 the round's statistics (minutes, practice count,
 * questions mastered), mode 3 the end of all targets, modes 4 and 7 a question with the given
 * message.
 */
public class QuestionDialog extends PopupWindow {
    private View anchor;

    public QuestionDialog(View anchor, final int mode, final int popupNumber, Context context,
                          final OnReturnListener listener, String title, String message, List<String> data) {
        super(context);
        this.anchor = anchor;
        String text;
        String firstButton;
        String secondButton = null;
        switch (mode) {
            case 1:
                title = TextUtils.isEmpty(title) ? "规则" : title;
                // For the rules the message names the practice: "jusha" (wrong-question kill) or
                // the question-bank loop.
                text = "jusha".equals(message)
                        ? "每道错题会混在干扰题中出现，第一次出现就答对即狙杀成功；做错三道干扰题则本题狙杀失败。"
                        : "题目会循环出现，做完一轮后打乱顺序开始下一轮。";
                firstButton = "知道了";
                break;
            case 2:
                text = "本次用时：" + item(data, 0) + "分钟\n练习题数：" + item(data, 1) + "\n狙杀成功：" + item(data, 2);
                firstButton = "确定";
                break;
            case 3:
                text = "本轮错题已全部完成";
                firstButton = "继续";
                secondButton = "退出";
                break;
            case 7:
                text = message;
                firstButton = "退出";
                secondButton = "继续";
                break;
            default:
                text = message;
                firstButton = "继续";
                secondButton = "退出";
                break;
        }
        int padding = ScreenUtils.dpToPx(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, 0);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(16);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);
        }
        TextView messageView = new TextView(context);
        messageView.setText(text);
        messageView.setPadding(0, padding, 0, padding);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        root.addView(buttons);
        addButton(buttons, firstButton, 1, mode, popupNumber, listener);
        if (secondButton != null) {
            addButton(buttons, secondButton, 2, mode, popupNumber, listener);
        }
        setContentView(root);
        setWidth(ScreenUtils.dpToPx(context, 300));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(false);
    }

    private static String item(List<String> data, int index) {
        return data != null && data.size() > index ? data.get(index) : "0";
    }

    private void addButton(LinearLayout buttons, String text, final int flags, final int mode,
                           final int popupNumber, final OnReturnListener listener) {
        TextView button = new TextView(buttons.getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.parseColor(flags == 1 ? "#0fa2ff" : "#808080"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onErrorQuestionReturn(mode, popupNumber, flags);
                }
            }
        });
        buttons.addView(button, new LinearLayout.LayoutParams(0, ScreenUtils.dpToPx(buttons.getContext(), 48), 1));
    }

    public void show() {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public interface OnReturnListener {
        void onErrorQuestionReturn(int fromAct, int frompopup, int flags);
    }
}
