/*
 * Shows a search screen with a back icon, a text field, a clear icon and a search label. The clear
 * icon is visible only while the field holds text, and tapping it empties the field. The back icon
 * closes the screen. onCreate binds the views before attaching listeners because every listener
 * dereferences those view fields.
 */
package com.brivetro.highstudent.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetro.highstudent.R;

public class WordTestSearchActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG=WordTestSearchActivity.class.getName();
    private ImageView back;
    private EditText editText;
    private ImageView clear;
    private TextView search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.word_test_search);
        initView();
        initData();
        setListeners();
    }

    private void initView() {
        back= findViewById(R.id.iv_back_search);
        editText= findViewById(R.id.et_search);
        clear= findViewById(R.id.iv_clear);
        search= findViewById(R.id.tv_search);
        ListView tests= findViewById(R.id.lv_search);
    }

    private void setListeners() {
        back.setOnClickListener(this);
        clear.setOnClickListener(this);
        search.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's current text and re-decides visibility on each edit, so typing
                // a first character shows the icon and deleting the last one hides it. INVISIBLE
                // keeps the icon's space in the layout, so the row does not shift.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    clear.setVisibility(View.VISIBLE);
                } else {
                    clear.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back_search:
                finish();
                break;
            case R.id.iv_clear:
                // Setting empty text fires onTextChanged, which then hides this same icon.
                editText.setText("");
                break;
            default:
                break;
        }
    }
}
