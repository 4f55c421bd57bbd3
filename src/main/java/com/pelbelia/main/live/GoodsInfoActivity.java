/*
 * Shows one product's detail page. It reads the product id from the launching intent, requests the
 * product details and fills the banner, prices, shop row, spec line, detail images and review
 * summary from the parsed reply. Scrolling past the banner turns the top bar opaque and moves the
 * highlight between two tabs, and tapping a tab scrolls to its section. Buying fetches the
 * product's SKUs into a selection dialog; picking a SKU stores its code and reloads the details
 * for it, and confirming opens the payment screen. Banner auto-turning is paused and resumed with
 * the activity's visibility.
 */
package com.pelbelia.main.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sxh.picturebrowse.picutils.AllUtils;
import com.to.aboomy.banner.Banner;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.custom.ScrollView;
import com.pelbelia.common.dialog.NewShareDialog;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.sku.ProductSkuDialog;
import com.pelbelia.common.sku.bean.Sku;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.views.DashPointView;
import com.pelbelia.common.views.ImageHolderCreator;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.bean.EvaluateBean;
import com.pelbelia.main.live.bean.GoodsInfoBean;
import com.pelbelia.main.live.goods.GoodsPayInfoActivity;
import com.pelbelia.main.shop.GoodsEvaluateListActivity;
import com.pelbelia.main.view.MyRatingBar;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles its own clicks: onClick dispatches on the clicked view's id to scroll, open the shop,
 * open the SKU dialog, share or list all reviews.
 */
public class GoodsInfoActivity extends AbsActivity implements View.OnClickListener {
    private RelativeLayout rl_top;
    private Banner banner;
    private TextView textv_price;//当前价格
    private TextView tv_points;//积分抵扣的价格
    private TextView textv_product_name;//商品名称
    private RoundedImageView img_shop;
    private TextView tv_shopName;//店铺名称
    private TextView tv_shop_num;//商品数量
    private TextView tv_spec;//商品参数
    private RelativeLayout rl_shop;
    private TextView textv_market_price;
    private TextView tv_volume;//销量
    private LinearLayout ll_img;
    private ScrollView sv_root;
    private LinearLayout ll_title;
    private ImageView btn_back;
    private View v_line;
    private LinearLayout ll_details;
    private TextView textv_1;
    private TextView textv_2;
    private View v_1;
    private View v_2;
    private ImageView img_share;
    private TextView tv_buy;
    private TextView tv_service;
    private RelativeLayout rl_comment;
    private LinearLayout ll_1;
    private TextView tv_evaluate;
    private RoundedImageView img_head;
    private TextView tv_name;
    private MyRatingBar ratingBar;
    private TextView tv_content;
    private LinearLayout ll_2;
    /**
     * Banner image URLs, rebuilt on each successful load and null before the first one. The first
     * entry becomes the share image, and a size above one decides whether onStart and onStop touch
     * auto-turning.
     */
    private List<String> mListMapBannerUrl;
    /**
     * Sent with every details and SKU request; set from the intent extra and replaced in
     * onNewIntent.
     */
    private String productId;
    /**
     * Null on the first load, so the details request is for the bare product; onSelect sets it to
     * the chosen SKU's sid and onNewIntent clears it again.
     */
    private String productCode;
    private ProgressDiglogUtils progressDiglogUtils;
    /**
     * Taken from room_number_id on each load; while it is null, a tap on the shop row does
     * nothing.
     */
    private String roomId;
    private String productName;
    /**
     * Only set when the extra is present, otherwise null; it is passed on to the payment screen.
     */
    private String liveId;
    /**
     * True when the reply's is_integral is 1; controls the points line and is given to the SKU
     * dialog when that is built.
     */
    private boolean isPoints = false;
    /**
     * Handed back to the SKU dialog so the last chosen SKU is preselected when the dialog reopens.
     */
    private Sku mSelectedSku;
    /**
     * Built lazily on the first SKU display and reused afterwards.
     */
    private ProductSkuDialog mSkuDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_info;
    }

    @Override
    protected void main() {
        // Extras are read before initView and initData because initData sends productId.
        progressDiglogUtils = new ProgressDiglogUtils(this);
        productId = getIntent().getStringExtra("productId");
        if (getIntent().hasExtra("liveId")){
            liveId = getIntent().getStringExtra("liveId");
        }
        setWindowStatusBarColor(this, R.color.white);
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        if (!canClick()){
            return;
        }
        int id = v.getId();
        if (id == R.id.textv_1) {
            sv_root.scrollTo(0, 0);
        } else if (id == R.id.textv_2) {
            // The top bar overlays the scroll content, so its height is subtracted to land the
            // details section just below it; with details top 1200 and bar height 150 the view
            // scrolls to 1050.
            int topH = rl_top.getHeight();
            sv_root.scrollTo(0, ll_details.getTop() - topH);
        } else if (id == R.id.rl_shop || id == R.id.ll_shop) {
            if (roomId != null) {
                Intent intent = new Intent(this, LiveShopActivity.class);
                intent.putExtra("roomId", roomId);
                intent.putExtra("status", 2);
                startActivity(intent);
            }
        } else if (id == R.id.tv_buy || id == R.id.rl_spec) {
            // An off-shelf product (publish_status 0, whose button reads 已下架) opens no SKU dialog.
            if (goodsInfoBean.publish_status == 0) {
                return;
            }
            showSkuDialog(productId);
        } else if (id == R.id.img_share || id == R.id.tv_share) {
            String shareLogo;
            // The first banner URL is the share image; with no banner images an empty string is
            // sent.
            if (mListMapBannerUrl != null && mListMapBannerUrl.size() > 0) {
                shareLogo = mListMapBannerUrl.get(0);
            } else {
                shareLogo = "";
            }
            // The route carries the product id and the stored login_user value as the invitation
            // code.
            String targetUrl = "pages/detail/detail?product_id=" + productId + "&invitation_code=" +
                    SpUtil.getInstance().getStringValue("login_user");
            Map<String, Object> shareDataMap = new ArrayMap<>();
            shareDataMap.put("roomNumber", "");
            shareDataMap.put("title", productName);
            shareDataMap.put("img", shareLogo);
            shareDataMap.put("xcxRoute", targetUrl);
            shareDataMap.put("productId", productId);
            shareDataMap.put("isDetails", "1");
            shareDataMap.put("xcxId", "YOUR_MINI_PROGRAM_ID");
            NewShareDialog shareDialog = new NewShareDialog(mContext, shareDataMap);
            shareDialog.show();
        } else if (id == R.id.tv_all) {
            Intent intent = new Intent(mContext, GoodsEvaluateListActivity.class);
            intent.putExtra("productId", productId);
            startActivity(intent);
        }

    }

    private void initView() {
        rl_top = findViewById(R.id.rl_top);
        // mutate() gives this background its own state, so the alpha change does not reach other
        // views sharing the same drawable; alpha 0 leaves the bar see-through over the banner at
        // first.
        rl_top.getBackground().mutate().setAlpha(0);
        banner = findViewById(R.id.banner);
        textv_price = findViewById(R.id.textv_price);
        tv_points = findViewById(R.id.tv_points);
        textv_product_name = findViewById(R.id.textv_product_name);
        img_shop = findViewById(R.id.img_shop);
        tv_shopName = findViewById(R.id.tv_shopName);
        tv_shop_num = findViewById(R.id.tv_shop_num);
        tv_spec = findViewById(R.id.tv_spec);
        rl_shop = findViewById(R.id.rl_shop);
        textv_market_price = findViewById(R.id.textv_market_price);
        tv_volume = findViewById(R.id.tv_volume);
        ll_img = findViewById(R.id.ll_img);
        sv_root = findViewById(R.id.sv_root);
        ll_title = findViewById(R.id.ll_title);
        btn_back = findViewById(R.id.btn_back);
        v_line = findViewById(R.id.v_line);
        ll_details = findViewById(R.id.ll_details);
        textv_1 = findViewById(R.id.textv_1);
        textv_2 = findViewById(R.id.textv_2);
        v_1 = findViewById(R.id.v_1);
        v_2 = findViewById(R.id.v_2);
        img_share = findViewById(R.id.img_share);
        tv_buy = findViewById(R.id.tv_buy);
        tv_service = findViewById(R.id.tv_service);
        rl_comment = findViewById(R.id.rl_comment);
        ll_1 = findViewById(R.id.ll_1);
        tv_evaluate = findViewById(R.id.tv_evaluate);
        img_head = findViewById(R.id.img_head);
        tv_name = findViewById(R.id.tv_name);
        tv_content = findViewById(R.id.tv_content);
        ll_2 = findViewById(R.id.ll_2);
        ratingBar = findViewById(R.id.ratingBar);

        sv_root.setOnScrollChangeListener((ScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // The bar switches once its bottom edge passes the banner bottom: with a 600 px banner
            // and a 150 px bar that happens at scrollY 450, where the bar turns fully opaque with
            // black icons and the title tabs appear.
            int switchY = banner.getHeight() - rl_top.getHeight();
            int topH = rl_top.getHeight();
            if (scrollY >= switchY) {//超过轮播图
                ll_title.setVisibility(View.VISIBLE);
                btn_back.setColorFilter(mContext.getResources().getColor(R.color.black));
                img_share.setColorFilter(mContext.getResources().getColor(R.color.black));
                btn_back.setBackgroundResource(R.color.transparent);
                img_share.setBackgroundResource(R.color.transparent);
                rl_top.getBackground().mutate().setAlpha(255);
                v_line.setVisibility(View.VISIBLE);
            } else {
                ll_title.setVisibility(View.GONE);
                v_line.setVisibility(View.GONE);
                btn_back.setColorFilter(mContext.getResources().getColor(R.color.white));
                img_share.setColorFilter(mContext.getResources().getColor(R.color.white));
                rl_top.getBackground().mutate().setAlpha(0);
                btn_back.setBackgroundResource(R.drawable.bg_radius_90_99_30);
                img_share.setBackgroundResource(R.drawable.bg_radius_90_99_30);
            }
            // The top bar's height is added so the tab highlight follows what shows just under the
            // bar, not the scroll view's raw top edge. Neither tab is set while totalY is between
            // the banner bottom and the details top, so the last highlight stays.
            int totalY = scrollY + topH;
            if (totalY < banner.getBottom()) {
                initTitle(1);
            }
            if (totalY >= ll_details.getTop()) {
                initTitle(2);
            }

        });

    }

    private GoodsInfoBean goodsInfoBean;
    private String goodsAscriptionRoom;

    /**
     * Every call re-renders the whole page from a fresh reply; it runs at start, after a SKU is
     * picked and on a new intent. The loading dialog is dismissed in both callbacks before
     * anything else happens.
     */
    private void initData() {
        //获取商品详情
        progressDiglogUtils.showLoadDialog("加载中...", true);
        MainHttpUtil.goodsInfo(productId, productCode, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    Gson gson = new Gson();
                    // Replaces the previous reply; onClick reads publish_status from this object.
                    goodsInfoBean = gson.fromJson(info, GoodsInfoBean.class);
                    // moneyText enlarges the digits between the currency sign and the decimal
                    // point, so "¥199.00" shows "199" in the larger size.
                    String s = "¥".concat(goodsInfoBean.price);
                    textv_price.setText(moneyText(s));
                    tv_service.setText(goodsInfoBean.express_name);
                    isPoints = goodsInfoBean.is_integral == 1;
                    if (isPoints) {
                        tv_points.setVisibility(View.VISIBLE);
                        // The cast drops any fraction, so an integral of 12.8 gives "12红包 + ";
                        // having no dot, moneyText enlarges only "12", the part before 红.
                        String point =(int) goodsInfoBean.integral+ "红包 + ";
                        tv_points.setText(moneyText(point));
                    } else {
                        tv_points.setVisibility(View.GONE);
                    }
                    productName = goodsInfoBean.product_name;
                    textv_product_name.setText(productName);
                    ImgLoader.display(mContext, goodsInfoBean.room_img, img_shop);
                    tv_shopName.setText(goodsInfoBean.room_autograph);
                    String count = "在售 ".concat(goodsInfoBean.counts);
                    tv_shop_num.setText(count);
                    if (goodsInfoBean.sales_volume > 0) {
                        tv_volume.setVisibility(View.VISIBLE);
                        tv_volume.setText("销量 " + goodsInfoBean.sales_volume);
                    } else {
                        tv_volume.setVisibility(View.GONE);
                    }
                    if (goodsInfoBean.market_selling > 0) {
                        textv_market_price.setVisibility(View.VISIBLE);
                        textv_market_price.setText("市场价 ¥" + goodsInfoBean.market_selling);
                        // setFlags replaces all paint flags, so anti-aliasing is set again
                        // together with the strike-through.
                        textv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    } else {
                        textv_market_price.setVisibility(View.GONE);
                    }
                    // Missing spec names become empty strings so the concatenation below cannot
                    // meet null; the two names are joined by four spaces.
                    String specOne = goodsInfoBean.product_name_one != null ? goodsInfoBean.product_name_one : "";
                    String specTow = goodsInfoBean.product_name_tow != null ? goodsInfoBean.product_name_tow : "";
                    roomId = goodsInfoBean.room_number_id;
                    tv_spec.setText(specOne.concat("    ").concat(specTow));
                    mListMapBannerUrl = new ArrayList<>();
                    for (GoodsInfoBean.ProductImg productImg : goodsInfoBean.product_pic_info) {
                        mListMapBannerUrl.add(productImg.pic_url);
                    }
                    // With no images the banner becomes INVISIBLE rather than GONE, so it keeps
                    // its space in the layout.
                    if (mListMapBannerUrl.size() > 0) {
                        banner.setVisibility(View.VISIBLE);
                        DashPointView pointView = new DashPointView(mContext);
                        banner.setIndicator(pointView).
                                setHolderCreator(new ImageHolderCreator()).
                                setAutoPlay(true).
                                setAutoTurningTime(4000).
                                setPages(mListMapBannerUrl);
                        banner.startTurning();
                    }else {
                        banner.setVisibility(View.INVISIBLE);
                    }
                    if (goodsInfoBean.publish_status == 0) {
                        tv_buy.setText("已下架");
                        tv_buy.setBackgroundResource(R.drawable.bg_radius_90_hint);
                    } else {
                        tv_buy.setText("立即购买");
                        tv_buy.setBackgroundResource(R.drawable.bg_radius_90_d1);
                    }
                    //商品详情图
                    if (goodsInfoBean.sub_graph_pic.size() > 0) {
                        ll_img.removeAllViews();
                        for (GoodsInfoBean.ProductDetailsImg productImg : goodsInfoBean.sub_graph_pic) {
                            // Each detail image spans the full width and wraps its height; with
                            // adjustViewBounds the height follows the bitmap's aspect ratio once
                            // the bitmap arrives in the callback.
                            ImageView imageView = new ImageView(GoodsInfoActivity.this);
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            imageView.setAdjustViewBounds(true);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            ImgLoader.displayBitmap(mContext, productImg.pic_url, (Bitmap result) -> imageView.setImageBitmap(result));
                            ll_img.addView(imageView);
                        }
                    }
                    evaluate(goodsInfoBean.discuss_arr);
                    // The scroll view is shown only after a successful reply has filled it.
                    sv_root.setVisibility(View.VISIBLE);
                } else {
                    // A non-zero code shows the server message and closes the page, as does a
                    // network failure below.
                    ToastUtil.show(msg);
                    finish();
                }

            }

            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败！");
                finish();
            }

        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Auto-turning is only resumed or paused when there is more than one banner page.
        if (mListMapBannerUrl != null && mListMapBannerUrl.size() > 1) {
            banner.startTurning();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mListMapBannerUrl != null && mListMapBannerUrl.size() > 1) {
            banner.stopTurning();
        }
    }

    @Override
    protected void onDestroy() {
        MainHttpUtil.cancel("goodsInfo");
        super.onDestroy();
    }

    /**
     * Enlarges part of a price string to 21 dp. With a dot it spans from index 1 up to the dot,
     * skipping the leading sign; without a dot but with 红 it spans from 0 up to 红; otherwise the
     * whole string is enlarged, so "¥199" grows the sign too.
     */
    private CharSequence moneyText(String money) {
        SpannableStringBuilder moneyTextBuilder = new SpannableStringBuilder(money);
        if (money.contains(".")) {
            int index = money.indexOf(".");
            moneyTextBuilder.setSpan(new AbsoluteSizeSpan(21, true), 1, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (money.contains("红")) {
            int index = money.indexOf("红");
            moneyTextBuilder.setSpan(new AbsoluteSizeSpan(21, true), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }else {
            moneyTextBuilder.setSpan(new AbsoluteSizeSpan(21, true), 0, money.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return moneyTextBuilder;
    }

    /**
     * Opens the page without a live id, so the payment screen later receives a null liveId.
     */
    public static void forward(String productId, Context context) {
        Intent intent = new Intent(context, GoodsInfoActivity.class);
        intent.putExtra("productId", productId);
        context.startActivity(intent);
    }
    /**
     * Same as above but also passes a live id, which is forwarded to the payment screen.
     */
    public static void forward(String productId, Context context,String liveId) {
        Intent intent = new Intent(context, GoodsInfoActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("liveId", liveId);
        context.startActivity(intent);
    }

    /**
     * Resets both tabs to black text and a white underline, then marks the chosen one in color_d1;
     * any index other than 1 or 2 leaves both unmarked.
     */
    private void initTitle(int index) {
        int black = mContext.getResources().getColor(R.color.black);
        int white = mContext.getResources().getColor(R.color.white);
        int red = mContext.getResources().getColor(R.color.color_d1);
        textv_1.setTextColor(black);
        v_1.setBackgroundColor(white);
        textv_2.setTextColor(black);
        v_2.setBackgroundColor(white);
        switch (index) {
            case 1:
                textv_1.setTextColor(red);
                v_1.setBackgroundColor(red);
                break;
            case 2:
                textv_2.setTextColor(red);
                v_2.setBackgroundColor(red);
                break;
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity 需要设置的activity
     */
    private static void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));

                //浅色状态栏，深色字体
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the product's SKUs as JSON strings and parses each into a Sku. On a non-zero code
     * the list stays empty, but the dialog is still shown with it.
     */
    private void showSkuDialog(String productId) {
        MainHttpUtil.getLiveGoodsInfo(productId, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                List<Sku> skuList = new ArrayList<>();
                Gson gson = new Gson();
                if (code == 0) {
                    for (int i = 0; i < info.length; i++) {
                        Sku sku = gson.fromJson(info[i], Sku.class);
                        skuList.add(sku);
                    }
                }
                showSkuDialog(skuList);
            }
        });
    }

    /**
     * The dialog is built once, with isPoints as it stands at the time of the call. This runs
     * when the SKUs are first shown; the buy button needs the goodsInfo reply, which sets isPoints.
     */
    private void initSkuDialog() {
        mSkuDialog = new ProductSkuDialog(mContext,isPoints);
    }

    private void showSkuDialog(List<Sku> data) {
        if (mSkuDialog == null) {
            initSkuDialog();
        }
        // mSelectedSku is passed with the data so the dialog can restore the previous choice.
        mSkuDialog.setData(data, new ProductSkuDialog.Callback() {

            @Override
            public void onAdded(Sku sku, int num) {
                if (sku == null) {
                    ToastUtil.show("商品信息错误");
                } else {
                    Intent intent = new Intent(mContext, GoodsPayInfoActivity.class);
                    intent.putExtra("productId", sku.getSid());
                    intent.putExtra("ID",productId);
                    intent.putExtra("productNum", String.valueOf(num));
                    intent.putExtra("liveId", liveId);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onSelect(Sku sku, String spec) {
                tv_spec.setText(spec);
                productCode = sku.getSid();
                mSelectedSku = sku;
                initData();
            }

            @Override
            public void reUnSelect() {
            }
        }, mSelectedSku);
        mSkuDialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        productId = intent.getStringExtra("productId");
        productCode = null;
        mSelectedSku = null;
        initData();
    }
    /**
     * Fills the review section from the reply's evaluation data. Count chips are cleared first so
     * a reload does not stack them; an empty count list hides the section before any user or
     * review field is read.
     */
    private void evaluate(EvaluateBean evaluateBean){
        ll_1.removeAllViews();
        if (evaluateBean.discuss_arr.size() == 0){
            rl_comment.setVisibility(View.GONE);
            return;
        }
        rl_comment.setVisibility(View.VISIBLE);
        int sum = 0;
        for (EvaluateBean.Discuss discuss : evaluateBean.discuss_arr) {
            TextView textView = new TextView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DpUtil.dp2px(90), DpUtil.dp2px(30));
            layoutParams.setMargins(0, 0, DpUtil.dp2px(10), 0);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.bg_radius_90_ee);
            textView.setTextColor(mContext.getResources().getColor(R.color.color_33));
            textView.setTextSize(12);
            // discuss_number 1 is labelled 中评, 2 is 差评, and any other value is 好评, each followed
            // by its count.
            if (discuss.discuss_number == 1){
                textView.setText("中评("+discuss.sum+")");
            }
            else if (discuss.discuss_number == 2){
                textView.setText("差评("+discuss.sum+")");
            }
            else {
                textView.setText("好评("+discuss.sum+")");
            }
            ll_1.addView(textView);
            // The header total adds up the chip counts: counts 8, 1 and 1 give 评价(10).
            sum += discuss.sum;
        }
        tv_evaluate.setText("评价(".concat(String.valueOf(sum)).concat(")"));
        ImgLoader.display(mContext,evaluateBean.discuss_user.avatar,img_head);
        tv_name.setText(evaluateBean.discuss_user.user_nicename);
        ratingBar.setLevel(evaluateBean.product_discuss.discuss_grade);
        tv_content.setText(evaluateBean.product_discuss.discuss_content);
        // Review pictures become 80 dp square thumbnails; tapping one opens the image browser over
        // all of the review's URLs and views, starting at that thumbnail.
        if (evaluateBean.pic_url_arr.size()>0){
            ll_2.setVisibility(View.VISIBLE);
            ll_2.removeAllViews();
            List<String> imgUrls = new ArrayList<>();
            List<View> views = new ArrayList<>();
            int index = 0;
            for (EvaluateBean.Picture pictureBean :
                    evaluateBean.pic_url_arr) {
                imgUrls.add(pictureBean.pic_url);
                ImageView imageView = new ImageView(mContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DpUtil.dp2px(80), DpUtil.dp2px(80));
                layoutParams.setMargins(0, 0, DpUtil.dp2px(15), 0);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                //设置图片路径
                ImgLoader.display(mContext,pictureBean.pic_url,imageView);
                //记录图片视图，供大图浏览使用
                views.add(imageView);
                // A copy fixed for this pass is needed because the click listener cannot capture
                // index, which keeps changing; the third picture opens at position 2.
                int finalIndex = index;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AllUtils.startImagePage((Activity) mContext,imgUrls,views, finalIndex);
                    }
                });
                ll_2.addView(imageView);
                index++;
            }
        }else {
            ll_2.setVisibility(View.GONE);
        }
    }
}
