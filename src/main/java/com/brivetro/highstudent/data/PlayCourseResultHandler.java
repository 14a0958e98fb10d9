/*
 * Turns the server's play answer for one study item into a single UI action: a free, paid or
 * expiring popup, an alias dialog, WeChat binding, or direct playback. Request failures show their
 * message as a toast.
 */
package com.brivetro.highstudent.data;

import android.content.Context;

import com.brivetro.highstudent.entity.MicroLectureStudyData;
import com.brivetro.highstudent.entity.MicroPlayCourseBean;
import com.brivetro.highstudent.utils.ParentWeChatBinder;

class PlayCourseResultHandler implements MicroLectureHelper.PlayCourseCallback{

	final Context context;
	final MicroLectureHelper helper;
	final MicroLectureStudyData data;
	
	PlayCourseResultHandler(MicroLectureHelper aHelper, MicroLectureStudyData aData, Context aContext) {
		helper = aHelper;
		data = aData;
		context = aContext;	
	}

	@Override
	public void onSuccess(MicroPlayCourseBean weikeBean) {
		// 根据服务端返回的付费状态决定弹窗或播放
		int payStatus = weikeBean.getPay_status();
		
	    // For status 1, a free item gets the play-capable popup only when play_status is "1" and a
	    // source path exists, and the plain free popup otherwise. A non-free item gets the paid
	    // popup.
	    if(payStatus == 1){
	    	if(data.getFreeWeike() == 1){
	    		if("1".equals(weikeBean.getPlay_status()) && weikeBean.getSource_path() != null){
	    			helper.showFreeWithPathPopup(data,weikeBean.getSource_path());
	    		}else{
	    			helper.showFreePopup(data);
	    		}
	    		
	    	}else{
	    		helper.showPaidPopup(data);
	    	}
	    }else if(payStatus == 2){
	    	// For status 2 with play_status "1", the expiring popup is shown; for example, end_day
	    	// 10 shows the 10-day notice.
	    	if("1".equals(weikeBean.getPlay_status())){
	    		helper.showExpiringPopup(data, weikeBean.getEnd_day(), weikeBean.getSource_path());
	    	}else{
	    		helper.showAliasDialog(data.getTitle(), weikeBean.getAlias().getVersion_alias(), weikeBean.getAlias().getGrade_alias());
	    	}
	    }else if(payStatus == 3){
	    	// For status 3, free items must pass WeChat binding first. Non-free items play
	    	// directly unless play_status is "0" and alias data is present.
	    	if(data.getFreeWeike() == 1){
	    		ParentWeChatBinder.getInstance().bindWeChat(context, new PlayAuthResultCallback(this, weikeBean));
	    	}else{
	    		if("0".equals(weikeBean.getPlay_status()) && weikeBean.getAlias() != null){
	    			helper.showAliasDialog(data.getTitle(), weikeBean.getAlias().getVersion_alias(), weikeBean.getAlias().getGrade_alias());
	    		}else{
	    			helper.openMicroVideo(data,weikeBean.getSource_path());
	    		}
	    	}
	    }else if(payStatus == 4){
	    	// Status 4 plays when play_status is "1". Any payStatus outside 1 to 4 matches no
	    	// branch and nothing happens.
	    	if("1".equals(weikeBean.getPlay_status())){
	    		helper.openMicroVideo(data,weikeBean.getSource_path());
	    	}else{
	    		helper.showAliasDialog(data.getTitle(), weikeBean.getAlias().getVersion_alias(), weikeBean.getAlias().getGrade_alias());
	    	}
	    }
	}
	@Override
	public void onError(String desc) {
		CommonUtils.showToast(context, desc);
	}
	
}
