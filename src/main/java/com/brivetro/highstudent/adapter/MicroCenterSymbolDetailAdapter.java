/*
 * Binds single phonetic symbols inside a category row, showing a category label taken from the
 * symbol's audio type and the symbol text. Tapping the course area calls
 * ParentWeChatBinder.bindWeChat, and its callback decides what follows. On success the lecture
 * video opens online with the symbol's md5, file name and micro id; otherwise the binder's bind
 * dialog is shown.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.View;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.MicroLectureVideoActivity;
import com.brivetro.highstudent.entity.PhoneticSymbolData;
import com.brivetro.highstudent.utils.BaseViewHolder;
import com.brivetro.highstudent.utils.ParentWeChatBinder;

import java.util.List;

public class MicroCenterSymbolDetailAdapter extends BaseRecyclerViewAdapter<PhoneticSymbolData>  {

    private Context context;

    public MicroCenterSymbolDetailAdapter(Context context, List<PhoneticSymbolData> datas, int resId) {
        super(context,datas,resId);
        this.context = context;
    }

    @Override
    public void bindItem(BaseViewHolder holder, PhoneticSymbolData data, int position) {

        // Audio types 1 to 5 map in order to the five category labels; any other value shows the
        // first label, so 0 and 6 both read as 单元音.
        int phoneType = data.getAudioType();
        String phoneTypeTxt;
        switch (phoneType){
            case 1:
                phoneTypeTxt = "单元音";
                break;
            case 2:
                phoneTypeTxt = "双元音";
                break;
            case 3:
                phoneTypeTxt = "清辅音";
                break;
            case 4:
                phoneTypeTxt = "浊辅音";
                break;
            case 5:
                phoneTypeTxt = "辅音连缀";
                break;
                default :
                phoneTypeTxt = "单元音";
                break;
        }

        holder.setText(R.id.phoneticSymbolType,phoneTypeTxt);
        holder.setText(R.id.phoneticSymbolTxt,data.getPhonetic());
        holder.setOnClickListener(R.id.linePhoneticCourse, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the launch and the dialog happen inside the callback, so nothing opens
                // until bindWeChat reports a result; the captured data is the symbol bound to this
                // row at bind time.
                ParentWeChatBinder.getInstance().bindWeChat(context, new ParentWeChatBinder.BindResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            MicroLectureVideoActivity.launchOnline(context, data.getMd5(), data.getFileName(),data.getMicroId());
                        } else {
                            ParentWeChatBinder.getInstance().showBindDialog(context);
                        }
                    }
                });
            }
        });

    }
}
