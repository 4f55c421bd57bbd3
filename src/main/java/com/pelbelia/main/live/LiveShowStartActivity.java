/*
 * Collects the settings for a new live broadcast (title, uploaded cover, category, linked goods,
 * and either an immediate start or a scheduled time) and sends them to the server in one create
 * request. main() reads the room id from the launching intent, wires the views, fills the category
 * map from the app-wide JSON config and builds a date picker limited to the next 30 days. Picking
 * a cover uploads the file at once, and only the path the server returns is kept for the request.
 * The start button checks every field and then calls submit(). Its response opens the notice
 * screen for a scheduled show or the camera screen for an immediate one, and then closes this
 * screen.
 */
package com.pelbelia.main.live;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.common.AppTypeConfig;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.custom.CustomDatePicker;
import com.pelbelia.common.custom.DateFormatUtils;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.interfaces.ImageResultCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ProcessImageUtil;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
直播开播页面
*/
public class LiveShowStartActivity extends AbsActivity implements View.OnClickListener {

    private ImageView img_question,img_cover,img_now,img_yuGao;
    private RelativeLayout rl_goods,rl_type,rl_progress,rl_top;//选择关联商品，直播类型
    private LinearLayout ll_time;//预告时间布局
    private TextView tv_goods,tv_type,tv_time,tv_start;//展示关联商品，直播类型，预告时间
    private EditText et_title;//输入室房间标题
    /**
     * Keys are category_id values from the config and values are display names; the map is handed
     * straight to the selection dialog.
     */
    private SparseArray<String> liveTypes;//直播类型
    private String recommendGoods;//商城上架商品
    private String goods;//选择的关联商品id
    private String liveType;//选择的直播类型id
    private String userFlow;
    /**
     * 1 means start now and 0 means scheduled; the two mode buttons switch it, and submit() sends
     * showTime only when it is 0.
     */
    private int showNow =1;//默认立即直播
    /**
     * Unix seconds as a string, set only by the picker callback; while empty, the start check
     * rejects a scheduled show.
     */
    private String showTime =""; //定时直播
    /**
     * Stays null until a cover upload succeeds, and then holds the server's image path, not the
     * local file.
     */
    private String imgCover;//封面图地址
    private ProcessImageUtil mImageUtil;
    /**
     * Last picked time in milliseconds, used to preset the picker when it is reopened.
     */
    private Long mTime;
    private CustomDatePicker mTimerPicker;
    /**
     * Starts as the intent's RoomId and is replaced by room_number_id from a successful immediate
     * create.
     */
    private String mRoomId;
    private ProgressDiglogUtils progressDiglogUtils;//加载弹窗。

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_show_start;
    }

    @Override
    protected void main() {
        mRoomId = getIntent().getStringExtra("RoomId");
        progressDiglogUtils =new ProgressDiglogUtils(mContext);
        initView();
        //初始化服务器设计的直播分类
        initLiveType();
        //初始化时间选择器
        initTimerPicker();
    }

    private void initView() {
        rl_top = findViewById(R.id.rl_top);
        // The top bar is 45dp plus the status bar height, padded down by that height so its
        // content sits below the status bar; for example, a 24px status bar at 3x density gives
        // 135 + 24 = 159px.
        int statusBarHeight = ScreenDimenUtil.getInstance().getStatusBarHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtil.dp2px(45) + statusBarHeight);
        rl_top.setLayoutParams(params);
        rl_top.setPadding(0,statusBarHeight,0,0);
        img_cover = findViewById(R.id.img_cover);
        et_title = findViewById(R.id.et_title);
        tv_start = findViewById(R.id.tv_start);
        tv_goods = findViewById(R.id.tv_goods);
        tv_type = findViewById(R.id.tv_type);
        tv_time = findViewById(R.id.tv_time);
        rl_goods = findViewById(R.id.rl_goods);
        rl_type = findViewById(R.id.rl_type);
        rl_progress = findViewById(R.id.rl_progress);
        img_now = findViewById(R.id.img_now);//立即直播
        img_yuGao = findViewById(R.id.img_yuGao);//创建预告
        ll_time = findViewById(R.id.ll_time);//创建预告才显示的开播时间选择
        img_question =findViewById(R.id.img_question);//直播教程
        // Immediate mode is selected by default to match showNow = 1; alpha 255 against 125 marks
        // which of the two options is active.
        img_now.setSelected(true);
        img_now.setImageAlpha(255);
        img_yuGao.setImageAlpha(125);
        rl_goods.setOnClickListener(this);
        rl_type.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        img_now.setOnClickListener(this);
        img_yuGao.setOnClickListener(this);
        img_question.setOnClickListener(this);
        img_cover.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        //图片选择初始化
        mImageUtil = new ProcessImageUtil(this);
        mImageUtil.setImageResultCallback(new ImageResultCallback() {


            @Override
            public void beforeCamera() {

            }

            @Override
            public void onSuccess(File file) {
                // The local image is shown as a preview right away, and the progress overlay stays
                // up until the upload callback hides it, whether the upload succeeds or fails.
                if (file != null) {
                    ImgLoader.display(mContext, file, img_cover);
                    rl_progress.setVisibility(View.VISIBLE);
                    MainHttpUtil.uploadCover(file, new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String msg, String[] info) {
                            //上传成功
                            rl_progress.setVisibility(View.GONE);
                            try {
                                // Only the first info element is parsed; a missing "img" key is
                                // printed and leaves imgCover at its previous value.
                                JSONObject object = new JSONObject(info[0]);
                                imgCover= object.getString("img");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError() {
                            super.onError();
                            rl_progress.setVisibility(View.GONE);
                            // The preview returns to the placeholder, but imgCover is not cleared
                            // here.
                            img_cover.setImageResource(R.mipmap.ic_add_img_1);
                            ToastUtil.show("封面上传失败，请重新上传");
                        }
                    });
                }
            }
            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Views are matched by identity; canClick() from the base class gates most branches, and a
     * false result drops the click, while the two mode toggles skip that check.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        if(v== img_cover){
            if(!canClick()){
                return;
            }
            selectWindow();
        }else if(v== tv_start){
            if(!canClick()){
                return;
            }
            // Checks run in a fixed order and stop at the first failure, so only one message shows
            // at a time; the title is trimmed, so a title of only spaces fails.
            if (et_title.getText().toString().trim().length() < 1) {
                ToastUtil.show("请输入直播标题！");
                return;
            }
            if (imgCover==null) {
                ToastUtil.show("请设置直播封面！");
                return;
            }
            if (liveType==null) {
                ToastUtil.show("请选择直播分类！");
                return;
            }
            // Only scheduled shows need a time; in immediate mode a leftover showTime is ignored
            // because submit() does not send it.
            if (showNow==0&&showTime.length() < 1) {
                ToastUtil.show("请选择直播开启时间");
                return;
            }
            if(TextUtils.isEmpty(goods)){
                ToastUtil.show("请添加直播间商品");
                return;
            }
            //提交
            submit();
        }else if(v== rl_goods){
            if(!canClick()){
                return;
            }
            //跳转至添加关联商品页面
            Intent intent=new Intent(mContext, LiveGoodsListActivity.class);
            intent.putExtra("roomId", mRoomId);
            intent.putExtra("roomGoodsType",2);
            if (goods!=null){
                intent.putExtra("goods", goods);
            }
            startActivityForResult(intent,RequestCode);
        }else if(v== rl_type){//选择直播类型
            if(!canClick()){
                return;
            }
            DialogUitl.showStringArrayDialog(mContext, liveTypes, (text, index) ->
            {
                tv_type.setText(text);
                // The dialog's index is stored as the type id; initLiveType keys liveTypes by
                // category_id, so this works only if the dialog returns the SparseArray key, not
                // the list position.
                liveType = String.valueOf(index);
            });
        }else if(v== img_now){
            //点击立即开播
            img_now.setSelected(true);
            img_yuGao.setSelected(false);
            showNow =1;
            tv_start.setText("开启预览");
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when
            // the mode toggles.
            ll_time.setVisibility(View.INVISIBLE);
            img_now.setImageAlpha(255);
            img_yuGao.setImageAlpha(125);
        }else if(v== img_yuGao){
            img_now.setSelected(false);
            img_yuGao.setSelected(true);
            //点击开启预告
            showNow =0;
            tv_start.setText("创建预告");
            ll_time.setVisibility(View.VISIBLE);
            img_now.setImageAlpha(125);
            img_yuGao.setImageAlpha(255);
        }else if(v== tv_time){
            if(!canClick()){
                return;
            }
            // With no time chosen, the picker opens one hour ahead (now plus 3,600,000 ms);
            // otherwise it reopens at the last picked mTime.
            if(TextUtils.isEmpty(showTime)){
                mTime=System.currentTimeMillis()+60*60*1000;
            }
            mTimerPicker.show(DateFormatUtils.long2Str(mTime, true));
        }else if(v== img_question){//查看直播教程
            if(!canClick()){
                return;
            }
            String url = CommonAppConfig.HOST + "/index.php?g=Appapi&m=Live&a=operatingTutorial";
            WebViewActivity.forward2(mContext,url);
        }
    }

    /**
     * 打开窗口
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void selectWindow() {
        // The string resource ids double as the item tags, so the callback compares the tag with
        // R.string.camera, and any other tag means the album.
        Integer[] integers = new Integer[]{R.string.camera, R.string.alumb};
        DialogUitl.showStringArrayDialog(mContext, integers, new DialogUitl.StringArrayDialogCallback() {
            @Override
            public void onItemClick(String text, int tag) {
                if (tag == R.string.camera) {
                    mImageUtil.getImageByCamera();
                } else {
                    mImageUtil.getImageByAlumb();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the picker built in initTimerPicker() before the pending requests are cancelled
        // by their tags.
        mTimerPicker.onDestroy();
        //取消网络请求
        MainHttpUtil.cancel("createLive");
        MainHttpUtil.cancel("uploadCover");
        super.onDestroy();
    }

    /**
     * 提交用户填写的数据，准备开播
     * 上传成功，进入开播页面准备开播
     */
    private void submit() {
        // Both onSuccess and onError dismiss this loading dialog first, so any response clears it.
        progressDiglogUtils.showLoadDialog("请稍后...",false);
        // showTime goes only for a scheduled show and an empty string otherwise, and showNow is
        // sent as 1 or 0.
        MainHttpUtil.createLive(et_title.getText().toString(), imgCover,showNow==0?showTime:"",showNow,recommendGoods,goods,liveType,new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                progressDiglogUtils.dismiss();
                // Code 0 is success; info carries scene_id in both modes, plus flow and
                // room_number_id for an immediate start.
                if(code==0){//开播成功
                    try {
                        JSONObject object =new JSONObject(info);
                        // A scheduled show opens the notice screen with source 1, and the screen
                        // closes without starting a stream.
                        if(showNow==0){//选择预告
                            Intent intent = new Intent(LiveShowStartActivity.this, LiveNoticeActivity.class);
                            intent.putExtra("sceneId",object.getString("scene_id"));
                            intent.putExtra("source", 1);
                            startActivity(intent);
                            finish();
                        }else{
                            userFlow=object.getString("flow");
                            mRoomId =object.getString("room_number_id");
                            // 启动直播推流Activity
                            Intent intent = new Intent(LiveShowStartActivity.this, TCCameraAnchorActivity.class);
                            intent.putExtra("live_title", et_title.getText().toString().trim());
                            intent.putExtra("cover_img", imgCover); //封面图
                            intent.putExtra("flow", userFlow);
                            intent.putExtra("roomId", mRoomId);
                            intent.putExtra("sceneId",object.getString("scene_id"));
                            startActivity(intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(code==1004) {
                    DialogUitl.showSimpleDialog(mContext,msg, null, "知道了",
                            true, true, new DialogUitl.SimpleCallback2() {
                                @Override
                                public void onConfirmClick(Dialog dialog, String content) {
                                    dialog.dismiss();
                                }
                            });
                }else{
                    ToastUtil.show(msg);
                }
            }
            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败！");
            }
        });
    }

    /**
     * Shared between startActivityForResult for the goods page and the check in onActivityResult.
     */
    private static int RequestCode = 12345;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result counts only with the matching request code, RESULT_OK, non-null data and a type
        // of 2, the same value sent as roomGoodsType.
        if(requestCode== RequestCode && resultCode==RESULT_OK && data != null){//从直播间商品列表页返回
            if(data.getIntExtra("type", 0) == 2){ //直播间商品
                goods = data.getStringExtra("goodsId");
                // The label counts comma-separated ids: "12,15,20" gives 3, and since split drops
                // trailing empty strings, "12,15," gives 2.
                String[] ids = goods.split(",");
                tv_goods.setText("已选择"+ids.length+"件宝贝");
            }
        }
    }

    /**
     *  直播类型
     */
    private void initLiveType() {
        // A fresh map each time; if an element fails to parse, the entries read before it stay and
        // the rest are skipped.
        liveTypes = new SparseArray<>();
        try {
            JSONArray array = new JSONArray(AppTypeConfig.getLiveTypes());
            for (int i=0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                // A repeated category_id overwrites the earlier name, so each id appears once in
                // the dialog.
                liveTypes.put(jsonObject.getInt("category_id"),jsonObject.getString("category_name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化时间选择器
     */
    private void initTimerPicker() {
        // The allowed range runs from the current minute to 30 days later, both as
        // minute-precision strings that the picker takes as its bounds.
        long curTime=System.currentTimeMillis();

        Date today= new Date(curTime);
        String beginTime=DateFormatUtils.long2Str(curTime,true);
        String endTime= getDateAfterDays(today,30,"yyyy-MM-dd HH:mm");
        mTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                tv_time.setText(DateFormatUtils.long2Str(timestamp, true));
                mTime=timestamp;
                // Kept in milliseconds for reopening and in whole seconds for the request; for
                // example, 90,500 ms becomes "90".
                showTime = String.valueOf(timestamp/1000);

            }
        },beginTime ,endTime);
        mTimerPicker.setCancelable(true);
        mTimerPicker.setCancelable(true);
        mTimerPicker.setCanShowPreciseTime(true);
        mTimerPicker.setScrollLoop(true);
        mTimerPicker.setCanShowAnim(true);
    }

    /**
     * Moves a date forward by a number of days and returns it as text. A null or empty format
     * falls back to minute precision, and formatting, parsing and formatting again cuts the result
     * to the pattern's precision.
     */
    public static String getDateAfterDays(Date date, int days, String format) {
        if (format == null || format.isEmpty()) format = "yyyy-MM-dd HH:mm";
        SimpleDateFormat formatCalendar = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar is lenient by default, so a day past the month's end rolls into the next month
        // or year; for example, the 20th of January plus 30 days gives the 19th of February.
        calendar.set(calendar.DATE, (calendar.get(calendar.DATE) + days));
        Date date1 = null;
        try {
            date1 = formatCalendar.parse(formatCalendar.format(calendar.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatCalendar.format(date1);
    }
}
