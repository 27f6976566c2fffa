/*
 * Shows the account-binding screen: a title bar whose click closes the screen, a phone row with
 * fixed text, and two rows that each launch an external messaging app. Each row click goes through
 * open, which builds an explicit component Intent from a package and class name and starts it in a
 * new task. No result from the launched app comes back to this activity.
 */
package com.q1.minigames.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.q1.minigames.R;
import com.q1.minigames.ui.BaseActivity;
import com.q1.minigames.widget.ContentViewItem;
import com.q1.minigames.widget.TitleView;

public class AccountBindActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_bind);
        initView();
    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.mrTitle);
        // The listener is the title bar's click action and the string is its caption; a tap ends
        // this activity and returns to the caller.
        titleView.setOnclickText(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        },"账号绑定");

        ContentViewItem phoneBind = (ContentViewItem) findViewById(R.id.phoneBind);
        phoneBind.initData("手机号",false,"","13000000000",false);

        ContentViewItem weixinBind = (ContentViewItem) findViewById(R.id.weixinBind);
        weixinBind.initData("微信",false,"","去绑定",true);
        // Only the two app rows get click listeners; the phone row is display only.
        weixinBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            }
        });

        ContentViewItem qqBind = (ContentViewItem) findViewById(R.id.qqBind);
        qqBind.initData("QQ",false,"","去绑定",true);
        qqBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open("com.tencent.mobileqq","com.tencent.mobileqq.activity.SplashActivity");
            }
        });

    }

    private void open(String pkgName, String className) {
        //pkgName : 要开启app的包名
        //className : 要开启app的主Activity或者入口Activity
        ComponentName componentName = new ComponentName(pkgName, className);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        // FLAG_ACTIVITY_NEW_TASK puts the launched activity in its own task rather than on top of
        // this app's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
