/*
 * Completes the WeChat binding that PlayCourseResultHandler starts for free items with payStatus
 * 3. Success opens the video with the server's source path; failure shows the bind dialog.
 */
package com.brivetro.highstudent.data;

import com.brivetro.highstudent.entity.MicroPlayCourseBean;
import com.brivetro.highstudent.utils.ParentWeChatBinder;

class PlayAuthResultCallback implements ParentWeChatBinder.BindResultCallback {
	final PlayCourseResultHandler owner;
	final MicroPlayCourseBean bean;

	PlayAuthResultCallback(PlayCourseResultHandler owner, MicroPlayCourseBean bean) {
		this.owner = owner;
		this.bean = bean;
	}

	@Override
	public void onResult(boolean i) {
		if (i) {
			owner.helper.openMicroVideo(owner.data, bean.getSource_path());
		} else {
			ParentWeChatBinder.getInstance().showBindDialog(owner.context);
		}
	}
}
