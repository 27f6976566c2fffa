/*
 * A search screen that forces the soft keyboard open on start and, once the typed query grows past
 * five characters, shows the toolbar row and echoes the query into tvContent. Cancel empties the
 * field.
 */
package com.q1.minigames.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.q1.minigames.R;
import com.q1.minigames.ui.BaseActivity;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    EditText etSearch;
    LinearLayout toolbar;
    TextView tvContent;
    Button btnCancel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);


        etSearch = (EditText) findViewById(R.id.etSearch);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard at once, without waiting for the field to be tapped.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        toolbar = (LinearLayout) findViewById(R.id.toolbar);
        toolbar.setOnClickListener(this);
        tvContent = (TextView) findViewById(R.id.tvContent);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        etSearch.addTextChangedListener(new TextWatcher() {
            /**
             * 当EditText被输入新字符时调用
             */
            @Override
            public void afterTextChanged(Editable s) {
            }

            /**
             * 被输入字符前调用
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            /**
             * 输入后调用
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Reacts only past five characters, e.g. "abcdef" (six) shows the toolbar. Shorter
               // text leaves the toolbar and tvContent as they were, so once shown they stay
               // shown.
               if(etSearch.getText().length()>5){
                   toolbar.setVisibility(View.VISIBLE);
                   tvContent.setText(etSearch.getText().toString());
               }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                // Clearing fires onTextChanged with length 0, which changes nothing else on
                // screen.
                etSearch.setText("");
                break;
        }
    }
}
