/*
 * Shows a paged list of appointments in a CommonRefreshView, fetched through
 * MainHttpUtil.getMerchantAppointmentList with the isMerchant extra and parsed into
 * MerchantAppointmentBean items by the DataHelper. Tapping an item either dials the entry's mobile
 * number or opens map navigation to its shop, and the list request is cancelled by tag when the
 * screen is destroyed.
 */
package com.pelbelia.main.activity.union;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.MerchantAppointmentAdapter;
import com.pelbelia.main.bean.MerchantAppointmentBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

public class MerchantAppointmentListActivity extends AbsActivity implements OnItemClickListener<MerchantAppointmentBean>{
    private CommonRefreshView mRefreshView;
    private MerchantAppointmentAdapter adapter;
    /**
     * Read from the launching intent and sent with every page request; "0" also switches the title
     * text, and MerchantInfoActivity passes "1".
     */
    private String isMerchant;
    private TextView tv_title;
    private RelativeLayout rl_title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_appointment_list;
    }

    @Override
    protected void main() {
        isMerchant=getIntent().getStringExtra( "isMerchant" );
        rl_title=findViewById( R.id.rl_title );
        tv_title=findViewById( R.id.tv_title );
        // Bar height is 45dp plus the status bar height, with the status bar height as top padding
        // so the 45dp of content sits below it; e.g. a 72px status bar at density 3 gives 135 + 72
        // = 207px.
        int statusbarHeight= ScreenDimenUtil.getInstance().getStatusBarHeight();
        RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(  ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dp2px( 45 )+statusbarHeight );
        rl_title.setLayoutParams( layoutParams );
        rl_title.setPadding( 0,statusbarHeight,0,0 );
        if (isMerchant.equals( "0" )){  tv_title.setText( "我的预约" );}
        mRefreshView = findViewById(R.id.refreshView);
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRefreshView.setEmptyLayoutId(R.layout.view_o2o_null_data);
        adapter = new MerchantAppointmentAdapter(mContext);
        adapter.setOnItemClickListener(this);
        mRefreshView.showEmpty();
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<MerchantAppointmentBean>() {
            @Override
            public RefreshAdapter<MerchantAppointmentBean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getMerchantAppointmentList(isMerchant,p,callback);
            }

            @Override
            public List<MerchantAppointmentBean> processData(String[] info) {
                // Arrays.toString wraps the elements as "[a, b]", so when each element is one JSON
                // object the result is a JSON array string that fastjson turns into a bean list.
                return JSON.parseArray(Arrays.toString(info), MerchantAppointmentBean.class);
            }

            @Override
            public void onRefreshSuccess(List<MerchantAppointmentBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<MerchantAppointmentBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
        mRefreshView.initData();
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Cancels outstanding requests under this tag when the screen closes.
        MainHttpUtil.cancel("unionMerchantAppointmentList");
    }
    //点某一项预约单
    @Override
    public void onItemClick(MerchantAppointmentBean bean, int position) {
        // Only is_shop == 1 together with state == 0 opens the dialer prefilled with bean.mobile;
        // any other pair, e.g. is_shop 1 with state 1, starts the implicit navigation action with
        // the shop's coordinates and id.
        if (bean.is_shop==1&&bean.state==0){
            Intent intent=new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:"+bean.mobile));
            mContext.startActivity(intent);
        }else {
            Intent intent=new Intent( );
            intent.putExtra("lat",bean.latitude);
            intent.putExtra("lng",bean.longitude);
            intent.putExtra("merchantId",bean.shop_id);
            intent.setAction("com.sjzc.century.activity.mapNavi");
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(MerchantAppointmentBean bean, int position) {

    }
}
