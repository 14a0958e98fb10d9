/*
 * Builds and shows a modal two-button confirmation dialog from a fixed layout, and reports which
 * button was pressed. The constructor only stores the texts. showDialog inflates the layout and
 * hands it to bindViews, which fills the texts and wires the buttons. It then wraps the view in a
 * Dialog that neither the back key nor an outside tap can close. Either button dismisses the
 * dialog first and then passes true (right button) or false (left button) to the Callback2 given
 * through setCallback, which only has to be set before a click happens.
 */
package com.brivetro.highstudent.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivetro.highstudent.R;

public class ConfirmDialogHelper {
    private Context context;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    /**
     * Optional; while it is null, a button click only dismisses the dialog.
     */
    private Callback2 callback;
    /**
     * Assigned in showDialog after bindViews has attached the listeners. The listeners read it
     * only at click time, so it is set by the time any button can be pressed. A second showDialog
     * call replaces it with a new dialog.
     */
    private Dialog dialog;
    private ViewHolder views;

    private final String dialogTag = "Basis_recite_word_dialog.Dialog";

    /**
     * 构造函数
     *
     * @param context      上下文环境
     * @param title        对话框的标题文本
     * @param message      对话框的提示信息文本
     * @param positiveText 对话框右侧按钮的文字
     * @param negativeText 对话框左侧按钮的文字
     */
    public ConfirmDialogHelper(Context context, String title, String message,
                               String positiveText, String negativeText) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    /**
     * 绑定视图控件并为按钮设置点击事件
     */
    private void bindViews(View view) {
        // 获取视图控件引用
        views = new ViewHolder();
        views.titleView = view.findViewById(R.id.title_text_view);
        views.messageView = view.findViewById(R.id.message_text_view);
        views.positiveButton = view.findViewById(R.id.right_button);
        views.negativeButton = view.findViewById(R.id.left_button);

        /**
         * 如果传入的标题不为空，则更新标题显示
         */
        if (title != null && title.length() > 0) {
            views.titleView.setText(title);
        }

        /**
         * 如果传入的消息内容不为空，则更新消息内容显示
         */
        if (message != null && message.length() > 0) {
            views.messageView.setText(message);
        }

        if (positiveText != null && positiveText.length() > 0) {  // 正按钮文字为空时隐藏该按钮
            views.positiveButton.setText(positiveText);
        } else {
            views.positiveButton.setVisibility(View.GONE);
        }

        if (negativeText != null && negativeText.length() > 0) {  // 负按钮文字为空时隐藏该按钮
            views.negativeButton.setText(negativeText);
        } else {
            views.negativeButton.setVisibility(View.GONE);
        }

        // The right button maps to true and the left button below maps to false; this mapping is
        // the only way a caller can tell the two apart.
        views.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 关闭对话框，并触发回调的 onResult 方法
                 */
                dialog.dismiss();
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });

        views.negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 关闭对话框，并触发回调的 onResult 方法
                 */
                dialog.dismiss();
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * 设置回调接口
     *
     * @param callback 用于处理用户选择结果的回调接口
     */
    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    /**
     * 创建并显示对话框
     */
    public void showDialog() {
        // 创建对话框视图并进行配置
        View view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_confirm_layout, null, false);
        // Views are bound before the Dialog exists, so the click listeners rely on dialog being
        // assigned on the following lines before any click can occur.
        bindViews(view);  // 绑定视图并设置相关属性及事件监听

        // 创建对话框实例并设置样式属性
        dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(view);
        // Together with the next line, this leaves the two buttons as the only ways for the user
        // to close the dialog, so every user close goes through a button handler and its callback.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // 显示对话框
        dialog.show();
    }

    /**
     * 自定义回调接口，用于处理用户选择结果
     */
    public interface Callback2 {
        /**
         * 当用户点击对话框中的按钮时触发该方法
         *
         * @param positive 如果用户点击了正按钮则为true，否则为false
         */
        void onResult(boolean positive);
    }

    /**
     * 视图容器类，用于存储对话框中需要访问的子视图控件
     */
    private class ViewHolder {
        TextView titleView;
        TextView messageView;
        Button positiveButton;
        Button negativeButton;
    }
}
