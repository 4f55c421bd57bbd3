/*
 * Reads "Name" and "BankJson" from the launching intent, shows the name, and fills a spinner with
 * the bank names that banks() parses. On submit it requires a selected bank and a non-blank card
 * number, then sends name, bank and number through MainHttpUtil.addBank. Only a reply code of 0
 * sets RESULT_OK and closes the screen; any other code shows the server's message and keeps the
 * form. At submit the name is read from the intent again, not from the TextView.
 */
package com.pelbelia.main.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the bank card that withdrawals go to: the card holder is the verified name ("Name"), the
 * bank is one of those in "BankJson" (a JSON array of names or of {name}).
 */
public class AddBankActivity extends AbsActivity implements View.OnClickListener {

    private TextView tv_name;
    private Spinner sp_bank;
    private EditText et_number;
    private TextView tv_submit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_bank;
    }

    @Override
    protected void main() {
        tv_name = findViewById(R.id.tv_name);
        sp_bank = findViewById(R.id.sp_bank);
        et_number = findViewById(R.id.et_number);
        tv_submit = findViewById(R.id.tv_submit);
        tv_name.setText(getIntent().getStringExtra("Name"));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, banks(getIntent().getStringExtra("BankJson")));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_bank.setAdapter(adapter);
        tv_submit.setOnClickListener(this);
    }

    /**
     * No text, or empty text, gives an empty list and so an empty spinner.
     */
    private static List<String> banks(String json) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            // Any RuntimeException, such as text that is not a JSON array, ends parsing; the list
            // keeps the banks added before the failure, which is none when the text is not an
            // array.
            JSONArray array = JSON.parseArray(json);
            for (Object o : array) {
                // An object contributes its "name" and any other element its string form:
                // ["A",{"name":"B"}] gives ["A","B"].
                list.add(o instanceof JSONObject ? ((JSONObject) o).getString("name") : String.valueOf(o));
            }
        } catch (RuntimeException e) {
            // not a list of banks: none to choose
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        if (!canClick()) {
            return;
        }
        // getSelectedItem is null when the spinner has no items, that is, when no bank was parsed.
        Object bank = sp_bank.getSelectedItem();
        // The card number is only trimmed and checked for blankness here.
        String number = et_number.getText().toString().trim();
        if (bank == null) {
            ToastUtil.show("请选择开户银行");
            return;
        }
        if (TextUtils.isEmpty(number)) {
            ToastUtil.show("请输入银行卡号");
            return;
        }
        MainHttpUtil.addBank(getIntent().getStringExtra("Name"), bank.toString(), number, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    ToastUtil.show("添加成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}
