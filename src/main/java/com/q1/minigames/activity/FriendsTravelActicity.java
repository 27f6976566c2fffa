/*
 * Shows the friends-travel layout and makes its trBack image finish the activity when tapped,
 * returning to the previous screen; nothing else on the screen is set up here.
 */
package com.q1.minigames.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.q1.minigames.R;
import com.q1.minigames.ui.BaseActivity;

public class FriendsTravelActicity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_travel);

        ((ImageView)findViewById(R.id.trBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
