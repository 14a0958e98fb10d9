/*
 * Shows a small centred dialog whose "tip" argument picks a success or failure icon and message.
 * The window is cleared of its background in onCreateView and sized to 200×140 dp in onStart.
 * Dismissal is forwarded to an optional DismissListener.
 */
package com.brivetro.highstudent.widget;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.utils.ScreenUtils;

import java.util.Objects;

public class LoginOutDialogFragment extends DialogFragment {
    private DismissListener dismissListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar and uses a minimum-width dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Makes the window background transparent so only the layout's own drawables show;
        // getDialog() must be non-null here, as it is when the fragment is shown as a dialog.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        String tip = "";
        if (getArguments() != null)
            tip = getArguments().getString("tip");
        View view = inflater.inflate(R.layout.logout_dialog, container, false);
        ImageView iconImage = view.findViewById(R.id.icon);
        TextView tipText = view.findViewById(R.id.tip);
        // Any other or missing tip leaves the icon and text defined in the layout.
        if ("success".equals(tip)) {
            iconImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_success));
            tipText.setText("您已成功注销账号！");
        } else if ("failure".equals(tip)) {
            iconImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_failure));
            tipText.setText("注销账号失败！");
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the framework's own dismissal handling; nothing is called when no listener is
        // set.
        if (dismissListener != null)
            dismissListener.onDismiss();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // Width and height are written into the window attributes and then applied again
            // through setLayout.
            WindowManager.LayoutParams lp = Objects.requireNonNull(dialog.getWindow()).getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = ScreenUtils.dpToPx(getActivity(), 200.0F);
            lp.height = ScreenUtils.dpToPx(getActivity(), 140.0F);
            if (window != null)
                window.setLayout(lp.width, lp.height);
        }
    }

    public interface DismissListener {
        void onDismiss();
    }
}
