/*
 * Shows one shared popup with a grade grid and a unit grid over the application's grade list. The
 * current pick is kept both as selected flags on GradeInfo and UnitInfo objects and as
 * selectedGradeId and selectedUnitId. getInstance builds it once, loading data before creating the
 * window. show() then refreshes against the application's current ids, snapshots the pick into
 * confirmedGradeId and confirmedUnitId, and positions the window. Closing puts the grids back to
 * that snapshot. The default button runs an Rx check whose result GradeCheckObserver handles
 * through this class's package-private fields.
 */
package com.brivetro.highstudent.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.GradeUnitAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.GradeInfo;
import com.brivetro.highstudent.entity.UnitInfo;
import com.brivetro.highstudent.utils.ScreenUtils;
import com.brivetro.highstudent.utils.SpHelper;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GradeUnitPopup2 {
	
	private static final String TAG = GradeUnitPopup2.class.getName();
	/**
	 * Static and reassigned by each constructor call; clearInstance can use it because instance is
	 * non-null only after a constructor has set it.
	 */
	private static SpHelper prefs;
	
	/**
	 * Shared popup returned by getInstance; clearInstance sets it back to null.
	 */
	private static GradeUnitPopup2 instance = null;
	private DismissListener dismissListener;
	/**
	 * Package-private, like the listener, context and popup fields below, so GradeCheckObserver
	 * and the switch listeners can read them.
	 */
	ConfirmListener confirmListener;
	UnitSelectedListener unitSelectedListener;
	Context context;
	PopupWindow popup;
	private View popupView;
	/**
	 * The list object returned by MyApplication.getGrades(); selected flags and removeBlankGrades
	 * change that object in place.
	 */
	private List<GradeInfo> grades;
	/**
	 * The unit adapter is built over this exact list, so code refills it with clear and addAll and
	 * keeps the same reference, also through clearUnitSelection and selectUnit, which return their
	 * argument.
	 */
	private List<UnitInfo> units;
	private MyGridView gradeGrid;
	private GridView unitGrid;
	private GradeUnitAdapter<GradeInfo> gradeAdapter;
	private GradeUnitAdapter<UnitInfo> unitAdapter;
	private int selectedGradeId;
	/**
	 * -1 means no grade position is marked yet, so the grade click skips unmarking a previous one.
	 */
	private int selectedGradePosition=-1;
	private String selectedUnitId;
	private int selectedUnitPosition;
	/**
	 * Stays "1" in this class; refreshIfChanged reloads whenever the application's version id
	 * differs from it.
	 */
	private String selectedVersion="1";

	/**
	 * Snapshot of the pick taken in show(); dismissing, the confirm button and
	 * ConfirmSwitchListener put the grids back to these ids.
	 */
	int confirmedGradeId;
	String confirmedUnitId;

	/**
	 * Set by the default button before the asynchronous check, so the dismissal made by
	 * GradeCheckObserver keeps the new pick instead of restoring the snapshot; onDismiss clears
	 * it.
	 */
	private boolean validating = false;
	private MyApplication app = MyApplication.getInstance();

	private GradeUnitPopup2(Context context, int pGradeId, String pUnitId) {
		this.context = context;
		prefs = new SpHelper(context);
		units = new ArrayList<>();
		// units must exist before loadData clears and fills it, and loadData must run before
		// createPopupWindow, which builds the adapters over grades and units and measures grade
		// names.
		loadData(context, pGradeId, pUnitId);
		popup = createPopupWindow();
	}


	/**
	 * Resets the stored isGradeHeight flag and forgets the shared popup, so the next getInstance
	 * builds a new one with fresh data.
	 */
	public static void clearInstance() {
		if (instance != null) {
			synchronized (GradeUnitPopup2.class) {
				prefs.putBoolean("isGradeHeight", false);
				if (instance != null) {
					instance = null;
				}
			}
		}
	}


	/**
	 * Emits -1 on an io thread and delivers it on the main thread, so GradeCheckObserver can touch
	 * views and dialogs; the subscription is not kept, hence the suppressed result check.
	 */
	@SuppressLint("CheckResult")
	private void validateSelection(int pGradeId, String pUnitId) {
		Single.create(new SingleOnSubscribe<Integer>() {
			@Override
			public void subscribe(SingleEmitter<Integer> e) throws Exception {
				e.onSuccess(-1);
			}
		})
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(
			new GradeCheckObserver(this, pGradeId, pUnitId)
		);
	}


	/**
	 * Double-checked creation; the context and ids matter only on the first call, and later calls
	 * return the existing popup and ignore them.
	 */
	public static GradeUnitPopup2 getInstance(Context context, int pGradeId, String pUnitId) {
		if (instance == null) {
			synchronized (GradeUnitPopup2.class) {
				if (instance == null) {
					instance = new GradeUnitPopup2(context, pGradeId, pUnitId);
				}
			}
		}
		return instance;
	}
	
	
	/**
	 * Returns the id of the first grade flagged selected, as a string, and the id of that grade's
	 * first selected unit, leaving a slot null when nothing matches; grade 3 with units u1 and u2,
	 * only u2 selected, gives {"3","u2"}, and a selected grade with no units gives {"3", null}.
	 */
	private String[] getSelectedIds(List<GradeInfo> pGrades) {
		String[] selectedIds = new String[2];
		
		if (pGrades==null || pGrades.size()<=0) {
			return selectedIds;
		}
		
		for(int i=0; i<pGrades.size(); i++) {
			if (!pGrades.get(i).isSelected()) {
				continue;
			}
			selectedIds[0] = String.valueOf(pGrades.get(i).getGradeId());
			List<UnitInfo> tUnitInfos = pGrades.get(i).getContainUnitArray();
			if (tUnitInfos==null || tUnitInfos.size()<=0) {
				break;
			}
			
			for(int j=0; j<tUnitInfos.size(); j++) {
				if (!tUnitInfos.get(j).isSelected()) {
					continue;
				}
				selectedIds[1] = tUnitInfos.get(j).getUnitId();
				break;
			}
			break;
			
		}
		return selectedIds;
	}
	
	/**
	 * Returns the unit list of the first grade with a matching id, or null when the list is null
	 * or no grade matches.
	 */
	private List<UnitInfo> findUnitsOfGrade(int pGradeId, List<GradeInfo> pGrades) {
		
		if (pGrades==null) {
			return null;
		}
		
		List<UnitInfo> tUnitInfos = null;
		for(int i=0; i<pGrades.size(); i++) {
			if (pGradeId != pGrades.get(i).getGradeId()) {
				continue;
			}
			tUnitInfos = pGrades.get(i).getContainUnitArray();
			break;
		}
		return tUnitInfos;
	}
	
	
	private PopupWindow createPopupWindow() {
		PopupWindow popup;
		// 底部弹出窗体容器
		popupView = LayoutInflater.from(context).inflate(
				R.layout.popup_gradeunit, null);
		popup = new PopupWindow(popupView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setFocusable(true);
		// A background drawable together with outside touch lets taps outside the window close it.
		popup.setBackgroundDrawable(new ColorDrawable(
				Color.parseColor("#00000000")));
		popup.setOutsideTouchable(true);
		popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        // Back closes the popup, which runs onDismiss; returning false leaves the key event
        // unconsumed.
        popupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i==KeyEvent.KEYCODE_BACK) {
                    popup.dismiss();
                }
                return false;
            }
        });
		final TextView confirmBtn = popupView.findViewById(R.id.confirm_btn);
		final TextView defaultBtn = popupView.findViewById(R.id.default_btn);
		View cancelBtn = popupView.findViewById(R.id.cancel_btn);
		gradeGrid = popupView.findViewById(R.id.grade_grid);
		unitGrid = popupView.findViewById(R.id.unit_grid);
		gradeGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		unitGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// True when any grade name is longer than four characters; saved under "isGradeHeight",
		// which clearInstance resets to false.
		boolean isGradeHeight = false;
		for(int i=0; grades!=null && i<grades.size(); i++) {
			if (grades.get(i).getGradeName().length()>4) {
				isGradeHeight = true;
			}
		}
		prefs.putBoolean("isGradeHeight", isGradeHeight);
		gradeAdapter = new GradeUnitAdapter<>(context, grades);
		gradeGrid.setAdapter(gradeAdapter);
		unitAdapter = new GradeUnitAdapter<>(context, units);
		unitGrid.setAdapter(unitAdapter);
		/**
		 * 年级栏
		 */
		gradeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Picking a different grade unmarks the old position, marks the new one, refills
				// units and selects the first, which also sets selectedUnitId; a grade with units
				// a and b ends with a selected, while one with no units marks none and keeps the
				// previous selectedUnitId.
				Log.i(TAG, "position"+position);
				Log.i(TAG, "selectedGrade"+grades.get(position).getGradeId());
				// 如果不是一个新的年级， 继续不处理
				if (selectedGradeId == grades.get(position).getGradeId()) {
					return;
				}
                if (selectedGradePosition!=-1) {
                    grades.get(selectedGradePosition).setSelected(false);
                }
				selectedGradePosition = position;
				selectedGradeId = grades.get(position).getGradeId();
				grades.get(position).setSelected(true);
				units = clearUnitSelection(units);
				units.clear();
				List<UnitInfo> tUnits = grades.get(position).getContainUnitArray();
				if (tUnits!=null) {
					units.addAll(tUnits);
				}
				units = selectUnit(0, units);
				gradeAdapter.notifyDataSetChanged();
				unitAdapter.notifyDataSetChanged();
			}
		});
		// 单元栏
		unitGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long id) {

				// 如果不是一个新的单元，便不处理
				if (selectedUnitId == units.get(position).getUnitId()) {
					return;
				}

				// Records the tapped unit; selectUnit clears the other flags and sets
				// selectedUnitId again.
				selectedUnitId = units.get(position).getUnitId();
				selectedUnitPosition = position;
				units = selectUnit(position, units);
				unitAdapter.notifyDataSetChanged();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Unless a default-book check is running, grade or unit taps made since show() are
				// undone by returning to the snapshot ids.
				if (!validating) {
					selectGradeUnit(confirmedGradeId, confirmedUnitId);
				}
				validating = false;
				// An exception from the dismiss listener is printed, not thrown, so the popup
				// still finishes closing.
				try {
					if (dismissListener!=null) {
						dismissListener.onDismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Re-applies the snapshot ids, closes the popup, then reports the same ids to
				// confirmListener if one is set.
				selectGradeUnit(confirmedGradeId, confirmedUnitId);
				if (GradeUnitPopup2.this.popup!=null && GradeUnitPopup2.this.popup.isShowing()) {
					GradeUnitPopup2.this.popup.dismiss();
				}
				if (confirmListener!=null) {
					confirmListener.onConfirm(confirmedGradeId, confirmedUnitId);
				}
			}
		});
		defaultBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the pick from the selected flags on the grades, not from selectedGradeId;
				// with no grade flagged the button does nothing.
				String[] selectedIds = getSelectedIds(grades);
				if (selectedIds[0]==null) {
					return;
				}
				validating = true;
				validateSelection(Integer.parseInt(selectedIds[0]), selectedIds[1]);
			}
		});
		return popup;
	}
	
	
	/**
	 * 选择指定的年级、单元
	 */
	final void selectGradeUnit(int pGradeId, String pUnitId) {
		// Marks only the grade whose id equals pGradeId, refills units with its units and marks
		// the unit whose id equals pUnitId. If no unit matches, none is marked and selectedUnitId
		// keeps its value. If no grade matches, every grade ends unmarked and selectedGradeId is
		// unchanged. pUnitId must be non-null when the matching grade has units, because equals is
		// called on it.
		if (grades==null) {
			return ;
		}
		for(int i=0; i<grades.size(); i++) {
			// 查找指定年级便进行处理
			if (pGradeId == grades.get(i).getGradeId()) {
				// 当前选中
				selectedGradePosition = i;
				grades.get(i).setSelected(true);
				units = clearUnitSelection(units);
				units.clear();
				List<UnitInfo> tUnits = grades.get(i).getContainUnitArray();
				if (tUnits!=null) {
					units.addAll(tUnits);
				}
				// 再将指定的单元设置为选中
				for(int j=0; j<units.size(); j++) {
					if (!pUnitId.equals(units.get(j).getUnitId())) {
						continue;
					}
					selectUnit(j, units);
					break;
				}
				selectedGradeId = pGradeId;
			} else {
				// 其他的便不选中
				grades.get(i).setSelected(false);
			}
		}
		gradeAdapter.notifyDataSetChanged();
		unitAdapter.notifyDataSetChanged();
	}
	
	private List<UnitInfo> selectUnit(int position, List<UnitInfo> pUnits) {
		// A null list or an out-of-range position returns the list untouched, with selectedUnitId
		// unchanged.
		if (pUnits==null || position<0 || position>=pUnits.size()) {
			return pUnits;
		}
		pUnits = clearUnitSelection(pUnits);
		pUnits.get(position).setSelected(true);
		selectedUnitId = pUnits.get(position).getUnitId();
		return pUnits;
	}
	
	/**
	 * 清空单元的选中状态
	 */
	protected List<UnitInfo> clearUnitSelection(List<UnitInfo> tUnitList) {

		// Returns the same list object it was given, or null for null.
		if (tUnitList==null) {
			return tUnitList;
		}
		for (int i = 0; i < tUnitList.size(); i++) {
			tUnitList.get(i).setSelected(false);
		}
		return tUnitList;
	}

	/**
	 * 如果指定年级指定单元在年级单元有效范围内，则选中之
	 */
	public void loadData(Context context, int pGradeId, String pUnitId) {
		// Records the ids even when no grade matches them, clears every grade flag and refills
		// units from the matching grade before applySelection marks the pick; if the application
		// has no grades it stops with grades null.
		selectedGradeId = pGradeId;
		selectedUnitId = pUnitId;
		grades = MyApplication.getInstance().getGrades();
		if (grades==null) {
			Log.i(TAG, "没有查到年级信息");
			return;
		}
		for(int i=0; i<grades.size(); i++) {
			grades.get(i).setSelected(false);
		}

		units.clear();
		List<UnitInfo> tUnits = findUnitsOfGrade(pGradeId, grades);
		if (tUnits!=null) {
            units.addAll(tUnits);
        }

		applySelection(grades, pGradeId, pUnitId);

	}


	/**
	 * When called from loadData, the grades parameter is the same object as this.grades, so the
	 * loop sees the removals below. Within the matching grade, a unit is marked only when its id
	 * equals unitId, which must be non-null if the grade has units. A matching grade without units
	 * does not end the scan; otherwise the loop stops at the first match.
	 */
	private void applySelection(List<GradeInfo> grades, int gradeId, String unitId) {
		// Blank-named grades are dropped before the selection position is recorded.
		this.grades = removeBlankGrades(this.grades);
		if (grades!=null && grades.size()>0) {
			for(int i=0; i<grades.size(); i++) {
				if (gradeId != grades.get(i).getGradeId()) {
					continue;
				}
				// 当前年级设置为选中
				selectedGradePosition = i;
				grades.get(i).setSelected(true);
				// 找到指定的单元并设置为选择状态
				List<UnitInfo> tUnitInfos = grades.get(i).getContainUnitArray();
				if (tUnitInfos==null || tUnitInfos.size()<=0) {
					continue;
				}
				for(int j=0; j<tUnitInfos.size(); j++) {
					if (!unitId.equals(tUnitInfos.get(j).getUnitId())) {
						tUnitInfos.get(j).setSelected(false);
						continue;
					}
					tUnitInfos.get(j).setSelected(true);
				}
				break;
			}
		}
	}


	private void refreshIfChanged() {
		// Reloads when the application's version, grade or unit id differs from selectedVersion or
		// from the snapshot of the last show(); new adapters bind the grids to the reloaded lists.
		if (!selectedVersion.equals(app.getVersionId())
				|| confirmedGradeId != Integer.parseInt(app.getGradeId())
				|| !confirmedUnitId.equals(app.getUnitId())) {
			loadData(context, Integer.parseInt(app.getGradeId()), app.getUnitId());
			gradeAdapter = new GradeUnitAdapter<>(context, grades);
			gradeGrid.setAdapter(gradeAdapter);
			unitAdapter = new GradeUnitAdapter<>(context, units);
			unitGrid.setAdapter(unitAdapter);
		}
	}


	private List<GradeInfo> removeBlankGrades(List<GradeInfo> grades) {

		if (grades!=null) {
			for(int i=0; i<grades.size(); i++) {
				if (TextUtils.isEmpty(grades.get(i).getGradeName())) {
					grades.remove(i);
					// Stepping back rechecks the index the next element shifted into, so names
					// {"A","","","B"} lose index 1 twice and end as {"A","B"}.
					i--;
				}
			}
		}
		return grades;
	}


	public void setDismissListener(DismissListener listener) {
		dismissListener = listener;
	}
	
	
	/**
	 * 设置单元选择监听器
	 */
	public void setUnitSelectedListener(UnitSelectedListener listener){
		unitSelectedListener = listener;
	}

	public void show(Context context, View view) {
		// The new context is used by later dialogs, repository calls and the Activity cast below.
		this.context = context;
		if (popup==null) {
			popup = createPopupWindow();
		} else {
			refreshIfChanged();
			gradeAdapter.notifyDataSetChanged();
			unitAdapter.notifyDataSetChanged();
		}
		// Whatever is selected now becomes the snapshot that dismissal returns to.
		confirmedGradeId = selectedGradeId;
		confirmedUnitId = selectedUnitId;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		} else {
			
			// On Android N and later the context must be an Activity for this cast.
			int cHeight = ScreenUtils.getContentHeight((Activity)context);
			
			int[] tLocations = new int[2];
			view.getLocationOnScreen(tLocations);
			
			// Space from the anchor's bottom edge to the end of the content area: with content
			// height 1800, anchor top 200 and anchor height 100, tHeight is 1500 and the popup's
			// top goes at 1800 - 1500 = 300, right under the anchor.
			int tHeight = cHeight - tLocations[1] - view.getHeight();
			
			// A WRAP_CONTENT height reads as a negative value, so the first show sets the height
			// to fill that space; a positive height smaller than the space is kept.
			if (popup.getHeight()>0 && popup.getHeight()<tHeight) {
				popup.showAtLocation(view, Gravity.TOP, 0, cHeight - tHeight);
			} else {
				popup.setHeight(tHeight);
				popup.showAtLocation(view, Gravity.TOP, 0, cHeight - tHeight);
			}
		}
	}

	/**
	 * Receives the snapshot ids when the confirm button or ConfirmSwitchListener fires.
	 */
	public interface ConfirmListener {
		void onConfirm(int gradeId, String unitId);
	}


	public interface DismissListener {
		void onDismiss();
		
	}


	/**
	 * Receives the ids from GradeCheckObserver and CancelSwitchListener.
	 */
	public interface UnitSelectedListener {
		void onUnitSelected(int gradeId, String unitId);
	}
	
}
