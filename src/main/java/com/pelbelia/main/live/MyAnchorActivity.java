/*
 * Lists the anchors linked to the current user in a paged, refreshable list with a search box.
 * CommonRefreshView asks the DataHelper for each page through MainHttpUtil.myAnchor, using the
 * current mSearch text, and parses it into MyAnchorBean items. Row callbacks either dial the
 * anchor's phone or toggle the anchor's live permission through openOrCloseLive, then update that
 * single row on success. The list reloads on the search button and whenever the activity restarts.
 */
package com.pelbelia.main.live;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.adapter.MyAnchorAdapter;
import com.pelbelia.main.live.bean.MyAnchorBean;

import java.util.Arrays;
import java.util.List;

public class MyAnchorActivity extends AbsActivity implements MyAnchorAdapter.OnMyAnchorOnItemClick, View.OnClickListener{
    private RelativeLayout rl_top;
    private ImageView img_clear;
    private EditText et_search;
    private CommonRefreshView refreshView;
    private MyAnchorAdapter adapter;
    /**
     * Trimmed search text, kept in step by the TextWatcher and read at every page load. Typing
     * alone doesn't reload; the text only takes effect on the next search or refresh. It stays
     * null until the first edit.
     */
    private String mSearch;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_my_anchor;
    }

    @Override
    protected void main() {
        rl_top=findViewById(R.id.rl_top);
        // The top bar is the status-bar height plus 45dp tall, with top padding equal to the
        // status bar so its content sits below it. Example: a 24px status bar at 3x density gives
        // 24 + 135 = 159px height with 24px padding.
        int statusBar= ScreenDimenUtil.getInstance().getStatusBarHeight();
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,statusBar+ DpUtil.dp2px(45));
        rl_top.setLayoutParams(layoutParams);
        rl_top.setPadding(0,statusBar,0,0);
        img_clear=findViewById(R.id.img_clear);
        et_search=findViewById(R.id.et_search);
        refreshView=findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        adapter=new MyAnchorAdapter(mContext);
        adapter.setMyAnchorOnItemClick(this);
        refreshView.showEmpty();
        refreshView. setDataHelper(new CommonRefreshView.DataHelper<MyAnchorBean>() {
            @Override
            public RefreshAdapter<MyAnchorBean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // p is the page number supplied by the refresh view; mSearch may be null or empty.
                MainHttpUtil.myAnchor(p,mSearch,callback);
            }

            @Override
            public List<MyAnchorBean> processData(String[] info) {
                // Arrays.toString joins the items as "[a, b]", which fastjson reads as a JSON
                // array when each item is a JSON object string. Example: one item {"id":"1"}
                // becomes [{"id":"1"}], giving one bean.
                return JSON.parseArray(Arrays.toString(info),MyAnchorBean.class);
            }

            @Override
            public void onRefreshSuccess(List<MyAnchorBean> list, int listCount) {
            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<MyAnchorBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
        // First load, with mSearch still null.
        refreshView.initData();
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon appears only when the trimmed text is non-empty, so input made
                // only of spaces counts as empty.
                if (et_search.getText().toString().trim().length()<1){
                    img_clear.setVisibility(View.GONE);
                }else {
                    img_clear.setVisibility(View.VISIBLE);
                }
                    mSearch=et_search.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.img_clear){
            //清理  输入框
            et_search.setText("");
        }else if (v.getId()==R.id.tv_search){
            hideKeyBoard();
            // Reloads the list using the current mSearch.
            refreshView.initData();
        }else if (v.getId()==R.id.tv_open){
            startActivity(new Intent(mContext, HelpOpenAnchorActivity.class));
        }
    }

    @Override
    public void OnMyAnchorOnItemClick(int type, MyAnchorBean bean, final int position) {
        if (type==1){
            //拨打主播电话
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:"+bean.mobile));
            mContext.startActivity(intent);
        }else {
            if (bean.is_video==3){
                setOpenOrClose(bean.id,position,1);
            }else if (bean.is_video==2){
                DialogUitl.showSimpleDialog(mContext, "是否确定关闭该主播的直播权限？权限关闭后主播将不能开启直播。", "取消", "确定", true, true, new DialogUitl.SimpleCallback() {
                    @Override
                    public void onConfirmClick(Dialog dialog, String content) {
                        setOpenOrClose(bean.id,position,0);
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**设置开启或关闭直播权限
     * type   0  关闭直播权限     1  开启直播权限*/
    private void setOpenOrClose(String id, final int position, final int type) {
        // On code 0 the bean at position is patched in place: closing (0) sets is_video to 3 and
        // opening (1) sets it to 2, the two states the item click toggles between.
        // notifyItemChanged then redraws just that row.
        MainHttpUtil.openOrCloseLive(id,type,new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if(code == 0){
                    if (type==0){
                        MyAnchorBean bean= (MyAnchorBean) refreshView.getAdapter().getList().get(position);
                        bean.is_video=3;
                        refreshView.getAdapter().getList().set(position,bean);
                        refreshView.getAdapter().notifyItemChanged(position);
                    }else {
                        MyAnchorBean bean= (MyAnchorBean) refreshView.getAdapter().getList().get(position);
                        bean.is_video=2;
                        refreshView.getAdapter().getList().set(position,bean);
                        refreshView.getAdapter().notifyItemChanged(position);
                    }
                }else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads whenever the user comes back from another screen, such as
        // HelpOpenAnchorActivity, so changes made there appear.
        refreshView.initData();
    }
}
