/*
 * Fills the form from an optional "address" JSON extra, checks the required fields and saves
 * through MainHttpUtil.saveAddress. mAddressId links the two steps: it stays empty for a new
 * address and holds the edited address's id otherwise. On a 0 result the saved address is put in
 * the result intent under the same four keys that AddressListActivity uses. The caller can
 * therefore read an address the same way from either screen.
 */
package com.pelbelia.main.live.goods;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * Adds a delivery address, or edits the one given as "address" (JSON); saving hands the address
 * back to the caller (AddressId, Name, Phone, Address).
 */
public class AddressActivity extends AbsActivity {

    private EditText et_name, et_phone, et_province, et_city, et_district, et_address;
    /**
     * Empty means a new address; it is replaced by the "address_id" of the JSON passed in, and is
     * sent as the id on save.
     */
    private String mAddressId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    protected void main() {
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_province = findViewById(R.id.et_province);
        et_city = findViewById(R.id.et_city);
        et_district = findViewById(R.id.et_district);
        et_address = findViewById(R.id.et_address);
        // The JSON keys read here, including "proince_name", are the same ones AddressListActivity
        // reads from its rows, so one of its rows can be passed straight in.
        if (getIntent().hasExtra("address")) {
            JSONObject bean = JSON.parseObject(getIntent().getStringExtra("address"));
            mAddressId = bean.getString("address_id");
            et_name.setText(bean.getString("consignee"));
            et_phone.setText(bean.getString("mobile"));
            et_province.setText(bean.getString("proince_name"));
            et_city.setText(bean.getString("city_name"));
            et_district.setText(bean.getString("district_name"));
            et_address.setText(bean.getString("address"));
        }
        findViewById(R.id.tv_save).setOnClickListener(v -> save());
    }

    private void save() {
        // Taps that canClick() refuses are dropped before any field is read.
        if (!canClick()) {
            return;
        }
        String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String province = et_province.getText().toString().trim();
        String city = et_city.getText().toString().trim();
        String district = et_district.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        // District is the only field that may be left empty; any other blank field stops the save
        // with a toast.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(province)
                || TextUtils.isEmpty(city) || TextUtils.isEmpty(address)) {
            ToastUtil.show("请填写完整的收货地址");
            return;
        }
        MainHttpUtil.saveAddress(mAddressId, name, phone, province, city, district, address, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    ToastUtil.show("保存成功");
                    Intent data = new Intent();
                    // The id is read from the first entry of info, so it holds the saved address's
                    // id even for a new address.
                    data.putExtra("AddressId", JSON.parseObject(info[0]).getString("address_id"));
                    data.putExtra("Name", name);
                    data.putExtra("Phone", phone);
                    // The parts are joined with single spaces: "A", "B", "" and "D" give "A B  D",
                    // with two spaces where the district was left empty.
                    data.putExtra("Address", province + " " + city + " " + district + " " + address);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}
