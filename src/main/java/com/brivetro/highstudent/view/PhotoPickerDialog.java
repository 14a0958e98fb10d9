package com.brivetro.highstudent.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.highstudent.utils.ScreenUtils;

/**
 * Bottom sheet that asks where a composition photo comes from: the camera or the album.
 */
public class PhotoPickerDialog extends Dialog {
    private CameraClickListener cameraClickListener;
    private AlbumClickListener albumClickListener;

    public PhotoPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(option("拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cameraClickListener != null) {
                    cameraClickListener.onCameraClick();
                }
            }
        }));
        root.addView(option("从相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (albumClickListener != null) {
                    albumClickListener.onAlbumClick();
                }
            }
        }));
        root.addView(option("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        setContentView(root);
    }

    private TextView option(String text, View.OnClickListener listener) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        view.setTextColor(Color.parseColor("#333333"));
        view.setMinHeight(ScreenUtils.dpToPx(getContext(), 50));
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * The dialog argument is this dialog, as the callers pass it.
     */
    public void showDialog(PhotoPickerDialog dialog) {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setCameraClickListener(CameraClickListener listener) {
        this.cameraClickListener = listener;
    }

    public void setAlbumClickListener(AlbumClickListener listener) {
        this.albumClickListener = listener;
    }

    public interface CameraClickListener {
        void onCameraClick();
    }

    public interface AlbumClickListener {
        void onAlbumClick();
    }
}
