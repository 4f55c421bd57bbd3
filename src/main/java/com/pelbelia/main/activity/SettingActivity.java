/*
 * Settings screen with two buttons. One opens RegisterActivity with the Type extra "pwd", the same
 * screen and mode LoginActivity uses for a forgotten password; the other opens AboutUsActivity.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.main.R;

/**
 * The settings centre: change the password (through the SMS code, as RegisterActivity's
 * find-password mode does) and about us.
 */
public class SettingActivity extends AbsActivity implements View.OnClickListener {

    public static void forward(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void main() {
        findViewById(R.id.btn_pwd).setOnClickListener(this);
        findViewById(R.id.btn_about).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pwd) {
            Intent intent = new Intent(mContext, RegisterActivity.class);
            // "pwd" selects the password mode, as in LoginActivity's forget link; "reg" would open
            // registration instead.
            intent.putExtra("Type", "pwd");
            startActivity(intent);
        } else if (v.getId() == R.id.btn_about) {
            AboutUsActivity.forward(mContext);
        }
    }
}
