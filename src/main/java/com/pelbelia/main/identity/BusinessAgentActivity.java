/*
 * Shows the current user's agent identity. The screen has a header with the shop avatar, name,
 * time and identity text, and below it a panel chosen by the user's type. main() sizes the top bar
 * for the status bar, binds the views and then requests the data, so views are bound before the
 * callback fills them. A successful reply is parsed with Gson and drives the header and panel. A
 * failure shows the server message and closes the screen.
 */
package com.pelbelia.main.identity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.identity.bean.MemberRightsTopBean;

public class BusinessAgentActivity extends AbsActivity {

    private RelativeLayout rl_top, rl_view;
    private RoundedImageView img_head;
    private TextView tv_name,tv_time,tv_identity;
    private ImageView img_identity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_agent;
    }

    @Override
    protected void main() {
        rl_top = findViewById(R.id.rl_top);
        // The bar height is the status-bar height plus 45dp, and the top padding equals the
        // status-bar height, so the bar's content sits just below the status bar. For example,
        // with a 72px status bar and dp2px(45) giving 135px, the bar is 207px tall with 72px of
        // top padding.
        int statusBarHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight + DpUtil.dp2px(45));
        rl_top.setLayoutParams(params);
        rl_top.setPadding(0, statusBarHeight, 0, 0);

        initView();
        getData();
    }

    private void initView(){
        img_head = findViewById(R.id.img_head);
        tv_name = findViewById(R.id.tv_name);
        tv_time = findViewById(R.id.tv_time);
        tv_identity = findViewById(R.id.tv_identity);
        img_identity = findViewById(R.id.img_identity);
        rl_view = findViewById(R.id.rl_view);
    }

    private void getData(){
        // Both request arguments are null. Only code 0 is treated as success, and only then is
        // info parsed as JSON into MemberRightsTopBean.
        MainHttpUtil.getMemberRights(null,null, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if(code == 0){
                    MemberRightsTopBean bean = new Gson().fromJson(info,MemberRightsTopBean.class);
                    ImgLoader.displayAvatar(mContext,bean.shop_picture,img_head);
                    tv_name.setText(bean.shop_name);
                    tv_time.setText(bean.uptime);

                    int usertype = bean.usertype;
                    // The panel is cleared before the switch, so a repeated load doesn't leave an
                    // earlier identity panel underneath the new one.
                    rl_view.removeAllViews();
                    tv_identity.setText(bean.content);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    // Each usertype from 6 to 9 picks its own icon, text colour and panel layout.
                    // Type 7 uses ic_identity_3 and type 8 uses ic_identity_2. Any other value
                    // leaves the panel empty and the icon untouched.
                    switch (usertype){
                        case 6:
                            img_identity.setImageResource(R.mipmap.ic_identity_1);
                            tv_identity.setTextColor(mContext.getResources().getColor(R.color.color_identity_1));
                            tv_identity.setText(bean.content);
                            // view is declared in this case and, because all cases share one
                            // switch scope, it is reassigned in the later ones. Since it is
                            // inflated with a null parent, params is applied by hand so the panel
                            // fills rl_view.
                            View view = LayoutInflater.from(mContext).inflate(R.layout.view_identity_1,null);
                            view.setLayoutParams(params);
                            rl_view.addView(view);
                            break;
                        case 7:
                            img_identity.setImageResource(R.mipmap.ic_identity_3);
                            tv_identity.setTextColor(mContext.getResources().getColor(R.color.color_identity_3));
                            view = LayoutInflater.from(mContext).inflate(R.layout.view_identity_2,null);
                            view.setLayoutParams(params);
                            rl_view.addView(view);
                            break;
                        case 8:
                            img_identity.setImageResource(R.mipmap.ic_identity_2);
                            tv_identity.setTextColor(mContext.getResources().getColor(R.color.color_identity_2));
                            view = LayoutInflater.from(mContext).inflate(R.layout.view_identity_3,null);
                            view.setLayoutParams(params);
                            rl_view.addView(view);
                            break;
                        case 9:
                            img_identity.setImageResource(R.mipmap.ic_identity_4);
                            tv_identity.setTextColor(mContext.getResources().getColor(R.color.color_identity_4));
                            view = LayoutInflater.from(mContext).inflate(R.layout.view_identity_4,null);
                            view.setLayoutParams(params);
                            rl_view.addView(view);
                            break;
                    }

                }else{
                    // Any non-zero code shows the server's message and closes the screen, so no
                    // half-filled header stays visible.
                    ToastUtil.show(msg);
                    finish();
                }
            }
        });


    }

}
