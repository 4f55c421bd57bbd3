/*
 * Lets the logged-in user change nickname and signature. main fills both fields from the cached
 * UserBean, and the save button sends the trimmed values to the server in one updateFields call.
 * On success the same cached bean is updated, so screens that read it later see the new values,
 * and then the screen closes.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * Edits the logged-in user's nickname and signature.
 */
public class EditProfileActivity extends AbsActivity {

    private EditText et_name;
    private EditText et_sign;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, EditProfileActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_profile;
    }

    @Override
    protected void main() {
        et_name = findViewById(R.id.et_name);
        et_sign = findViewById(R.id.et_sign);
        UserBean u = CommonAppConfig.getInstance().getUserBean();
        et_name.setText(u.getUserNiceName());
        et_sign.setText(u.getSignature());
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    private void save() {
        // Returns before any input is read while canClick() is false.
        if (!canClick()) {
            return;
        }
        final String name = et_name.getText().toString().trim();
        final String sign = et_sign.getText().toString().trim();
        // Only the nickname is required. An empty signature is still sent, as an empty string.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请输入昵称");
            return;
        }
        // The server takes the changed fields as one JSON object, for example
        // {"user_nicename":"abc","signature":""}.
        JSONObject fields = new JSONObject();
        fields.put("user_nicename", name);
        fields.put("signature", sign);
        MainHttpUtil.updateFields(fields.toJSONString(), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    UserBean u = CommonAppConfig.getInstance().getUserBean();
                    u.userNiceName = name;
                    u.signature = sign;
                    // Writes the bean back through setUserBean so the config holds the edited
                    // values. On a non-zero code only msg is shown, and the screen stays open.
                    CommonAppConfig.getInstance().setUserBean(u);
                    ToastUtil.show("保存成功");
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels a save still in flight when the screen closes.
        MainHttpUtil.cancel("updateFields");
        super.onDestroy();
    }
}
