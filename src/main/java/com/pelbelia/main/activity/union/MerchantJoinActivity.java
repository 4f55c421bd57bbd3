/*
 * Collects a merchant application and sends it through MainHttpUtil.merchantJoin. On opening, the
 * applicant's real-name data is fetched to fill the identity fields; the category is picked from
 * the list in AppTypeConfig, and the licence image is uploaded as soon as it is chosen, its server
 * path kept in mLicence. submit refuses to send until name, category, address, phone and a
 * finished licence upload are all present.
 */
package com.pelbelia.main.activity.union;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.bean.MerchantJoinPerBean;
import com.pelbelia.main.http.MainHttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Applies to become a merchant: the applicant's verified identity, then the store's name,
 * category, address, phone and business licence.
 */
public class MerchantJoinActivity extends AbsActivity {

    /**
     * Matched in onActivityResult to recognise the licence picker's result.
     */
    private static final int REQUEST_CODE = 12;
    private TextView tv_real_name;
    private TextView tv_cer_no;
    private EditText et_shop_name;
    private TextView tv_type;
    private EditText et_address;
    private EditText et_mobile;
    private ImageView img_licence;
    /**
     * management_id of the picked category; null until a choice is made, which submit rejects.
     */
    private String mTypeId;
    /**
     * Server path of the uploaded licence; stays null while an upload is pending or after it
     * fails.
     */
    private String mLicence;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_join;
    }

    @Override
    protected void main() {
        tv_real_name = findViewById(R.id.tv_real_name);
        tv_cer_no = findViewById(R.id.tv_cer_no);
        et_shop_name = findViewById(R.id.et_shop_name);
        tv_type = findViewById(R.id.tv_type);
        et_address = findViewById(R.id.et_address);
        et_mobile = findViewById(R.id.et_mobile);
        img_licence = findViewById(R.id.img_licence);
        tv_type.setOnClickListener(v -> chooseType());
        // Single pick with the camera allowed; the result comes back through onActivityResult.
        img_licence.setOnClickListener(v -> ImageSelector.builder().useCamera(true).setSingle(true).start(this, REQUEST_CODE));
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            if (canClick()) {
                submit();
            }
        });
        MainHttpUtil.getMerchantJoinPer(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Identity data is read from the first info element only; a non-zero code or empty
                // info shows the not-verified label instead.
                if (code == 0 && info.length > 0) {
                    MerchantJoinPerBean per = JSON.parseObject(info[0], MerchantJoinPerBean.class);
                    tv_real_name.setText(per.real_name);
                    tv_cer_no.setText(per.cer_no);
                } else {
                    tv_real_name.setText("未实名认证");
                }
            }
        });
    }

    /**
     * Parses the category config into [id, name] pairs and offers the names in a dialog; the
     * chosen index maps back to its pair, so id and shown text stay in step.
     */
    private void chooseType() {
        List<String[]> types = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(AppTypeConfig.getSerCats());
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                types.add(new String[]{obj.getString("management_id"), obj.getString("management_name")});
            }
        } catch (JSONException | NullPointerException e) {
            ToastUtil.show("暂无经营类目");
            return;
        }
        // Keys are list indexes, e.g. the third name is stored under 2 and picking it returns tag
        // 2, giving types.get(2)[0] as the id.
        SparseArray<String> names = new SparseArray<>();
        for (int i = 0; i < types.size(); i++) {
            names.put(i, types.get(i)[1]);
        }
        DialogUitl.showStringArrayDialog(mContext, names, (text, tag) -> {
            mTypeId = types.get(tag)[0];
            tv_type.setText(text);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests or without data are ignored.
        if (requestCode != REQUEST_CODE || data == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
        if (paths == null || paths.isEmpty()) {
            return;
        }
        File file = new File(paths.get(0));
        ImgLoader.display(mContext, file, img_licence);
        // Cleared before the upload starts, so submit cannot send the previous licence while the
        // new one is in flight.
        mLicence = null;
        MainHttpUtil.uploadCover(file, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // The first info element is a JSON object whose img field is the stored path.
                    mLicence = JSON.parseObject(info[0]).getString("img");
                    ToastUtil.show("营业执照已上传");
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    private void submit() {
        String name = et_shop_name.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        String mobile = et_mobile.getText().toString().trim();
        // Checks run in form order and stop at the first missing value, whose hint is shown.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请输入店铺名称");
            return;
        }
        if (TextUtils.isEmpty(mTypeId)) {
            ToastUtil.show("请选择经营类目");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtil.show("请输入店铺地址");
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show("请输入联系电话");
            return;
        }
        if (TextUtils.isEmpty(mLicence)) {
            ToastUtil.show("请上传营业执照");
            return;
        }
        MainHttpUtil.merchantJoin(name, mTypeId, address, mobile, mLicence, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // On success the user must dismiss the notice, which also closes this screen.
                    DialogUitl.showSimpleDialog(mContext, "提交成功，请等待审核", null, "知道了", false, (dialog, content) -> {
                        dialog.dismiss();
                        finish();
                    });
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}
