/*
 * Lets a student type or scan a course serial number, verify it with the server, choose a region
 * and a textbook version, and then bind the serial to the account. Verification and binding run
 * through SnCourseRemote callbacks, and the verified flag is the state they share: a successful
 * reply for the current serial sets it, and any edit clears it. The textbook picker opens only
 * after a region is chosen, and choosing a new region clears the textbook. The bind request is
 * sent only when all three fields are filled and the current serial is verified.
 */
package com.brivetro.highstudent.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.SnBean;
import com.brivetro.highstudent.utils.PermissionUtils;
import com.brivetro.highstudent.utils.SnCourseRemote;
import com.brivetro.highstudent.widget.AreaPickerDialog;
import com.brivetro.highstudent.widget.TextbookPickerDialog;

/**
 * @description : 输入序列号绑定课程界面
 */

public class SnBoundActivity extends BaseActivity implements View.OnClickListener , TextWatcher {
	private static final String TAG = SnBoundActivity.class.getSimpleName();
	
	private ImageView backButton; // 返回按钮
	private ImageView helpButton; // 帮助按钮
	private EditText serialInput; // 序列号输入框
	
	private TextView verifyResultView; // 验证结果显示
	private Button verifyButton; // 验证按钮
	private ImageView scanButton; // 扫码按钮
	
	private TextView regionView; // 地区显示
	private TextView textbookView; // 最近一次选择的教材版本
	private TextView submitView; // 提交绑定
	
	private RelativeLayout statusLayout; // 状态显示的视图
	private ImageView statusIcon; // 状态显示
	private TextView selectedText; // 最近一次选择的教材版本
	
	private AreaPickerDialog regionPicker; // 选择地区的Dialog
	private String province; // 省
	private String city; // 市
	private String district; // 区/县
	private int versionIndex; // 版本的选择结果
	private String textbookVersion; // 选择适用版本
	/**
	 * Ids read from the region picker on each selection. submitBinding parses them as integers,
	 * and it gets that far only after a region is chosen, because regionView is filled in the same
	 * callback.
	 */
	private String provinceId;
	private String cityId;
	private String districtId;
	/**
	 * -2 marks that no textbook is chosen. It goes back to -2 on every region change and is sent
	 * as text in the bind request.
	 */
	private int bookVersionId = -2; // 教材版本ID
	private String userType = "2"; // 用户类型
	
	/**
	 * Set only by a successful verification reply for the serial still in the box. Any edit, a
	 * failed reply or a network error clears it.
	 */
	private boolean verified = false; // 是否通过了序列号验证
	/**
	 * Becomes true once the camera permission check grants access, and nothing here sets it back
	 * to false.
	 */
	private boolean cameraPermitted = false; // 是否有摄像权限
	/**
	 * Starts the screen with no extras, so all of its state starts empty.
	 */
	public static void launch(Context context){
		Intent intent = new Intent(context,SnBoundActivity.class);
		context.startActivity(intent);
	}

	private TextbookPickerDialog versionPicker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bound_sn);
		initView();
		initData();
		bindListeners();
		
	}

	private void initData() {
		// Both pickers are built once and reused, and their listeners are replaced each time one
		// is opened.
		this.regionPicker = new AreaPickerDialog(this);
		versionPicker = new TextbookPickerDialog(this);
	}

	/**
	 * 序列号变化之后的处理，清除验证结果。
	 */
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Runs on every edit, including the setText of a scanned serial, so any changed serial
		// must be verified again before it can be bound.
		this.verifyResultView.setText("");
		this.verifyResultView.setVisibility(View.GONE);
		this.verified = false; 
	}

	private void initView() {
		this.backButton = this.findViewById(R.id.back_imb);
		this.helpButton = this.findViewById(R.id.iv_bind_help);
		this.serialInput = this.findViewById(R.id.edt_serial_number);
		this.verifyResultView = this.findViewById(R.id.tv_verify_result);
		this.scanButton = this.findViewById(R.id.iv_scan);
		this.verifyButton = this.findViewById(R.id.btn_verify_Sn);
		this.regionView = this.findViewById(R.id.tv_sn_region);
		this.textbookView = this.findViewById(R.id.tv_sn_textbook);
		this.submitView = this.findViewById(R.id.tv_bound_submit);
		this.statusIcon = this.findViewById(R.id.iv_status_required);
		this.statusLayout = this.findViewById(R.id.rl_status_required);
		this.selectedText = this.findViewById(R.id.textbook_version_text);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && data != null){
			// Request code 2 is the one startScan uses. A null or empty scan result leaves the
			// current serial unchanged.
			if(requestCode == 2){
				String sn = data.getStringExtra("SCAN_RESULT");
				if(sn != null && !sn.equals("")) {
					this.serialInput.setText(sn);
				}
			}
		}
	}

	private void bindListeners() {
		this.regionView.setOnClickListener(this);
		this.textbookView.setOnClickListener(this);
		this.verifyButton.setOnClickListener(this);
		this.serialInput.addTextChangedListener(this);
		this.backButton.setOnClickListener(this);
		this.submitView.setOnClickListener(this);
		this.scanButton.setOnClickListener(this);
		this.helpButton.setOnClickListener(this);
		// Two watchers listen to the serial box. The activity itself clears the verification
		// result, and this one only swaps the verify button background: the plain one when the box
		// is empty, the green one when it holds text.
		this.serialInput.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				if(TextUtils.isEmpty(s.toString())){
					verifyButton.setBackgroundResource(R.mipmap.btn_bg);
				}else{
					verifyButton.setBackgroundResource(R.mipmap.btn_bg_green);
				}
			}
		});
	}

	@Override
	public void onClick(View stubView) {
		switch (stubView.getId()) {
		case R.id.btn_verify_Sn:
			// The serial is kept as final so that the reply can be compared with the text still in
			// the box.
			final String sn = this.serialInput.getText().toString();
			if(!TextUtils.isEmpty(sn)){
				SnCourseRemote.verifySn(this,sn, "student", new SnCourseRemote.SnCallback() {
					@Override
					public void onSuccess(SnBean snBean) {
						// A reply for a serial that has since been edited is ignored.
						if(!sn.equals(serialInput.getText().toString())) return;
						// Status "1" means success. Any other status shows the server's info text,
						// and the visible result view then tells submitBinding that the check
						// failed.
						if("1".equals(snBean.getStatus())){
							verifyResultView.setText("序列号验证成功");
							verifyResultView.setVisibility(View.VISIBLE);
							verified = true;
						}else {
							verifyResultView.setText(snBean.getInfo());
							verified = false;
							verifyResultView.setVisibility(View.VISIBLE);
						}
					}
					@Override
					public void onError(String msg) {
						// A network error leaves the result view hidden, so submitBinding asks the
						// user to press verify again.
						Toast.makeText(SnBoundActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
						verified = false;
					}
				});
			}else{
				Toast.makeText(this, "请先输入序列号", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.back_imb:
			this.finish();
			break;
		case R.id.tv_sn_region:
			this.showRegionPicker();
			break;
		case R.id.tv_sn_textbook:
			// regionView stays empty until the region picker returns a choice, so this check also
			// makes sure the ids given to the textbook picker are set.
			if(TextUtils.isEmpty(this.regionView.getText().toString())){
				Toast.makeText(this, "请先选择地区", Toast.LENGTH_SHORT).show();
			}else{
				this.showVersionPicker();
			}
			break;
		case R.id.tv_bound_submit:
			this.submitBinding();
			break;
		case R.id.iv_scan:
			startScan();
			break;
		case R.id.iv_bind_help:
			Intent intent =new Intent(this,SnInstructionActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 启动扫描二维码界面，需要先获得摄像权限。
	 */
	private void startScan() {
		// cameraPermitted is set by the permission check in onWindowFocusChanged. The scan result
		// comes back in onActivityResult under request code 2.
		if(this.cameraPermitted){
			Intent intent = new Intent(this,CustomCaptureActivity.class);
			startActivityForResult(intent,2);
		} else {
			Toast.makeText(this, "没有拍照权限，无法使用扫描二维码功能。", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 提交绑定，进行各种验证工作。包括以下几个方面：
	 * <ul> 
	 * <li>验证序列号是否为空</li>
	 * <li>验证地区是否为空</li>
	 * <li>验证版本是否为空</li>
	 * <li>在进行上述验证通过的情况下验证序列号是否有效</li>
	 * </ul>
	 */
	private void submitBinding() {
		// The checks run in the order serial, region, textbook and stop at the first empty field
		// with one toast. textbookView is emptied on every region change, so a new region forces a
		// new textbook choice before submit.
		if(TextUtils.isEmpty(this.serialInput.getText().toString())){
			Toast.makeText(this, "请先输入序列号！", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(this.regionView.getText().toString())){
			Toast.makeText(this, "请先选择地区！", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(this.textbookView.getText().toString())){
			Toast.makeText(this, "请先选择教材版本！", Toast.LENGTH_SHORT).show();
		} else {
			if(this.verified){
				// Only this request trims the serial. The ids come from the last region selection
				// and bookVersionId from the last textbook selection.
				SnCourseRemote.bindSn(this,
						this.serialInput.getText().toString().trim(),
						this.userType, 
						String.valueOf(this.bookVersionId),
						Integer.parseInt(provinceId),Integer.parseInt(cityId),Integer.parseInt(districtId),
						new SnCourseRemote.BoundSnCallback() {
					
					@Override
					public void onSuccess() {
						Toast.makeText(SnBoundActivity.this, "绑定成功,请重新登录", Toast.LENGTH_SHORT).show();
						LoginActivity.restartLogin(SnBoundActivity.this,true);
					}
					
					@Override
					public void onError(String errMsg) {
						Toast.makeText(SnBoundActivity.this, errMsg, Toast.LENGTH_SHORT).show();
					}
				});
			}else{
				// A visible result with verified false means the last reply for this exact text
				// failed. A hidden result means no reply has come since the last edit, or the
				// request hit a network error.
				if(this.verifyResultView.getVisibility() == View.VISIBLE){
					Toast.makeText(this, "序列号验证失败！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, "请先点击“开始验证”按钮，验证序列号！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/** 
	 * 选择教材版本，弹出选择对话框，然后更新显示界面，提示用户选择结果。
	 */
	private void showVersionPicker() {
		// An empty version is replaced with a placeholder label. After a region change
		// textbookVersion holds "选择教材" instead, so that label is passed.
		if(TextUtils.isEmpty(this.textbookVersion)){
			this.textbookVersion = "选择适用版本";
		}
		this.versionPicker.showWithSelection(0, provinceId, cityId, districtId, textbookVersion,versionPicker);
		// The listener is set again on each open. The chosen name, index and id are stored and
		// then shown through updateVersionUi.
		this.versionPicker.setTextbookSelectListener(new TextbookPickerDialog.TextbookSelectListener() {
			@Override
			public void onTextbookSelected(String version, int versionIndex, int textbookId) {
				textbookVersion = version;
				SnBoundActivity.this.versionIndex = versionIndex;
				bookVersionId = textbookId;
				updateVersionUi(bookVersionId, textbookVersion);
			}
		});
	}

	/** 
	 * 选择省、市、区/县。 
	 */
	private void showRegionPicker() {
		// Placeholders are used only when nothing has been chosen yet. After that, the previous
		// choice is passed back so the picker opens on it.
		if(TextUtils.isEmpty(this.province) && TextUtils.isEmpty(this.city) && TextUtils.isEmpty(this.district)) {
			this.province = "选择省";
			this.city = "选择市";
			this.district = "选择区/县";
		}
		this.regionPicker.showWithSelection(this.province, this.city, this.district);
		this.regionPicker.setOnAreaSelectedListener(new AreaPickerDialog.OnAreaSelectedListener() {
			@Override
			public void onAreaSelected(String province, String city, String district) {
				SnBoundActivity.this.province = province;
				SnBoundActivity.this.city = city;
				SnBoundActivity.this.district = district;
				provinceId=regionPicker.getZoneId();
				cityId=regionPicker.getCityId();
				districtId=regionPicker.getProvince();
				// The three names are joined with no separator, so province A, city B and district
				// C show as ABC.
				regionView.setText(SnBoundActivity.this.province + SnBoundActivity.this.city + SnBoundActivity.this.district);
				// A new region makes the textbook choice stale. Its text is cleared, the id and
				// index go back to -2, and calling updateVersionUi with an empty name hides the
				// status layout.
				textbookView.setText("");
				bookVersionId = -2;
				versionIndex = -2;
				textbookVersion = "选择教材";
				updateVersionUi(bookVersionId,"");
			}

		});
	}

	/**
	 * Writes the chosen version to both the status row label and the textbook field, and
	 * submitBinding checks the textbook field.
	 */
	private void setSelectedText(String textbookVersion){

		this.selectedText.setText(textbookVersion);
		this.textbookView.setText(textbookVersion);
	}

	/**
	 * 展示SN码状态
	 * @param textbookId 教材版本ID
	 */
	private void updateStatusIcon(int textbookId) {
		// A result of 0 means this id has no icon. The icon is then made invisible but keeps its
		// space.
		int statusIconRes = getStatusIconRes(textbookId);
		if (statusIconRes != 0) {
			this.statusIcon.setVisibility(View.VISIBLE);
			this.statusIcon.setImageResource(statusIconRes);
		}else{
			this.statusIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Maps a textbook id to a status icon. 2, 3, 4, 5 and 28 give item_q_wrong; 1 and 20 give
	 * item_q_half_right; 6, 30, 31 and 32 give item_q_right; 29 gives eye_image. Any other id,
	 * such as 7 or -2, returns 0.
	 */
	private int getStatusIconRes(int textbookId) {
		int statusIconRes = 0;
		switch (textbookId) {
		case 2:
		case 3:
		case 4:
		case 5:
		case 28:
			statusIconRes =R.mipmap.item_q_wrong;
			break;
		case 20:
		case 1:
			statusIconRes =R.mipmap.item_q_half_right;
			break;
		case 6:
		case 30:
		case 31:
		case 32:
			statusIconRes = R.mipmap.item_q_right;
			break;
		case 29:
			statusIconRes = R.mipmap.eye_image;
        default:
		}
		return statusIconRes;
	}

	/**
	 * 根据用户选择展示教材版本
	 * @param textbookId 教材版本ID
	 * @param textbookVersion 教材版本
	 */
	private void updateVersionUi(final int textbookId,String textbookVersion) {
		// The id must be non-zero and the name non-empty for the status row to show. After a
		// region change, the call with -2 and "" hides it. Id 6 with a name shows the layout, the
		// item_q_right icon and the name in both text views.
		if(textbookId != 0 && !TextUtils.isEmpty(textbookVersion)){
			this.statusLayout.setVisibility(View.VISIBLE);
			updateStatusIcon(textbookId);
			setSelectedText(textbookVersion);
		}else {
			this.statusLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获得焦点时请求拍照权限
	 * @param hasFocus
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs each time the window gets focus back, such as on return from the scanner, so the
		// camera permission is checked again. A refusal only shows a toast and does not reset
		// cameraPermitted.
		if(hasFocus) {
			this.checkPermission(Manifest.permission.CAMERA, "0", new PermissionUtils.PermissionCallback(){
				@Override
				public void onGranted() {
					cameraPermitted = true;
				}
				@Override
				public void cancel() {
					Toast.makeText(SnBoundActivity.this, "没有拍照权限，无法使用扫描二维码功能。", Toast.LENGTH_SHORT).show();
				}});
		}
	}
}
