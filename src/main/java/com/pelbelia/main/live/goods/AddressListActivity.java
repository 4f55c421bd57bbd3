/*
 * Lists the user's addresses through CommonRefreshView and decides in onItemClick what a tap does.
 * A tap can change an order's address on the server, or open the address in AddressActivity, or
 * return the address to the caller. Which one depends on the extras read in main(); the order
 * check comes first, then the "IsLook" check. The list is reloaded in onResume, so an address
 * added or edited in AddressActivity shows up when the user comes back. Each row is kept as the
 * raw JSONObject from the server.
 */
package com.pelbelia.main.live.goods;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

/**
 * My delivery addresses. A tap picks the address for the caller (AddressId, Name, Phone, Address);
 * with "updateAddressId" it becomes that order's address; with "IsLook" it opens the address to edit.
 */
public class AddressListActivity extends AbsActivity implements OnItemClickListener<JSONObject> {

    private CommonRefreshView mRefreshView;
    /**
     * Non-null only when the caller passed "updateAddressId"; it is sent as the order id to
     * updateOrderAddress.
     */
    private String mUpdateOrderId;
    /**
     * Only the presence of the "IsLook" extra counts, not its value.
     */
    private boolean mIsLook;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void main() {
        mUpdateOrderId = getIntent().getStringExtra("updateAddressId");
        mIsLook = getIntent().hasExtra("IsLook");
        // Opens AddressActivity with no extra, so a new address is created; its result is not read
        // here, and the onResume reload shows it.
        findViewById(R.id.tv_add).setOnClickListener(v -> startActivity(new Intent(mContext, AddressActivity.class)));
        mRefreshView = findViewById(R.id.refreshView);
        mRefreshView.setEmptyLayoutId(R.layout.view_null_data);
        AddressAdapter adapter = new AddressAdapter();
        adapter.setOnItemClickListener(this);
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<JSONObject>() {
            @Override
            public RefreshAdapter<JSONObject> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getAddressList(p, callback);
            }

            @Override
            public List<JSONObject> processData(String[] info) {
                // Same Arrays.toString trick as elsewhere: the strings are joined into "[{...},
                // {...}]" and parsed as a JSON array of objects.
                return JSON.parseArray(Arrays.toString(info), JSONObject.class);
            }

            @Override
            public void onRefreshSuccess(List<JSONObject> list, int listCount) {
            }

            @Override
            public void onRefreshFailure() {
            }

            @Override
            public void onLoadMoreSuccess(List<JSONObject> loadItemList, int loadItemCount) {
            }

            @Override
            public void onLoadMoreFailure() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads from the first page on every resume, including the first one, so main() does not
        // call initData itself.
        mRefreshView.initData();
    }

    /**
     * Example: "A", "B" and "C" give "A B C"; the keys match the ones AddressActivity fills its
     * form from.
     */
    private static String area(JSONObject bean) {
        return bean.getString("proince_name") + " " + bean.getString("city_name") + " " + bean.getString("district_name");
    }

    @Override
    public void onItemClick(JSONObject bean, int position) {
        if (!canClick()) {
            return;
        }
        // The order update wins over "IsLook" when both extras are given; the screen closes only
        // on a 0 result code.
        if (mUpdateOrderId != null) {
            MainHttpUtil.updateOrderAddress(mUpdateOrderId, bean.getString("address_id"), new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0) {
                        ToastUtil.show("收货地址已修改");
                        finish();
                    } else {
                        ToastUtil.show(msg);
                    }
                }
            });
        } else if (mIsLook) {
            Intent intent = new Intent(mContext, AddressActivity.class);
            // The row's JSON is passed whole, so AddressActivity edits this address, keyed by its
            // "address_id".
            intent.putExtra("address", bean.toJSONString());
            startActivity(intent);
        } else {
            // The result uses the same keys and the same "area + street" format as
            // AddressActivity's result.
            Intent data = new Intent();
            data.putExtra("AddressId", bean.getString("address_id"));
            data.putExtra("Name", bean.getString("consignee"));
            data.putExtra("Phone", bean.getString("mobile"));
            data.putExtra("Address", area(bean) + " " + bean.getString("address"));
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onItemLongClick(JSONObject bean, int position) {
    }

    private class AddressAdapter extends RefreshAdapter<JSONObject> {

        AddressAdapter() {
            super(AddressListActivity.this);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.item_address, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            JSONObject bean = mList.get(position);
            View v = holder.itemView;
            ((TextView) v.findViewById(R.id.tv_name)).setText(bean.getString("consignee"));
            ((TextView) v.findViewById(R.id.tv_phone)).setText(bean.getString("mobile"));
            ((TextView) v.findViewById(R.id.tv_address)).setText(area(bean) + " " + bean.getString("address"));
            // No null check here: this adapter is only built in main(), which sets the activity as
            // its listener right away.
            v.setOnClickListener(view -> mOnItemClickListener.onItemClick(bean, position));
        }
    }
}
