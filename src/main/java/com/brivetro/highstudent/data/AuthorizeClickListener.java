/*
 * Click handler for the play button of showFreeWithPathPopup. A click dismisses that popup and
 * starts WeChat binding. AuthResultCallback then reads this object's helper, data and sourcePath
 * fields to open the video or show the bind dialog.
 */
package com.brivetro.highstudent.data;

import android.widget.PopupWindow;

import com.brivetro.highstudent.entity.MicroLectureStudyData;
import com.brivetro.highstudent.utils.ParentWeChatBinder;
import com.brivetro.highstudent.utils.SafeClickListener;

class AuthorizeClickListener extends SafeClickListener {
	final MicroLectureHelper helper;
	final PopupWindow popup;
	final MicroLectureStudyData data;
	final String sourcePath;

	AuthorizeClickListener(MicroLectureHelper helper, PopupWindow popup, MicroLectureStudyData data, String sourcePath) {
		super();
		this.helper = helper;
		this.popup = popup;
		this.data = data;
		this.sourcePath = sourcePath;
	}

	@Override
	protected void onSafeClick() {
		popup.dismiss();
		ParentWeChatBinder.getInstance().bindWeChat(helper.context, new AuthResultCallback(this));
	}

	@Override
	protected void onFastClick() {}
}
