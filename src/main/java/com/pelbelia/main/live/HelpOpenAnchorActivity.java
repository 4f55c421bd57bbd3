/*
 * Lets the user search for accounts by text and pay their anchor-opening fee from this screen.
 * Typing keeps mSearch in step with the trimmed box text and shows or hides the clear icon.
 * Pressing search copies mSearch into mSearched and calls refreshView.initData(). The refresh view
 * then pages through openAnchorSearch using the DataHelper, which turns each reply's info array
 * into HelpOpenAnchorBean items for anchorAdapter. Tapping a row opens a confirm dialog, and
 * confirming runs payAnchorMoney, which shows a progress dialog until the openAnchorMoney reply
 * arrives.
 */
package com.pelbelia.main.live;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.adapter.HelpOpenAnchorAdapter;
import com.pelbelia.main.live.bean.HelpOpenAnchorBean;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import java.util.Arrays;
import java.util.List;

public class HelpOpenAnchorActivity extends AbsActivity implements View.OnClickListener, OnItemClickListener<HelpOpenAnchorBean> {


    /**
     * Title bar container, resized in main so that it also covers the status bar.
     */
    private View top;
    private ProgressDiglogUtils progressDiglogUtils;

    private EditText et_search;
    private ImageView img_clear;
    private CommonRefreshView refreshView;
    /**
     * mSearch follows every edit of the box, while mSearched changes only when search is pressed.
     * Keeping them apart means later edits don't change the term that following pages request.
     */
    private String mSearch;
    private String mSearched;
    private HelpOpenAnchorAdapter anchorAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mechanism_open_anchor;
    }

    @Override
    protected void main() {
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        top = findViewById(R.id.view_title);
        // The height is 45dp plus the status bar, and the top padding is the status bar height, so
        // the title sits just below it. For example, if dp2px(45) gives 135 and the status bar is
        // 72px, the bar is 207px tall with 72px of padding.
        int statusBarHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DpUtil.dp2px(45) + statusBarHeight);
        top.setLayoutParams(layoutParams);
        top.setPadding(0, statusBarHeight, 0, 0);
        TextView tv_title = top.findViewById(R.id.tv_title);
        tv_title.setText("开通");

        img_clear = findViewById(R.id.img_clear);
        et_search = findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length is checked after trimming, so a box holding only spaces hides the
                // clear icon and leaves mSearch empty, which the search button then rejects.
                if (et_search.getText().toString().trim().length() < 1) {
                    img_clear.setVisibility(View.GONE);
                } else {
                    img_clear.setVisibility(View.VISIBLE);

                }
                mSearch = et_search.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        refreshView = findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);

        anchorAdapter = new HelpOpenAnchorAdapter(mContext);
        anchorAdapter.setOnItemClickListener(this);
        // The empty layout shows until the first search, and pull-to-refresh is off, so data loads
        // only through the search button.
        refreshView.showEmpty();
        refreshView.setRefreshEnable(false);
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<HelpOpenAnchorBean>() {
            @Override
            public RefreshAdapter<HelpOpenAnchorBean> getAdapter() {
                return anchorAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // Every page uses the text of the last search, not what the box holds now.
                MainHttpUtil.openAnchorSearch(p, mSearched, callback);
            }

            @Override
            public List<HelpOpenAnchorBean> processData(String[] info) {
                // Arrays.toString joins the strings as "[a, b]", which is JSON array text when
                // each element is a JSON object; for example {"id":1} and {"id":2} become
                // [{"id":1}, {"id":2}] for fastjson to parse.
                return JSON.parseArray(Arrays.toString(info), HelpOpenAnchorBean.class);
            }

            @Override
            public void onRefreshSuccess(List<HelpOpenAnchorBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<HelpOpenAnchorBean> loadItemList, int loadItemCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_clear:
                et_search.setText("");
                break;
            case R.id.tv_search:
                // The keyboard is hidden before the empty check, so it closes even when the search
                // is refused with a toast.
                hideKeyBoard();
                if (mSearch == null || mSearch.length() < 1) {
                    ToastUtil.show("搜索内容不能为空");
                    return;
                }
                // The term is fixed before initData so that the first page and every later page of
                // this search use the same text.
                mSearched = mSearch;
                refreshView.initData();
                break;
        }
    }

    @Override
    public void onItemClick(HelpOpenAnchorBean bean, int position) {
        // bean.money is put into the confirm text exactly as received, with no formatting.
        String message = "是否确定帮该用户支付开通主播费用" + bean.money + "元？开通费用将从您的机构保证金账户支出。";

        DialogUitl.showSimpleDialog(mContext, message, "取消", "开通", true, true, new DialogUitl.SimpleCallback() {
            @Override
            public void onConfirmClick(Dialog dialog, String content) {
                dialog.dismiss();

                // Payment starts only from the confirm button; cancelling the dialog leaves the
                // row unchanged.
                payAnchorMoney(bean);
            }
        });

    }

    @Override
    public void onItemLongClick(HelpOpenAnchorBean bean, int position) {

    }

    @Override
    protected void onDestroy() {
        hideKeyBoard();
        super.onDestroy();
    }

    /**
     * Sends the row's id to openAnchorMoney. The progress dialog is dismissed on both success and
     * error. Code 0 shows a fixed success toast, and any other code shows the server's msg.
     */
    private void payAnchorMoney(HelpOpenAnchorBean bean) {
        progressDiglogUtils.showLoadDialog("支付中...", false);
        MainHttpUtil.openAnchorMoney(bean.id, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    ToastUtil.show("支付成功，等待用户提交身份资料。");
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                // Calls super first so that HttpCallback's own error handling still runs before
                // this screen's cleanup and toast.
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败!");
            }
        });
    }
}
