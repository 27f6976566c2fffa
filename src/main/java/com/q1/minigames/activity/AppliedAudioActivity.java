/*
 * Shows the activity_applied_audio layout with a title bar captioned for blocked people; tapping
 * the title finishes the activity. It loads no data of its own.
 */
package com.q1.minigames.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.q1.minigames.R;
import com.q1.minigames.ui.BaseActivity;
import com.q1.minigames.widget.TitleView;

public class AppliedAudioActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applied_audio);
        TitleView titleView= (TitleView) findViewById(R.id.mrTitle);
        titleView.setOnclickText(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        },"屏蔽的人");
    }
}
