/*
 * Runs the word-recitation home screen. A radio group swaps a word-list fragment and a
 * review/category fragment into one container, and mode callbacks from those fragments start the
 * learning or practice screens. onCreate binds the views, commits the list fragment, then makes
 * sure shared preferences hold the current user's version, grade and unit selection. Learning and
 * practice start only once the WeChat binding helper reports success, and either screen's return
 * opens the practice record screen, whose return refreshes the list.
 */
package com.brivetro.highstudent.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.data.RewardChecker;
import com.brivetro.highstudent.entity.ReciteWords_Assist;
import com.brivetro.highstudent.fragment.ReciteCategoryFragment;
import com.brivetro.highstudent.fragment.WordListFragment;
import com.brivetro.highstudent.utils.ParentWeChatBinder;
import com.brivetro.highstudent.utils.SpHelper;

import java.util.List;

public class ReciteWordsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, WordListFragment.WordListCallback,ReciteCategoryFragment.HostCallback {

	/**
	 * Holds the transaction being built. setupFragments and onCheckedChanged each begin a new one,
	 * the show methods only add a replace to it, and the caller commits it, so the show methods
	 * must run between those two steps.
	 */
	private FragmentTransaction transaction;
	private FragmentManager fragmentManager;
	private RadioGroup modeGroup;
	/**
	 * Created lazily on first use and reused on every tab switch, so the same instance is shown
	 * again; onActivityResult calls refresh on it.
	 */
	private WordListFragment listFragment = null;
	private ReciteCategoryFragment reviewFragment = null;
	private Intent intent;
	private LocalDataDao dataHelper = new LocalDataDao(this);
	private SpHelper pref;


	private void findView(){
		modeGroup=findViewById(R.id.recite_nav_group);
		modeGroup.setOnCheckedChangeListener(this);
		// 隐藏“选择”按钮
		findViewById(R.id.recite_nav_btn_select).setVisibility(View.GONE);
		LinearLayout tabContainer = findViewById(R.id.tab_group_container);
	}


	private void exitActivity() {
		finish();
	}

	private void showReviewFragment(){
		if(null == reviewFragment){
			reviewFragment = new ReciteCategoryFragment();
		}

		transaction.replace(R.id.fragment_container, reviewFragment);
	}

	private void showListFragment(){
		if(null == listFragment){
			listFragment = new WordListFragment();
		}

		transaction.replace(R.id.fragment_container, listFragment);
	}



	/**
	 * Request code 3 is what makes onActivityResult refresh the word list when the record screen
	 * returns.
	 */
	private void startPracticeRecord() {
		intent=new Intent();
		intent.setClass(ReciteWordsActivity.this, Recite_Practice_RecordActivity.class);
		startActivityForResult(intent, 3);
	}

	/**
	 * Keeps the saved selection for the same user and version, and rebuilds it otherwise. Each
	 * rebuild takes the first grade of the version and the first unit of that grade, so both DAO
	 * lookups must return at least one item.
	 */
	private void initUserData() {
		RewardChecker fix_userdsave = new RewardChecker(this);
		pref = new SpHelper(this);

		String string_idsava = pref.getString("THE_USERID_SAVE_WRITE");
		String string_version=pref.getString("versionId");

		// Saved ids are strings, so the current default user goes through String.valueOf first;
		// user 7 matches a stored "7" and takes this branch.
		if(string_idsava!=null&&String.valueOf(MyApplication.getInstance().getDefaultUser()).equals(string_idsava)){
			// A changed textbook version resets grade and unit to the first entries for the new
			// version and records that version.
			if(!string_version.equals(pref.getString("THE_VERSION_SAVE_WRITE"))){
				List<String> grade = dataHelper.getGradeIdsByVersion(string_version);
				List<String> listunit =dataHelper.getUnitsByVersionGrade(string_version, grade.get(0));
				pref.putString("THE_VERSION_SAVE_WRITE", string_version);
				pref.putString("THE_GRADE_SAVE_WRITE",grade.get(0));
				pref.putString("THE_UNIT_SAVE_WRITE",new ReciteWords_Assist().StringToString(listunit.get(0)));
			}else{
				String string_grade=pref.getString("THE_GRADE_SAVE_WRITE");
				String string_unit=pref.getString("THE_UNIT_SAVE_WRITE");
				// Same user and version: grade and unit are filled in only if either was never
				// stored.
				if(string_grade==null||string_unit==null){
					List<String> grade = dataHelper.getGradeIdsByVersion(string_version);
					List<String> listunit =dataHelper.getUnitsByVersionGrade(string_version, grade.get(0));
					pref.putString("THE_GRADE_SAVE_WRITE",grade.get(0));
					pref.putString("THE_UNIT_SAVE_WRITE",new ReciteWords_Assist().StringToString(listunit.get(0)));
				}
			}
		}else{
			// New or different user: the user id, version, first grade and first unit are all
			// stored from scratch.
			pref.putString("THE_USERID_SAVE_WRITE",MyApplication.getInstance().getDefaultUser()+"");
			List<String> grade = dataHelper.getGradeIdsByVersion(string_version);
			List<String> listunit =dataHelper.getUnitsByVersionGrade(string_version, grade.get(0));
			pref.putString("THE_VERSION_SAVE_WRITE", string_version);
			pref.putString("THE_GRADE_SAVE_WRITE",grade.get(0));
			pref.putString("THE_UNIT_SAVE_WRITE",new ReciteWords_Assist().StringToString(listunit.get(0)));
		}
	}

	private void setupFragments() {
		fragmentManager = getFragmentManager();
		transaction = fragmentManager.beginTransaction();

		showListFragment();
		transaction.commit();
	}



	@Override
	public void onModeSelected2(int mode) {
		// Mode 1 opens learning (request 1) with learn mode "syn", and mode 2 opens practice
		// (request 2) as a test. Both wait for the bind callback and show the bind dialog instead
		// on failure. Mode 3 closes this screen.
		switch (mode) {
			case 1:
				
				ParentWeChatBinder.getInstance().bindWeChat(this, new ParentWeChatBinder.BindResultCallback() {
					@Override
					public void onResult(boolean success) {
						if (success) {
							intent = new Intent(ReciteWordsActivity.this, Recite_LearnWordsActivity.class);
							intent.putExtra("learn", "syn");
							startActivityForResult(intent, 1);
						} else {
							ParentWeChatBinder.getInstance().showBindDialog(ReciteWordsActivity.this);
						}
					}
				});
				break;
			case 2:
				
				ParentWeChatBinder.getInstance().bindWeChat(this, new ParentWeChatBinder.BindResultCallback() {
					@Override
					public void onResult(boolean success) {
						if (success) {
							intent = new Intent();
							intent.putExtra("activity", "test");
							intent.setClass(ReciteWordsActivity.this, Recite_PracticeActivity.class);
							startActivityForResult(intent, 2);
						} else {
							ParentWeChatBinder.getInstance().showBindDialog(ReciteWordsActivity.this);
						}
					}
				});
				break;
			case 3:
				exitActivity();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is ignored. Returning from learning or practice opens the record screen,
		// and returning from that refreshes the word list.
		switch (requestCode) {
			case 1:
				startPracticeRecord();
				break;
			case 2:
				startPracticeRecord();
				break;
			case 3:
				listFragment.refresh();
				break;
		}
	}

	// ReciteCategoryFragment.HostCallback implementation


	@Override
	public void onModeSelected(int mode) {
		// From the category fragment only mode 1 is acted on, closing this screen.
		switch (mode) {
			case 1:
				exitActivity();
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each check change gets a fresh transaction. The select case does no fragment work (its
		// button is hidden in findView), so it commits an empty transaction.
		fragmentManager = getFragmentManager();
		transaction = fragmentManager.beginTransaction();
		
		switch (checkedId) {
		
			case R.id.recite_nav_btn_review:
				showReviewFragment();
				break;
			case R.id.recite_nav_btn_list:
				showListFragment();
				break;
			case R.id.recite_nav_btn_select:
				onBlankAction();
				break;
		}
		
		transaction.commit();

	}

	private void onBlankAction() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recite_words);
		findView();
		// Fragments are committed before initUserData writes the grade and unit preferences.
		setupFragments();
		initUserData();

	}
}
