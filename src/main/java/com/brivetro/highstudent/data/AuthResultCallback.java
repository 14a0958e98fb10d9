/*
 * Handles the WeChat binding result for AuthorizeClickListener. On success it opens the owner's
 * micro lecture at the stored source path; otherwise it shows the bind dialog.
 */
package com.brivetro.highstudent.data;

import com.brivetro.highstudent.utils.ParentWeChatBinder;

class AuthResultCallback implements ParentWeChatBinder.BindResultCallback {
	final AuthorizeClickListener owner;

	AuthResultCallback(AuthorizeClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(boolean authorized) {
		if (authorized) {
			owner.helper.openMicroVideo(owner.data, owner.sourcePath);
		} else {
			ParentWeChatBinder.getInstance().showBindDialog(owner.helper.context);
		}
	}
}
