/*
 * Builds a panel of filter selectors whose highlight state is driven by a WrongTestHelper.
 * onCreateView inflates the panel, finds its views, creates the helper and registers this fragment
 * as the click listener. onClick then dispatches by view id. The date filter opens a focusable
 * popup of radio buttons. Picking one closes the popup and copies the button's label into
 * filterText, and closing the popup by any route resets the filter's style. The context is stored
 * in onAttach and cleared in onDetach, so the helper and the popup can only be built while the
 * fragment is attached.
 */
package com.brivetro.highstudent.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.PersonalQuestionBankActivity;
import com.brivetro.highstudent.utils.WrongTestHelper;

public class FragmentQuestionBankPersonal extends Fragment implements View.OnClickListener {

    private View rootView;


    private LinearLayout filterLayout;
    private TextView filterText;

    private LinearLayout firstLayout;
    private TextView firstText;

    private LinearLayout secondLayout;
    private TextView secondText;

    private LinearLayout thirdLayout;
    private TextView thirdText;

    private TextView submitText;
    private TextView resetText;

    /**
     * Created in onCreateView from the attached context; setFilterStyle is called with true when a
     * selector opens and with false when the date popup closes.
     */
    private WrongTestHelper helper;
    private Context context;


    @Override
    public void onClick(View v) {
        // Dispatches only the four selector layouts; submitText and resetText are registered in
        // bindClicks but match no case.
        switch (v.getId()) {
            case R.id.select_filter_bg:
                showFilterPopup();

                break;

            case R.id.select_first_bg:
                showFirstPanel();
                break;

            case R.id.select_second_bg:
                showSecondPanel();
                break;

            case R.id.select_third_bg:
                showThirdPanel();
                break;
        }
    }

    private void showFilterPopup() {
        // The style is set before the popup exists; the dismiss listener registered below restores
        // it whether the popup closes through a pick, the helper's binding or the back key.
        helper.setFilterStyle(filterText, true);
        final View popupView = LayoutInflater.from(context).inflate(R.layout.pop_select_filter, null);
        final PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true) {
            @Override
            public void showAsDropDown(View anchor) {
                // On API 24 and above, the height becomes the space below the anchor. For example,
                // a 1920 px screen with the anchor's bottom at 400 px gives 1520 px, so the popup
                // covers only the area under the anchor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //适配 android 7.0
                    Rect rect = new Rect();
                    anchor.getGlobalVisibleRect(rect);
                    int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                    setHeight(h);
                }
                super.showAsDropDown(anchor);
            }
        };
        RadioGroup radioGroup = popupView.findViewById(R.id.rg_date);
        RadioButton all = popupView.findViewById(R.id.rb_all);
        RadioButton day7 = popupView.findViewById(R.id.rb_date1);
        RadioButton week2 = popupView.findViewById(R.id.rb_date2);
        RadioButton month1 = popupView.findViewById(R.id.rb_date3);
        helper.bindPopupDismiss(popupView, window);
        // Checked before the listener is attached, so this initial selection does not run
        // onCheckedChanged.
        all.setChecked(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Dismissing first triggers the dismiss listener, which resets the filter style
                // before the label is copied.
                window.dismiss();
                int btnId = group.getCheckedRadioButtonId();
                // The checked button's visible text becomes the filter label, so the text
                // comparisons below depend on the button labels in the popup layout.
                final String field = ((RadioButton) popupView.findViewById(btnId)).getText().toString();
                filterText.setText(field);
                if ("全部".equals(field)) {

                } else if ("七天内".equals(field)) {

                } else if ("两周内".equals(field)) {

                } else if ("一月内".equals(field)) {

                }
            }
        });
        TranslateAnimation animation = new TranslateAnimation(0, popupView.getHeight(), 0, 0);
        popupView.startAnimation(animation);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                helper.setFilterStyle(filterText, false);
            }
        });
        // filterText is the anchor whose on-screen bottom the override above uses to size the
        // popup.
        window.showAsDropDown(filterText);
    }


    private void initHelper() {
        // Needs the context stored in onAttach, so it must run after attachment.
        helper = new WrongTestHelper(context, 4);
    }

    private void initViews(View view) {
        filterLayout = view.findViewById(R.id.select_filter_bg);
        firstLayout = view.findViewById(R.id.select_first_bg);
        secondLayout = view.findViewById(R.id.select_second_bg);
        thirdLayout = view.findViewById(R.id.select_third_bg);

        filterText = view.findViewById(R.id.txt_select_filter);
        firstText = view.findViewById(R.id.txt_select_first);
        secondText = view.findViewById(R.id.txt_select_second);
        thirdText = view.findViewById(R.id.txt_select_third);
        ListView listView = view.findViewById(R.id.listView_questions);

        submitText = view.findViewById(R.id.txt_four);
        resetText = view.findViewById(R.id.txt_five);
    }

    private void bindClicks() {
        filterLayout.setOnClickListener(this);
        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        thirdLayout.setOnClickListener(this);
        submitText.setOnClickListener(this);
        resetText.setOnClickListener(this);
    }

    /**
     * Each panel method only calls setFilterStyle(..., true) on its selector text; no call in this
     * class sets these three back to false.
     */
    private void showThirdPanel() {
        helper.setFilterStyle(thirdText, true);
    }

    private void showSecondPanel() {
        helper.setFilterStyle(secondText, true);
    }

    private void showFirstPanel() {
        helper.setFilterStyle(firstText, true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException if the fragment is attached to any other host.
        PersonalQuestionBankActivity activity = (PersonalQuestionBankActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container.
        rootView = inflater.inflate(R.layout.dialog_popup_personal_filters, null);
        initViews(rootView);
        initHelper();
        bindClicks();
        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // After this, context is null, and a later showFilterPopup would fail in
        // LayoutInflater.from.
        context = null;

    }
}
