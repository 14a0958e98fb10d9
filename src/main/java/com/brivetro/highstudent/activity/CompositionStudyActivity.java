/*
 * Displays one composition study entry passed in as a parcelable CompositionDetails: chapter and
 * section labels, navigation and expression text, and a sample piece parsed from a delimited
 * string. onCreate locks portrait, keeps the screen on, binds the views, reads the extra and then
 * fills the views in bindDetails. getResources is overridden so the text ignores the system font
 * size setting.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.CompositionDetails;

public class CompositionStudyActivity extends BaseActivity {

    private CompositionStudyActivity activity;
    private static final String TAG = CompositionStudyActivity.class.getName();
	private ImageView mIvBack;
	private ImageView pic;
	private TextView seventh;
	private TextView first;
	private TextView primary;
	private TextView composition;
	private TextView title;
	private TextView color;
	private TextView content;
	private CompositionDetails detail;

	private void initData() {
		Intent intent=getIntent();
		// bindDetails uses this without a null check, so the activity must be started with a
		// "compositionDetail" extra.
		detail = (CompositionDetails) intent.getParcelableExtra("compositionDetail");
	}

	private void initView() {
		mIvBack = findViewById(R.id.iv_study_back);
		seventh = findViewById(R.id.seventh);
		first = findViewById(R.id.first);
		primary = findViewById(R.id.primary);
		composition = findViewById(R.id.composition);
		title = findViewById(R.id.title);
		pic = findViewById(R.id.pic);
		color = findViewById(R.id.color);
		content = findViewById(R.id.content);
	}

	private void setBackListener() {
		mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public Resources getResources() {
		// When the font scale differs from 1, the configuration is reset to defaults so text
		// renders at the layout's own sizes. This check runs on every getResources call.
		Resources res = super.getResources();
		if (res.getConfiguration().fontScale != 1) {
			//非默认值
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();//设置默认
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_composition_study);
        activity=this;
        initView();
        initData();
		bindDetails();
		setBackListener();
    }

	private void bindDetails() {
		// Chapter labels are set only for indexes 1 to 7; any other value leaves the view with its
		// layout text.
		switch (detail.getBigIndex()){
			case 1:
				seventh.setText("第一章");
				break;
			case 2:
				seventh.setText("第二章");
				break;
			case 3:
				seventh.setText("第三章");
				break;
			case 4:
				seventh.setText("第四章");
				break;
			case 5:
				seventh.setText("第五章");
				break;
			case 6:
				seventh.setText("第六章");
				break;
			case 7:
				seventh.setText("第七章");
				break;
		}
		// Section labels cover part ids 1 to 14 and add the part name after two spaces, e.g. part
		// 3 named X gives "第三节  X". Other ids leave the view untouched.
		switch (detail.getPartId()){
			case 1:
				first.setText("第一节  "+detail.getPartName());
				break;
			case 2:
				first.setText("第二节  "+detail.getPartName());
				break;
			case 3:
				first.setText("第三节  "+detail.getPartName());
				break;
			case 4:
				first.setText("第四节  "+detail.getPartName());
				break;
			case 5:
				first.setText("第五节  "+detail.getPartName());
				break;
			case 6:
				first.setText("第六节  "+detail.getPartName());
				break;
			case 7:
				first.setText("第七节  "+detail.getPartName());
				break;
			case 8:
				first.setText("第八节  "+detail.getPartName());
				break;
			case 9:
				first.setText("第九节  "+detail.getPartName());
				break;
			case 10:
				first.setText("第十节  "+detail.getPartName());
				break;
			case 11:
				first.setText("第十一节  "+detail.getPartName());
				break;
			case 12:
				first.setText("第十二节  "+detail.getPartName());
				break;
			case 13:
				first.setText("第十三节  "+detail.getPartName());
				break;
			case 14:
				first.setText("第十四节  "+detail.getPartName());
				break;
		}
		primary.setText(detail.getNavigation());
		composition.setText(detail.getExpress());
		// The sample takes one of three shapes. "title#!#...images/NN-NN-NN...#!#body" carries a
		// picture, "title###subtitle###body" has none, and any other text is used as the title
		// alone.
		String sample = detail.getSample();
		if (sample.contains("#!#")){
			String[] split = sample.split("#!#");
			title.setText(split[0]);  //设置标题
            String[] split1 = split[1].split("images/");
            // Takes the first five characters after "images/" and turns them into a drawable name.
            // For example "1-2-3.png" gives "1-2-3" and then "pic_1_2_3", so the name needs
            // exactly that dash-separated form.
            String pic_paths=split1[1].substring(0, 5);

            String[] split3 = pic_paths.split("-");
            String drawableName = "pic_"+split3[0]+"_"+split3[1]+"_"+split3[2];

            Resources r = getResources();

            if(split1.equals("")){

            }else {
            	// Looks up the drawable by name in this package at runtime, so a picture named in
            	// the sample needs a matching pic_ resource.
            	int resId = r.getIdentifier(drawableName,"drawable",activity.getPackageName());
            	 Drawable drawable = getResources().getDrawable(resId);
                pic.setImageDrawable(drawable);
            }
			//判断是否包含了 标题：副标题：内容   的结构
			if (split[2].contains("###")){
				String[] substr2 = split[2].split("###");
				color.setText(substr2[1]);
				content.setText(substr2[2]);
			} else {
				color.setVisibility(View.GONE);
				content.setText(split[2]);
			}
		} else if (sample.contains("###")&&!sample.contains("#!#")){
			pic.setVisibility(View.GONE);
			String[] split = sample.split("###");
			title.setText(split[0]);
			color.setText(split[1]);
			content.setText(split[2]);
		} else {
			title.setText(sample);
			pic.setVisibility(View.GONE);
			color.setVisibility(View.GONE);
			content.setVisibility(View.GONE);
		}
	}
}
