/*
 * Shows the about screen: on start it paints a white status bar and fills the version label from
 * CommonAppConfig. A click on one of the numbered rows opens the matching page in WebViewActivity.
 * forward is the way other screens open it.
 */
package com.pelbelia.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.main.R;

public class AboutUsActivity extends AbsActivity implements View.OnClickListener{

    private RelativeLayout rl_title;
    private TextView tv_version;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void main(){
        setWindowStatusBarColor(this,R.color.white);
        rl_title=findViewById(R.id.rl_title);
        tv_version = findViewById(R.id.tv_version);
        // The label is " V " followed by the configured version, so a version of 1.2.0 reads " V
        // 1.2.0".
        tv_version.setText(" V ".concat(CommonAppConfig.getInstance().getVersion()));
    }

    @Override
    public void onClick(View view) {
        // When canClick() returns false the tap is dropped and no page opens.
        if(!canClick()){
            return;
        }
        // Ids with no matching branch fall through and do nothing.
        int id = view.getId();
        if (id == R.id.rl_1) { //介绍
            WebViewActivity.forward2(mContext, HtmlConfig.INTRODUCE);
        } else if (id == R.id.rl_2) { //下载
            // The download row passes a literal address rather than an HtmlConfig constant.
            WebViewActivity.forward2(mContext, "http://download.example");
        } else if (id == R.id.rl_3) { //问题
            WebViewActivity.forward2(mContext, HtmlConfig.QUESTIONS);
        } else if (id == R.id.rl_4) { //客服
            WebViewActivity.forward2(mContext, HtmlConfig.CONTACT_SERVIDE);
        } else if (id == R.id.rl_5) { //反馈
            // The feedback row is the only one that goes through forward; every other row uses
            // forward2.
            WebViewActivity.forward(mContext, HtmlConfig.FEEDBACK);
        } else if (id == R.id.rl_6) { //隐私协议
            WebViewActivity.forward2(mContext, HtmlConfig.PRIVACY_AGREEMENT);
        } else if (id == R.id.rl_7) { //服务协议
            WebViewActivity.forward2(mContext, HtmlConfig.SERVICE_AGREEMENT);
        } else if (id == R.id.rl_8) { //自律公约
            WebViewActivity.forward2(mContext, HtmlConfig.SELF_DISCIPLINE);
        }
    }

    /**
     * Starts the screen with a plain explicit intent that carries no extras.
     */
    public static void forward(Context context) {
        context.startActivity(new Intent(context, AboutUsActivity.class));
    }

    /**
     * colorResId is a color resource id, resolved through the activity's resources. Any exception
     * is caught and printed, so a failure here leaves the screen usable.
     */
    private static void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            // The white bar is painted only from API 23, where the light status bar flag darkens its
            // icons; on older devices nothing is changed.
            if (Build.VERSION.SDK_INT >= 23) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));

                View decor = window.getDecorView();
                // This replaces the whole system UI visibility mask with the light-status-bar flag
                // alone, so any other flag set earlier on the decor view is cleared.
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
