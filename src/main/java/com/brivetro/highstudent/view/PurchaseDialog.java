/*
 * Builds a payment dialog that offers one or two purchase options taken from a course list and
 * starts payment from its pay button. setupAndShow stores the type, order number, remark and
 * courses, and fills the layout according to type. It then attaches the listeners in
 * bindClickListeners and shows the dialog, which neither the back key nor an outside tap can
 * cancel. Tapping an option restyles both option rows and rewrites the description and price texts
 * for course 0 or 1. The pay button passes a description chosen by type, plus the order number, to
 * ShareManager.showNotification.
 */
package com.brivetro.highstudent.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.utils.ShareManager;
import com.brivetro.highstudent.utils.share.WeChatShareHelper;

import java.util.List;

public class PurchaseDialog extends Dialog {
    /**
     * type selects the layout. A value of 1 shows the one_layout block with the prices of both
     * courses, and 2 shows the two_layout block with course 1 only. Any other value leaves the
     * layout's own defaults.
     */
    private String appId;private int type;private List<PracticeTestsBean.InfoBean.CoursesBean> courses;
    private String orderNo; private TextView contentText;
    private String remark;private RelativeLayout firstOption;
    private RelativeLayout secondOption;private RelativeLayout singleLayout;
    private TextView priceText;private TextView secondPriceText;
    private TextView payText;private Context context; private RelativeLayout payButton;
    private ImageView closeButton;private TextView vipPriceText;
    private RelativeLayout singleLayout2;
    public PurchaseDialog( @NonNull Context context) {
        super(context);
        this.context = context;
        appId = context.getString(R.string.wx_app_id);
    }

    /**
     * Content and flags are set on the argument, while views are found on this instance, so the
     * argument must be this same dialog. Both type 1 and type 2 read courses at index 1, so the
     * list needs at least two entries.
     */
    public PurchaseDialog setupAndShow(PurchaseDialog dialog, int type,
                         String orderNo, String remark,List<PracticeTestsBean.InfoBean.CoursesBean>courses) {
        this.type = type;this.orderNo = orderNo;this.remark = remark; this.courses = courses;
        dialog.setContentView(R.layout.dialog_payment_layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The transparent window background means only the inflated layout is drawn, without the
        // default dialog background behind it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 初始化视图
        contentText = findViewById(R.id.complete_text);
        firstOption = findViewById(R.id.single_layout);
        secondOption = findViewById(R.id.group_layout);
        priceText = findViewById(R.id.price_text);
        secondPriceText=findViewById(R.id.vip_price_text);
        payText = findViewById(R.id.pay_text);
        closeButton =  findViewById(R.id.close_button);
        singleLayout=findViewById(R.id.two_layout);
        singleLayout2=findViewById(R.id.one_layout);
        payButton=findViewById(R.id.pay_button);
        vipPriceText=findViewById(R.id.vip_price);

        // 根据type调整布局可见性和内容
        if (type == 1) {
            singleLayout.setVisibility(View.GONE);
            singleLayout2.setVisibility(View.VISIBLE);
            // Prices are concatenated as getPrice returns them. For example, a course priced 9.9
            // shows 9.9(VIP） on the price text and "9.9  去支付" on the pay label.
            contentText.setText(courses.get(0).getContent());
            priceText.setText(courses.get(0).getPrice()+"(VIP）");
            payText.setText(courses.get(0).getPrice()+"  去支付");
            payText.setText(courses.get(0).getPrice()+"  去支付");
            secondPriceText.setText(courses.get(1).getPrice()+"(VIP）");
        } else if(type==2){
            singleLayout.setVisibility(View.VISIBLE);singleLayout2.setVisibility(View.GONE);
            // Type 2 takes both the text and the price from course 1 and never reads course 0.
            contentText.setText(courses.get(1).getContent());
            vipPriceText.setText(courses.get(1).getPrice()+"(VIP）");
            payText.setText(courses.get(1).getPrice()+"  去支付");
        }
        bindClickListeners(dialog);
        show();
        return dialog;
    }
    private void bindClickListeners(PurchaseDialog dialog){
        // Each option tap gives its own row the selected background and the other row the
        // unselected one, then shows that course's content and price.
        firstOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstOption.setBackgroundResource(R.drawable.bg_item_selected_shape);
                secondOption.setBackgroundResource(R.drawable.bg_item_not_selected_shape);
                contentText.setText(courses.get(0).getContent());
                priceText.setText(courses.get(0).getPrice()+"(VIP）");
                payText.setText(courses.get(0).getPrice()+"  去支付");
            }
        });
        secondOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstOption.setBackgroundResource(R.drawable.bg_item_not_selected_shape);
                secondOption.setBackgroundResource(R.drawable.bg_item_selected_shape);
                contentText.setText(courses.get(1).getContent());
                secondPriceText.setText(courses.get(1).getPrice()+"(VIP）");
                payText.setText(courses.get(1).getPrice()+"  去支付");
            }
        });closeButton.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View view) {dialog.dismiss();}});
        payButton.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View view) {
            WeChatShareHelper helper = new WeChatShareHelper(context);
            String payDescription;
            // The description depends only on type: course 0 for type 1, course 1 for type 2, and
            // a fixed default text for anything else.
            if (type == 1) {
                payDescription = courses.get(0).getContent();
            } else if (type == 2) {
                payDescription = courses.get(1).getContent();
            } else {
                payDescription = "支付描述";
            }
            ShareManager shareManager = new ShareManager(context);
            // orderNo is the value stored by setupAndShow; this listener is attached only there,
            // so the order number is always set before pay can be tapped.
            shareManager.showNotification(0, "购买试卷", payDescription, orderNo, null);}});
    }
}
