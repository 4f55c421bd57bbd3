/*
 * Runs a third-party login screen and sends its result to the server. main registers on the
 * EventBus and creates a MobLoginUtil once the app config arrives; tapping ll_button shows an auth
 * dialog and runs the login of type mLoginType. A successful LoginData goes through loginBuyThird,
 * which fetches install data and then calls MainHttpUtil.loginByThird. onLoginSuccess then either
 * opens BindPhoneActivity when the response has no mobile, or stores the session and finishes
 * after fetching base user info. isPhone decides whether leaving by back clears login state, and
 * the register in main is paired with unregister in onDestroy.
 */
package com.pelbelia.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.event.LoginInvalidEvent;
import com.pelbelia.common.event.LoginSuccessEvent;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.mob.LoginData;
import com.pelbelia.common.mob.MobCallback;
import com.pelbelia.common.mob.MobLoginUtil;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.install.InstallUtil;
import com.pelbelia.jpush.utils.ImPushUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WxLoginActivity  extends AbsActivity implements View.OnClickListener {

    /**
     * Starts as "wx" and is passed to MobLoginUtil.execute; loginBuyThird overwrites it with the
     * type carried in LoginData, and onLoginSuccess reports that value to
     * MobclickAgent.onProfileSignIn.
     */
    private String mLoginType="wx";
    private MobLoginUtil mLoginUtil;
    /**
     * Set false when the third-party login starts and true when phone login is chosen; logout
     * reads it to decide whether a back press clears the stored login.
     */
    private boolean isPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wx_login;
    }

    @Override
    protected void main() {
        EventBus.getDefault().register(this);
        CommonAppConfig.getInstance().getConfig(new CommonCallback<ConfigBean>() {
            @Override
            public void callback(ConfigBean bean) {
                if (bean != null) {
                    // mLoginUtil is created only when the config arrives non-null; until then the
                    // ll_button branch of onClick does nothing.
                    mLoginUtil = new MobLoginUtil();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(!canClick()){
            return;
        }
        int id = v.getId();
        if (id == R.id.ll_button) {
            if (mLoginUtil == null) {
                return;
            }
            isPhone = false;
            // onError, onCancel and onFinish all dismiss this dialog, while onSuccess only
            // forwards a non-null LoginData and ignores a null one.
            final Dialog dialog = DialogUitl.loginAuthDialog(mContext);
            dialog.show();
            mLoginUtil.execute(mLoginType, new MobCallback() {
                @Override
                public void onSuccess(Object data) {
                    if (data != null) {
                        loginBuyThird((LoginData) data);
                    }
                }
                @Override
                public void onError() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                @Override
                public void onCancel() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onFinish() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        } else if (id == R.id.img_close) {
            onBackPressed();
        } else if (id == R.id.ll_phone) {
            // Setting the flag before opening LoginActivity means a later back press on this
            // screen finishes it without broadcasting LoginInvalidEvent or clearing stored data.
            isPhone = true;
            startActivity(new Intent(mContext,LoginActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // logout already calls finish in both branches; super.onBackPressed still runs afterwards.
        logout();
        super.onBackPressed();
    }

    private void logout() {
        // A logged-in user who did not pick phone login is logged out on leaving:
        // LoginInvalidEvent is posted, the stored login_user is removed and the push alias
        // deleted.
        if(CommonAppConfig.getInstance().isLogin() && !isPhone){
            EventBus.getDefault().post(new LoginInvalidEvent());
            SpUtil.getInstance().removeValue("login_user");//退出的时候，把用户登录信息置空
            ImPushUtil.getInstance().deleteAlias();
            finish();
        }
        else{
            finish();
        }
    }

    private void loginBuyThird(final LoginData data) {
        // Updated before the network call so the analytics sign-in uses the provider that actually
        // returned the data.
        mLoginType=data.getType();
        // The server login is sent only inside the install-data callback, passing installData
        // along with the open IDs, nickname, avatar and type.
        InstallUtil.getInstallData(this, new InstallUtil.Callback() {
            @Override
            public void onInstallData(String installData) {
                MainHttpUtil.loginByThird(data.getOpenID(), data.getNewOpenID(), data.getNickName(), data.getAvatar(),data.getType(),
                        installData, new HttpCallback() {
                            @Override
                            public void onSuccess(int code, String msg, String[] info) {
                                onLoginSuccess(code, msg, info);
                            }
                        });
            }
        });
    }

    private void onLoginSuccess(int code, String msg, String[] info) {
        // Only code 0 with at least one info entry counts as success; info[0] is parsed as a JSON
        // object with id, token, mobile and more, and any other result shows msg as a toast.
        if (code == 0 && info.length > 0) {
            JSONObject obj = JSON.parseObject(info[0]);
            String uid = obj.getString("id");
            String token = obj.getString("token");
            String mobile = obj.getString("mobile");
            // With an empty or missing mobile, uid, token and the other fields go to
            // BindPhoneActivity as extras; no session is saved here and this screen stays open
            // until a LoginSuccessEvent finishes it.
            if(TextUtils.isEmpty(mobile)){
                Intent intent=new Intent(mContext,BindPhoneActivity.class);
                intent.putExtra("invitation_code",obj.getString("invitation_code")); // 绑定邀请码
                intent.putExtra("uid",uid);
                intent.putExtra("token",token);
                intent.putExtra("userLogin",obj.getString("user_login"));
                intent.putExtra("votes",obj.getString("votes"));
                intent.putExtra("isNew",obj.getString("is_new"));
                startActivity(intent);
            }else {
                CommonAppConfig.getInstance().setLoginInfo(uid, token, true);
                SpUtil.getInstance().setStringValue("login_user", obj.getString("user_login"));
                SpUtil.getInstance().setStringValue("votes",obj.getString("votes"));//投票数
                SpUtil.getInstance().setBooleanValue("show_bindWX_dialog",false);
                // The alias uses getUid, which reads back the uid stored by setLoginInfo a few
                // lines above.
                ImPushUtil.getInstance().setAlias(CommonAppConfig.getInstance().getUid());
                AppTypeConfig.writeUserPhone(obj.getString("mobile"));
                MobclickAgent.onProfileSignIn(mLoginType,uid);// 友盟统计
                // The screen closes only when getBaseInfo calls back, whatever bean it returns.
                getBaseUserInfo();
            }
        } else {
            ToastUtil.show(msg);
        }
    }

    /**
     * 获取基础用户信息
     */
    private void getBaseUserInfo() {
        MainHttpUtil.getBaseInfo(new CommonCallback<UserBean>() {
            @Override
            public void callback(UserBean bean) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Paired with the register in main; mLoginUtil is released only if the config callback
        // created it.
        EventBus.getDefault().unregister(this);
        if (mLoginUtil != null) {
            mLoginUtil.release();
        }
        super.onDestroy();
    }
    /**
     * 微信登录
     */
    public static void forward(Context context) {
        context.startActivity(new Intent(context, WxLoginActivity.class));
    }


    /**
     * Delivered on the main thread, so any LoginSuccessEvent, including one after phone binding,
     * closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent e) {
        finish();
    }
}
