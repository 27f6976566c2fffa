/*
 * Shows the add-friend screen: the title bar closes it and the search row opens SearchActivity.
 * The activity itself is the click listener for the search row and routes clicks by view ID.
 */
package com.q1.minigames.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.q1.minigames.R;
import com.q1.minigames.ui.BaseActivity;
import com.q1.minigames.widget.TitleView;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        TitleView titleView= (TitleView) findViewById(R.id.mrTitle);
        titleView.setOnclickText(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        },"添加好友");

        ((LinearLayout) findViewById(R.id.lltSearch)).setOnClickListener(this);

        initData();
    }

    private void initData() {

    }

    @Override
    public void onClick(View view) {
      // Only lltSearch is registered with this listener, so any other ID falls through the switch
      // and does nothing.
      switch (view.getId()){
          case R.id.lltSearch:
              startActivity(new Intent(this,SearchActivity.class));
              break;
      }
    }
}
