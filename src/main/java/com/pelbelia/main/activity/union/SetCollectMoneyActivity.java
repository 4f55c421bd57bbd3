/*
 * Collects an amount and an optional note, asks the server for a collection code for the shop
 * passed in as "ShopId", and hands the amount, note and returned url back to the caller. The
 * TextWatcher on the amount field both normalizes the typed text and sets isOk, which gates the
 * submit button, so getData only runs once the amount is above zero. On success the result goes
 * back through setResult with RESULT_OK and the activity finishes, so the caller must start it for
 * a result to receive these values.
 */
package com.pelbelia.main.activity.union;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.video.utils.ProgressDiglogUtils;

public class SetCollectMoneyActivity extends AbsActivity {

    private RelativeLayout rl_content;
    private EditText et_money;
    private EditText et_content;
    private TextView tv_submit;
    private TextView tv_add;
    /**
     * True only while the amount parses to a number above zero; submit clicks are ignored
     * otherwise.
     */
    private boolean isOk = false;
    private String mShopId;
    ProgressDiglogUtils progressDiglogUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect_money_set;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        mShopId=getIntent().getStringExtra("ShopId");
        progressDiglogUtils=new ProgressDiglogUtils(mContext);
        initView();
    }

    private void initView() {
        rl_content = findViewById(R.id.rl_content);
        et_money = findViewById(R.id.et_money);
        et_content = findViewById(R.id.et_content);
        tv_submit = findViewById(R.id.tv_submit);
        tv_add = findViewById(R.id.tv_add);

        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Empty text and a lone "." are checked first because Double.valueOf cannot parse
                // them; "0" or "0.00" parse to zero and also leave submit disabled.
                if (TextUtils.isEmpty(et_money.getText().toString()) || et_money.getText().toString().equals(".") || Double.valueOf(et_money.getText().toString()) <= 0) {
                    isOk = false;
                    tv_submit.setBackgroundResource(R.drawable.bg_radius_90_hint);
                    tv_submit.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    tv_submit.setBackgroundResource(R.drawable.bg_radius_90_ffd1);
                    tv_submit.setTextColor(mContext.getResources().getColor(R.color.black));
                    isOk = true;
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                //如果"."在起始位置,则起始位置自动补0
                if (temp.startsWith(".") && temp.indexOf(".") == 0) {
                    s.insert(0, "0");
                    return;
                }

                //如果起始位置为0,且第二位跟的不是".",则删除起始的0
                if (temp.startsWith("0") && temp.length() > 1) {
                    // Drops a leading zero unless a dot directly follows it, e.g. "05" becomes "5"
                    // while "0.5" stays; "007" takes two passes.
                    if (temp.indexOf(".") == -1 || temp.indexOf(".") > 1) {
                        s.delete(0, 1);
                        return;
                    }
                }
                if (temp.indexOf(".")<0)
                    return;
                //删除“.“后面超过2位后的数据
                String tempNum = temp.substring(temp.indexOf(".") + 1);
                if (tempNum.length() > 2) {
                    // Removes only the third decimal digit per pass, e.g. "1.234" gives tempNum
                    // "234", so the character at index 4 is deleted to leave "1.23".
                    s.delete(temp.indexOf(".") + 3, temp.indexOf(".") + 4);
                    return;
                }

            }
        });

        tv_submit.setOnClickListener(view -> {
            if (!isOk)
                return;
            getData();

        });

        tv_add.setOnClickListener(view -> {
            // Reveals the note area once and hides the add button; no shown code reverses this.
            if (rl_content.getVisibility() == View.GONE) {
                rl_content.setVisibility(View.VISIBLE);
                tv_add.setVisibility(View.GONE);
            }
        });

    }

    private void getData() {
        // The dialog stays up until the request answers, and both callbacks dismiss it.
        progressDiglogUtils.showLoadDialog("请稍后...", true);
        MainHttpUtil.getCollectMoneyCode(mShopId,et_money.getText().toString(), new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                progressDiglogUtils.dismiss();
                // Only code 0 counts as success; any other code shows the server's message and
                // keeps the screen open for another try.
                if (code==0){
                    // The url is taken from the "url" field of the info JSON object.
                    String url = JSON.parseObject(info).getString("url");
                    Intent intent=new Intent();
                    // Money and Content are read from the fields when the reply arrives, so they
                    // carry whatever the fields hold at that moment.
                    intent.putExtra("Money",et_money.getText().toString());
                    intent.putExtra("Content",et_content.getText().toString());
                    intent.putExtra("Url",url);
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    ToastUtil.show(msg);
                }

            }

            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败，请稍后再试");
            }
        });
    }
}
