/*
 * Drives the micro-lecture screens. It reads the selected version, grade and unit from
 * preferences, turns local DAO rows into MicroLectureStudyData, asks the server for play rights,
 * and opens the video player or one of several modal popups. playMicro sends requestPlayAuth's
 * answer to PlayCourseResultHandler, which calls back into the popup, alias-dialog and
 * openMicroVideo methods here. Every popup dims the Activity to 0.4 alpha, and its dismiss
 * listener restores it to 1. Thumbnails are cached as <id>.png under imagesDir and downloaded in
 * the background when missing.
 */
package com.brivetro.highstudent.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.MicroLectureVideoActivity;
import com.brivetro.highstudent.activity.MicroPaySeeMoreActivity;
import com.brivetro.highstudent.activity.PlanupActivity;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.MicroLecturePreviewData;
import com.brivetro.highstudent.entity.MicroLectureStudyAllData;
import com.brivetro.highstudent.entity.MicroLectureStudyData;
import com.brivetro.highstudent.entity.MicroPlayCourseBean;
import com.brivetro.highstudent.entity.SeeMoreMicroBean;
import com.brivetro.highstudent.config.DatabaseManager;
import com.brivetro.highstudent.request.params.ResourceParams;
import com.brivetro.highstudent.utils.CourseAuthHelper;
import com.brivetro.highstudent.utils.ParentWeChatBinder;
import com.brivetro.highstudent.utils.SafeClickListener;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.StorageUtils;
import com.brivetro.highstudent.view.VersionAliasDialog;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MicroLectureHelper {
	
	/**
	 * Package-visible so AuthorizeClickListener and AuthResultCallback can use it. Every popup
	 * casts it to Activity to change the background alpha, so it must be an Activity whenever a
	 * popup is shown.
	 */
	Context context;
	private MyApplication app;
	private ProgressDialog progressDialog;
    /**
     * Static, so each new instance replaces it. The static fetch methods read version, grade and
     * unit through it, so a helper must be constructed before they are called.
     */
    private static SpHelper prefs;
	private String storagePath;
	private String imagesDir;
	private LocalDataDao microDao;
	/**
	 * versionId, gradeId and unitId are a snapshot taken in the constructor. requestPlayAuth and
	 * the two count methods use the snapshot, while loadLocalMicros reads the preferences again on
	 * each call.
	 */
	private String versionId;
	private String gradeId;
	private String unitId;
	private SQLiteDatabase database;
	
	/**
	 * Kept as a field so showIntroPopup can refuse to open a second intro popup while one is
	 * showing.
	 */
	private PopupWindow introPopup;
	
	public MicroLectureHelper(Context context) {
		// FileDownloader is set up here so that downloadThumbnail can later create tasks through
		// FileDownloader.getImpl().
		FileDownloader.setup(context);
		this.context = context;
		prefs = new SpHelper(context);
		this.microDao = new LocalDataDao();
		this.app = MyApplication.getInstance();
		this.database = DatabaseManager.getInstance().getRecordDatabase();
		// imagesDir is assigned only when prepareStorage reports usable storage; otherwise it
		// keeps its default null.
		if(prepareStorage()){
			imagesDir = storagePath + File.separator + "images" + File.separator;
		}
		versionId = prefs.getString("versionId");
        gradeId = prefs.getString("gradeId");
        unitId = prefs.getString("unitId");
	}
	
	private boolean prepareStorage() {
		// Passes a required size of 50 * 1024 * 1024 = 52,428,800 bytes. The result is either a
		// base path or one of the two sentinel strings handled below.
		String storage = StorageUtils.getStoragePath(50 * 1024 * 1024);

		boolean isAvailable = false;
		// Each sentinel shows its own toast and leaves isAvailable false. Any other value counts
		// as a base path, and "Resource" is appended to it as is, with no separator added.
		switch (storage) {
			case "TOO_SMART":
				CommonUtils.showToast(context, "存储空间不足");
				break;
			case "NO_PATH":
				CommonUtils.showToast(context, "sd卡不可用");
				break;
			default:
				// 动态拼
				storagePath = storage + "Resource";
				isAvailable = true;
		}
		return isAvailable;
	}

   /**
    * Any earlier dialog is dismissed first, so the field refers to at most one live progress
    * dialog.
    */
   public void showProgress(String title,String desc){
	   dismissProgress();
	   progressDialog = CommonUtils.showProgressDialog(context, title, desc);
   }
   
   public void dismissProgress(){
	   CommonUtils.dismissDialog(progressDialog);
   }
   
   public void showAliasDialog(String microTitle,String versionAlias,String gradeAlias){
	   // The two aliases are joined with a single space; for example, "A" and "B" give "A B" as
	   // the dialog text.
	   String alias = versionAlias + " " + gradeAlias;
	   new VersionAliasDialog(context, microTitle, alias).showDialog();
   }
   
   /**
    * Handles MicroLectureStudyData and MicroLecturePreviewData; any other type falls through both
    * checks and does nothing. A cached local thumbnail is passed to the player when present.
    * Otherwise the remote image URL is passed and a download starts, so a later opening finds the
    * file.
    */
   public <T> void openMicroVideo(T microBaseData,final String sourcePath){
	   if(microBaseData instanceof MicroLectureStudyData){
		   final MicroLectureStudyData microData = (MicroLectureStudyData) microBaseData;
		   // The cache path is imagesDir plus the id; for example, id 42 gives imagesDir +
		   // "42.png". downloadThumbnail writes to this same path.
		   final String path = imagesDir + microData.getId() + ".png";
		   final File imageFile = new File(path);
		  
		   // Study items with freeWeike 1 open only after WeChat binding reports success. A
		   // negative result shows the bind dialog and nothing plays.
		   if(microData.getFreeWeike() == 1){
			   ParentWeChatBinder.getInstance().bindWeChat(context, new ParentWeChatBinder.BindResultCallback() {
				
					@Override
					public void onResult(boolean authorized) {
						if(authorized){
							if (imageFile.exists()){
								MicroLectureVideoActivity.launchOnlineAuth(context, sourcePath, path, microData.getTitle(),microData.getId());
							}else{
								MicroLectureVideoActivity.launchOnlineAuth(context, sourcePath, microData.getImageUrl(), microData.getTitle(),microData.getId());
								downloadThumbnail(path, microData.getId());
							}
						}else{
							ParentWeChatBinder.getInstance().showBindDialog(context);
						}
					}
				});
		   }else{
			   //微课缩略图地址
			   if (imageFile.exists()){
					MicroLectureVideoActivity.launchOnlineAuth(context, sourcePath, path, microData.getTitle(), microData.getId());
				}else{
					MicroLectureVideoActivity.launchOnlineAuth(context, sourcePath, microData.getImageUrl(), microData.getTitle(),microData.getId());
					downloadThumbnail(path, microData.getId());
				}
		   }
	   }
	   // Preview data skips the WeChat step and goes straight to the cache-or-download choice.
	   if(microBaseData instanceof MicroLecturePreviewData){
		   MicroLecturePreviewData microData = (MicroLecturePreviewData) microBaseData;
		   String path = imagesDir + microData.getId() + ".png";
		   File imageFile = new File(path);
		   if (imageFile.exists()){
				MicroLectureVideoActivity.launchOnlineAuth(context, sourcePath, path, microData.getTitle(), microData.getId());
			}else{
				MicroLectureVideoActivity.launchOnlineAuth(context, sourcePath, microData.getImageUrl(), microData.getTitle(),microData.getId());
				downloadThumbnail(path, microData.getId());
			}
	   }
   }
   
   private void downloadThumbnail(String path,int microId){
	   // Builds the URL from the same template that parseMicros uses for imageUrl, so the saved
	   // file is the image the player received remotely.
	   BaseDownloadTask task = FileDownloader.getImpl().create("http://static.cdn.example/book/micro_lecture/thumbnail/"+microId+".png");
		task.setPath(path);
		// Sets one automatic retry, at most 300 progress callbacks, and a minimum speed-update
		// interval of 400 ms.
		task.setAutoRetryTimes(1);
		task.setMinIntervalUpdateSpeed(400);
		task.setCallbackProgressTimes(300);

		// Every listener callback is empty, so neither success nor failure is reported. Callers
		// see the result only through the file existing at path on a later call.
		task.setListener(new FileDownloadListener() {
			@Override
			protected void warn(BaseDownloadTask task) {
			}

			@Override
			protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
			}

			@Override
			protected void error(BaseDownloadTask task, Throwable e) {
			}

			@Override
			protected void completed(BaseDownloadTask task) {
			}

			@Override
			protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
			}

			@Override
			protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

			}
		});

		task.start();
   }
   
   /**
    * Reads version, grade and unit from the preferences at call time, so a change made after
    * construction is picked up here.
    */
   public List<Map<String, Integer>> loadLocalMicros(){
	   return microDao.getKnowledgeByUnit(prefs.getString("versionId"),prefs.getString("gradeId"),prefs.getString("unitId"));
   }
   
   /**
    * Uses the constructor-time snapshot of version, grade and unit, as does countTotal.
    */
   public int countLearned(){
	   return microDao.countWordFrequencyOne(versionId, gradeId,unitId);
   }
   
   public int countTotal(){
	   return microDao.countWordFrequencyTwo(versionId, gradeId,unitId);
   }
   
   /**
    * Converts the DAO rows, enriched with introductions, into study items. When requestFromRank is
    * false, only rows with freeWeike 1 are kept: three rows with freeWeike 1, 0, 1 yield two
    * items, or three when requestFromRank is true.
    */
   public List<MicroLectureStudyData> parseMicros(List<Map<String, Integer>> microList,boolean requestFromRank) {
		List<MicroLectureStudyData> microStudyList = new ArrayList<>();
		List<Map<String, Object>> micors = microDao.attachMicroLecturesWithIntro(microList);
		int microSize = micors.size();
		for(int i=0;i<microSize;i++){
			// Each row needs non-null freeWeike, microId, file_name, tags, md5, wordFrequency,
			// core and difficult values, with the numeric ones parseable as integers. Otherwise
			// toString or parseInt throws, and the whole call fails.
			int isFree = Integer.parseInt(micors.get(i).get("freeWeike").toString());
			MicroLectureStudyData microData = new MicroLectureStudyData();
			microData.setId(Integer.parseInt(micors.get(i).get("microId").toString()));
			microData.setTitle(micors.get(i).get("file_name").toString());
			microData.setTags(micors.get(i).get("tags").toString());
			microData.setMd5(micors.get(i).get("md5").toString());
			microData.setImageUrl("http://static.cdn.example/book/micro_lecture/thumbnail/" + Integer.parseInt(micors.get(i).get("microId").toString()) + ".png");
			microData.setWordFrequency(Integer.parseInt(micors.get(i).get("wordFrequency").toString()));
			microData.setCore(Integer.parseInt(micors.get(i).get("core").toString()));
			microData.setDifficult(Integer.parseInt(micors.get(i).get("difficult").toString()));
			microData.setFreeWeike(isFree);
			// String.valueOf turns a missing introduction into the text "null", which is exactly
			// what showIntroPopup tests before hiding the content view.
			microData.setIntroduction(String.valueOf(micors.get(i).get("introduction")));
			if(requestFromRank){
				microStudyList.add(microData);
			}else{
				if(isFree == 1){
					microStudyList.add(microData);
				}
			}
		}
		return microStudyList;
	}
   
   /**
    * Static. Version, grade and unit come from the static prefs, so a helper must already have
    * been constructed. Results and failure messages are forwarded only when callback is not null.
    */
   public static void fetchMicroCenterRank(final Context context,List<Map<String, Integer>> microList,final MicroCenterRankCallback callback){
		ResourceParams resourceParams = new ResourceParams();
		RetrofitHandler.init().getMicroCenterRank(resourceParams.versionGradeUnitParams(prefs.getString("versionId"), prefs.getString("gradeId"), prefs.getString("unitId"))).compose(RxTransformerHelper.observableIO2Main(context)).subscribe(new BaseObserver<MicroLectureStudyAllData>() {

			@Override
			protected void onSuccess(MicroLectureStudyAllData data) {
				if(callback != null){
					callback.onSuccess(data);
				}
			}
 
			@Override
			protected void onFailure(String msg) {
				if(callback != null){
					callback.onError(msg);
				}
			}

			@Override
			protected void onMySubscribe(Disposable d) {
				// The subscription's Disposable goes to the shared disposable manager under a
				// fixed key.
				RxDisposableManagerImpl.getInstance().add("getWeikeByVersionGradeUnitAndUser", d);
			}
		});
	}
	
	/**
	 * Same request pattern as fetchMicroCenterRank, but it sends only group parameters and no
	 * version, grade or unit.
	 */
	public static void fetchSeeMoreMicros(Context context,final SeeMoreCallback callback) {
		ResourceParams resourceParams = new ResourceParams();
		RetrofitHandler.init().getMicroLookMore(resourceParams.groupParams()).compose(RxTransformerHelper.observableIO2Main(context)).subscribe(new BaseObserver<SeeMoreMicroBean>() {

			@Override
			protected void onSuccess(SeeMoreMicroBean data) {
				if(callback != null){
					callback.onSuccess(data);
				}
			}

			@Override
			protected void onFailure(String msg) {
				if(callback != null){
					callback.onError(msg);
				}
			}

			@Override
			protected void onMySubscribe(Disposable d) {
				RxDisposableManagerImpl.getInstance().add("getMoreWeikePayContent", d);
			}
		});
	}
    
    /**
     * Sends the snapshot version, grade and unit together with microId. The response decides, in
     * the callback, which popup or player appears.
     */
    public void requestPlayAuth(final Context context,int microId,final PlayCourseCallback callback){
    	ResourceParams resourceParams = new ResourceParams();
    	RetrofitHandler.init().queryMicroCoursePlay(resourceParams.weikeUnitParams(versionId,gradeId,unitId,microId)).compose(RxTransformerHelper.observableIO2Main(context)).subscribe(new BaseObserver<MicroPlayCourseBean>() {

			@Override
			protected void onSuccess(MicroPlayCourseBean data) {
				if(callback != null){
					callback.onSuccess(data);
				}
			}
			
			@Override
			protected void onFailure(String msg) {
				if(callback != null){
					callback.onError(msg);
				}
			}
			
			@Override
			protected void onMySubscribe(Disposable d) {
				RxDisposableManagerImpl.getInstance().add("WeikePlayAuthAndUserCourseAuth", d);
			}
		});
    }

	/**
	 * Play entry point for a list item. PlayCourseResultHandler receives the server's answer and
	 * calls back into this helper with the item and context given here.
	 */
	public void playMicro(Context context,MicroLectureStudyData microData){
		requestPlayAuth(context,microData.getId(),new PlayCourseResultHandler(this,microData,context));
	}
    
    public void showVipInfoPopup(){
    	// The layout is inflated asynchronously, so the popup is created and shown only inside
    	// onInflateFinished; nothing appears until inflation completes.
    	new AsyncLayoutInflater(context).inflate(R.layout.popupwindow_vip_info, null, new AsyncLayoutInflater.OnInflateFinishedListener() {
			
			@Override
			public void onInflateFinished(@NonNull View view, int resid, @Nullable ViewGroup parent) {
				// The last argument makes the popup focusable. CENTER with zero offsets places it
				// in the middle of the window.
				final PopupWindow popup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
				popup.showAtLocation(view, Gravity.CENTER, 0, 0);
				// Dims the Activity while the popup is open. The dismiss listener below undoes
				// this whichever control closes it.
				CommonUtils.setBackgroundAlpha((Activity) context, 0.4f);

				TextView textVipName = view.findViewById(R.id.vip_name);
				TextView textVipAlias = view.findViewById(R.id.vip_alias);
				TextView textVipSeeMore = view.findViewById(R.id.notice_see_more);
				ImageView imageClose = view.findViewById(R.id.img_del);
				
				textVipName.setText(CourseAuthHelper.getCourseAliases(context));
				String vAlias = queryVersionAlias(app.getVersionAliasId());
				// An empty alias is replaced by a placeholder before gradeId is appended; this
				// also covers a failed query, since queryVersionAlias then returns an empty
				// string.
				vAlias = TextUtils.isEmpty(vAlias)?"暂无信息":vAlias;
				textVipAlias.setText(vAlias + gradeId);
				
				Button topayBtn = view.findViewById(R.id.vip_upgrade);
				topayBtn.setOnClickListener(new SafeClickListener() {

	                @Override
	                protected void onSafeClick() {
	                    popup.dismiss();
	                    // The popup is dismissed before the upgrade screen starts, which also
	                    // restores the background alpha.
	                    context.startActivity(new Intent(context, PlanupActivity.class));
	                }

	                @Override
	                protected void onFastClick() {}
			    });
				
				textVipSeeMore.setOnClickListener(new SafeClickListener() {

	                @Override
	                protected void onSafeClick() {
	                     // See-more launches its screen without dismissing the popup.
	                     MicroPaySeeMoreActivity.launch(context);
	                }

	                @Override
	                protected void onFastClick() {}
			    });

				imageClose.setOnClickListener(new SafeClickListener() {

	                @Override
	                protected void onSafeClick() {
	                	popup.dismiss();
	                }

	                @Override
	                protected void onFastClick() {}
			    });
				
				popup.setOnDismissListener(new OnDismissListener() {
					
					@Override
					public void onDismiss() {
						CommonUtils.setBackgroundAlpha((Activity) context, 1f);
					}
				});
			}
		});
    }
  
    /**
     * Returns early while an intro popup is still showing, so repeated taps do not stack popups.
     * After that the field holds the newest popup, which the listeners below dismiss.
     */
    public void showIntroPopup(final MicroLectureStudyData microData){
		if(introPopup != null && introPopup.isShowing()){
			return;
		}
		View introView = LayoutInflater.from(context).inflate(R.layout.popupwindow_micro_normal, null);
		introPopup = new PopupWindow(introView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		introPopup.showAtLocation(introView, Gravity.CENTER, 0, 0);
		CommonUtils.setBackgroundAlpha((Activity) context, 0.4f);

		TextView textTitle = introView.findViewById(R.id.text_micro_title);
		TextView textContent = introView.findViewById(R.id.text_micro_content);
		TextView textCancel = introView.findViewById(R.id.text_micro_cancel);
		TextView textPlay = introView.findViewById(R.id.text_micro_play);

		textTitle.setText(microData.getTitle());
		// Compares with the literal "null" because parseMicros stores a missing introduction as
		// that text. INVISIBLE hides the text but keeps its space in the layout.
		if("null".equals(microData.getIntroduction())) {
			textContent.setVisibility(View.INVISIBLE);
		}else {
			textContent.setVisibility(View.VISIBLE);
			textContent.setText(microData.getIntroduction());
		}
		
		textCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				introPopup.dismiss();
			}
		});
		
		textPlay.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick() {
            	// The popup is dismissed before playMicro, whose server answer may open another
            	// popup.
            	introPopup.dismiss();
				playMicro(context,microData);
            }

            @Override
            protected void onFastClick() {}
        });
		
		introPopup.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				CommonUtils.setBackgroundAlpha((Activity) context, 1f);
			}
		});
    }
    
    /**
     * PlayCourseResultHandler shows this for payStatus 1 when the item's freeWeike is not 1. It
     * offers upgrade, see-more or close, with no play button wired.
     */
    public void showPaidPopup(final MicroLectureStudyData microData){
		View paidView = LayoutInflater.from(context).inflate(R.layout.popupwindow_micro_authorize, null);
		final PopupWindow paidPopup = new PopupWindow(paidView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		paidPopup.showAtLocation(paidView, Gravity.CENTER, 0, 0);
		CommonUtils.setBackgroundAlpha((Activity) context, 0.4f);
		TextView textTitle = paidView.findViewById(R.id.popup_title);
		TextView textContent = paidView.findViewById(R.id.popup_content);
		TextView textSeeMore = paidView.findViewById(R.id.notice_see_more);
		Button textPay = paidView.findViewById(R.id.pay_btn);
		ImageView imageClose = paidView.findViewById(R.id.img_del);
		textTitle.setText(microData.getTitle());
		textContent.setText(Html.fromHtml(
				"<font color='#BD8850'>注：该微课为</font>"
				+"<font color='#FF0000'>付费微课</font>"
				+"<font color='#BD8850'>观看更多微课请升级VIP</font>"
				));
		
		textPay.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick() {
            	paidPopup.dismiss();
                context.startActivity(new Intent(context, PlanupActivity.class));
            }

            @Override
            protected void onFastClick() {}
        });
		
		imageClose.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick() {
            	paidPopup.dismiss();
            }

            @Override
            protected void onFastClick() {}
        });
		
		textSeeMore.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick() {
                 MicroPaySeeMoreActivity.launch(context);
            }

            @Override
            protected void onFastClick() {}
        });
		
		paidPopup.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				CommonUtils.setBackgroundAlpha((Activity) context, 1f);
			}
		});
    	
    }
    
    /**
     * Uses the same layout as showFreeWithPathPopup but wires no play button.
     * PlayCourseResultHandler uses it when play_status is not "1" or no source path came back.
     */
    public void showFreePopup(final MicroLectureStudyData microData) {
		View freeView = LayoutInflater.from(context).inflate(R.layout.popupwindow_micro_free, null);
		final PopupWindow freePopup = new PopupWindow(freeView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		freePopup.showAtLocation(freeView, Gravity.CENTER, 0, 0);
		CommonUtils.setBackgroundAlpha((Activity) context, 0.4f);
		TextView textTitle = freeView.findViewById(R.id.text_title);
		TextView textContent = freeView.findViewById(R.id.text_content);
		TextView textSeeMore = freeView.findViewById(R.id.notice_see_more);
		Button textPay = freeView.findViewById(R.id.pay_btn);
		ImageView imageClose = freeView.findViewById(R.id.img_del);
		
		textTitle.setText(microData.getTitle());
		textContent.setText(Html.fromHtml(
				"<font color='#BD8850'>注：该微课为</font>"
				+"<font color='#42AC3B'>免费微课</font>"
				+"<font color='#BD8850'>观看更多微课请升级VIP</font>"
				));
		
		textPay.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick() {
            	freePopup.dismiss();
                context.startActivity(new Intent(context, PlanupActivity.class));
            }

            @Override
            protected void onFastClick() {}
        });
		
		imageClose.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick() {
            	freePopup.dismiss();
            }

            @Override
            protected void onFastClick() {}
        });
		
		textSeeMore.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick() {
                 MicroPaySeeMoreActivity.launch(context);
            }

            @Override
            protected void onFastClick() {}
        });
		
		freePopup.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				CommonUtils.setBackgroundAlpha((Activity) context, 1f);
			}
		});
	}
    
    /**
     * The variant used when play is allowed and a source path exists.
     */
    public void showFreeWithPathPopup(final MicroLectureStudyData microData,final String sourcePath) {
		View freeView = LayoutInflater.from(context).inflate(R.layout.popupwindow_micro_free, null);
		final PopupWindow freePopup = new PopupWindow(freeView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		freePopup.showAtLocation(freeView, Gravity.CENTER, 0, 0);
		CommonUtils.setBackgroundAlpha((Activity) context, 0.4f);
		TextView textTitle = freeView.findViewById(R.id.text_title);
		TextView textContent = freeView.findViewById(R.id.text_content);
		TextView textSeeMore = freeView.findViewById(R.id.notice_see_more);
		Button textPlay = freeView.findViewById(R.id.pop_play);
		Button textPay = freeView.findViewById(R.id.pay_btn);
		ImageView imageClose = freeView.findViewById(R.id.img_del);
		
		textTitle.setText(microData.getTitle());
		textContent.setText(Html.fromHtml(
				"<font color='#BD8850'>注：该微课为</font>"
				+"<font color='#42AC3B'>免费微课</font>"
				+"<font color='#BD8850'>观看更多微课请升级VIP</font>"
				));
		
		// AuthorizeClickListener holds this helper, the popup, the item and the path until
		// clicked, then dismisses the popup and requires WeChat binding before opening.
		textPlay.setOnClickListener(new AuthorizeClickListener(this, freePopup, microData, sourcePath));
		
		textPay.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick() {
            	freePopup.dismiss();
                context.startActivity(new Intent(context, PlanupActivity.class));
            }

            @Override
            protected void onFastClick() {}
        });
		
		imageClose.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick() {
            	freePopup.dismiss();
            }

            @Override
            protected void onFastClick() {}
        });
		
		textSeeMore.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick() {
                 MicroPaySeeMoreActivity.launch(context);
            }

            @Override
            protected void onFastClick() {}
        });
		
		freePopup.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				CommonUtils.setBackgroundAlpha((Activity) context, 1f);
			}
		});
	}
    
    /**
     * Offers play and renewal. days is the server's end_day and sourcePath is passed on to
     * openMicroVideo.
     */
    public void showExpiringPopup(final MicroLectureStudyData microData,final int days,final String sourcePath) {
		View expiringView = LayoutInflater.from(context).inflate(R.layout.popupwindow_micro_expire, null);
		final PopupWindow expiringPopup = new PopupWindow(expiringView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		expiringPopup.showAtLocation(expiringView, Gravity.CENTER, 0, 0);
		CommonUtils.setBackgroundAlpha((Activity) context, 0.4f);
		TextView textTitle = expiringView.findViewById(R.id.popup_title);
		TextView textContent = expiringView.findViewById(R.id.popup_content);
		TextView textSeeMore = expiringView.findViewById(R.id.notice_see_more);
		TextView expireDays = expiringView.findViewById(R.id.vip_end_day);
		Button againPay = expiringView.findViewById(R.id.again_pay);
		Button textPlay = expiringView.findViewById(R.id.pop_play_vip);
		ImageView imageClose = expiringView.findViewById(R.id.img_del);
		
		textTitle.setText(microData.getTitle());
		textContent.setText(Html.fromHtml(
				"<font color='#BD8850'>注：该微课为</font>"
				+"<font color='#FF0000'>付费微课</font>"
				+"<font color='#BD8850'>观看更多微课请升级VIP</font>"
				));
		
		StringBuilder dayBuilder = new StringBuilder();
		// The remaining-days line appears only for 60 days or fewer: days 30 shows it with 30
		// inserted, while days 61 hides it with GONE, so it takes no space.
		if(days <= 60){
			expireDays.setVisibility(View.VISIBLE);
			expireDays.setText(Html.fromHtml(dayBuilder
				.append("<font color='#FF0000'>（您的体验VIP</font>")
				.append("<font color='#FF0000'>" + days + "</font>")
			    .append("<font color='#FF0000'>天后即将过期）</font>").toString()));
		}else{
			expireDays.setVisibility(View.GONE);
		}
		
		textPlay.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick() {
            	expiringPopup.dismiss();
				// Goes through openMicroVideo, so an item with freeWeike 1 still passes the WeChat
				// binding check there.
				openMicroVideo(microData, sourcePath);
            }

            @Override
            protected void onFastClick() {}
        });
		
		againPay.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick() {
            	expiringPopup.dismiss();
                context.startActivity(new Intent(context, PlanupActivity.class));
            }

            @Override
            protected void onFastClick() {}
        });
		
		imageClose.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick() {
            	expiringPopup.dismiss();
            }

            @Override
            protected void onFastClick() {}
        });
		
		textSeeMore.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick() {
                 MicroPaySeeMoreActivity.launch(context);
            }

            @Override
            protected void onFastClick() {}
        });
		
		expiringPopup.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				CommonUtils.setBackgroundAlpha((Activity) context, 1f);
			}
		});
	}
    
    /**
     * VIP upsell popup that reuses the authorize layout and sets its own title and feature text.
     * It differs from showErrorBookVipPopup only in the title.
     */
    public void showCloudErrorVipPopup(){
		View piglerView = LayoutInflater.from(context).inflate(R.layout.popupwindow_micro_authorize, null);
		final PopupWindow piglerPopup = new PopupWindow(piglerView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		piglerPopup.showAtLocation(piglerView, Gravity.CENTER, 0, 0);
		CommonUtils.setBackgroundAlpha((Activity) context, 0.4f);
		TextView textTitle = piglerView.findViewById(R.id.popup_title);
		TextView textContent = piglerView.findViewById(R.id.popup_content);
		TextView piglerInfo = piglerView.findViewById(R.id.pigler_info);
		TextView textSeeMore = piglerView.findViewById(R.id.notice_see_more);
		Button piglerBuy = piglerView.findViewById(R.id.pay_btn);
		ImageView imageClose = piglerView.findViewById(R.id.img_del);
		
		textContent.setText(Html.fromHtml(
				"<font color='#BD8850'>注：该功能仅限于VIP用户，"
				+"普通用户请升级VIP"
				+"</font>"
				));
		
		textTitle.setText("云错题");
		piglerInfo.setText("升级VIP用户后，您可享受名师课堂、云错题、精品作业等\n14项学习功能特权");
		
		piglerBuy.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick() {
            	piglerPopup.dismiss();
                context.startActivity(new Intent(context, PlanupActivity.class));
            }

            @Override
            protected void onFastClick() {}
        });
		
		imageClose.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick() {
            	piglerPopup.dismiss();
            }

            @Override
            protected void onFastClick() {}
        });
		
		textSeeMore.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick() {
                 MicroPaySeeMoreActivity.launch(context);
            }

            @Override
            protected void onFastClick() {}
        });
		
		piglerPopup.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				CommonUtils.setBackgroundAlpha((Activity) context, 1f);
			}
		});
	}
	
	public void showErrorBookVipPopup(){
		View piglerView = LayoutInflater.from(context).inflate(R.layout.popupwindow_micro_authorize, null);
		final PopupWindow piglerPopup = new PopupWindow(piglerView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		piglerPopup.showAtLocation(piglerView, Gravity.CENTER, 0, 0);
		CommonUtils.setBackgroundAlpha((Activity) context, 0.4f);
		TextView textTitle = piglerView.findViewById(R.id.popup_title);
		TextView textContent = piglerView.findViewById(R.id.popup_content);
		TextView piglerInfo = piglerView.findViewById(R.id.pigler_info);
		TextView textSeeMore = piglerView.findViewById(R.id.notice_see_more);
		Button piglerBuy = piglerView.findViewById(R.id.pay_btn);
		ImageView imageClose = piglerView.findViewById(R.id.img_del);
		
		textContent.setText(Html.fromHtml(
				"<font color='#BD8850'>注：该功能仅限于VIP用户，"
				+"普通用户请升级VIP"
				+"</font>"
				));
		
		textTitle.setText("错题强化");
		piglerInfo.setText("升级VIP用户后，您可享受名师课堂、云错题、精品作业等\n14项学习功能特权");
		
		piglerBuy.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick() {
            	piglerPopup.dismiss();
                context.startActivity(new Intent(context, PlanupActivity.class));
            }

            @Override
            protected void onFastClick() {}
        });
		
		imageClose.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick() {
            	piglerPopup.dismiss();
            }

            @Override
            protected void onFastClick() {}
        });
		
		textSeeMore.setOnClickListener(new SafeClickListener() {

            @Override
            protected void onSafeClick() {
                 MicroPaySeeMoreActivity.launch(context);
            }

            @Override
            protected void onFastClick() {}
        });
		
		piglerPopup.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				CommonUtils.setBackgroundAlpha((Activity) context, 1f);
			}
		});
	}

    /**
     * Also replaces the database field with the application's record database before querying.
     * Returns the alias, or an empty string when no row matches or any step throws.
     */
    public String queryVersionAlias(int id){
    	database = app.getRecordDatabase();
		String vAlias = "";
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select alias FROM ts_book_version_alias where id= ?", new String[]{String.valueOf(id)});
			try {
				// Walks every row but overwrites vAlias each time, so with several rows for one id
				// the last row wins.
				if (cursor.moveToFirst()) {
					do {
						vAlias = cursor.getString(cursor.getColumnIndex("alias"));
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// This finally closes the cursor even when reading a column throws. The outer
				// catch covers a rawQuery that fails before any cursor exists.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vAlias;
    }
	
	/**
	 * Each callback interface gets onSuccess with the parsed response, or onError with the message
	 * BaseObserver passes to onFailure.
	 */
	public static interface MicroCenterRankCallback{
		public void onSuccess(MicroLectureStudyAllData allData);
		public void onError(String desc);
	}
	
	public static interface SeeMoreCallback{
		public void onSuccess(SeeMoreMicroBean bean);
		public void onError(String desc);
	}
	
	public static interface PlayCourseCallback{
		public void onSuccess(MicroPlayCourseBean bean);
		public void onError(String desc);
	}
	
}
