package com.brivetro.highstudent.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brivetro.highstudent.R;

/**
 * Full-screen preview of an image, given as URL or file path; a tap closes it.
 */
public class ImagePreviewDialog extends Dialog {
    private String imagePath;

    public ImagePreviewDialog(Context context, String imagePath) {
        super(context, R.style.Dialog_Fullscreen);
        this.imagePath = imagePath;
    }

    /**
     * The dialog argument is this dialog, as the callers pass it.
     */
    public void showDialog(final ImagePreviewDialog dialog) {
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView);
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        Glide.with(getContext()).load(imagePath).into(imageView);
    }
}
