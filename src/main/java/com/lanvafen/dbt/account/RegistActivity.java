/*
 * Shows the registration screen: it fills the base activity with the regist_new layout, makes the
 * title bar and background white, sets the title to 注册, and makes the black back arrow close the
 * screen.
 */
package com.lanvafen.dbt.account;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.lanvafen.dbt.R;
import com.lanvafen.dbt.activity.AbsBaseActivity;

/**
 * 注册界面
 */
public class RegistActivity extends AbsBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRdContentView(R.layout.regist_new);
        setTitleBackgroundColor(Color.WHITE, false);
        setNavigationBarTitleText("注册");
        setBackgroundColor(Color.WHITE);

        // The listener only finishes this activity, so the user goes back to whichever screen
        // started it.
        setNavigationBarBack(R.drawable.arrow_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
