/*
 * Runs the after-sale request screen for one order: refund only, return and refund, or exchange,
 * chosen by the Intent's "type" extra. main() reads the order and type from the Intent, shapes the
 * form and builds a three-column image grid. Picked images are compressed, shown at once from
 * their local file with an empty url, then uploaded; a successful upload fills in the url and a
 * failed one removes the entry, matched by file name. On submit, onClick gathers the reason,
 * amount, explanation, phone and comma-joined image urls, posts them through
 * MainHttpUtil.Re_comment, and opens After_sale_Activity when the reply code is 0.
 */
package com.pelbelia.main.aftersale;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.FileUtil;
import com.pelbelia.common.utils.PathUtil;
import com.pelbelia.common.utils.StringUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.bean.OrderDetailsBean;
import com.pelbelia.main.shop.adapter.DragListener;
import com.pelbelia.main.shop.adapter.GoodsUploadAdapter;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 申请退款
 */
public class Commit_Barter_Activity extends AbsActivity implements GoodsUploadAdapter.OnItemLongClickListener, GoodsUploadAdapter.onAddPicClickListener, View.OnClickListener {
    TextView tv_commit;
    ImageView commit_head;
    TextView commit_name;
    TextView commit_sp;
    TextView tv_title;
    TextView re_type;
    TextView re_money;
    RelativeLayout re_mm;
    RelativeLayout re_cause;
    RelativeLayout re_mey;
    TextView re_cause_tv;
    private String order_id;
    /**
     * Sent as 0 when type is "1" and 1 for every other type; set only when submit is tapped.
     */
    private int state;
    /**
     * Holds the display text of the reason picked in the cause dialog, not its numeric key; stays
     * null until a pick is made.
     */
    private String refund_reason;
    private String refund_money;
    private String refund_explain;
    private String logistics_sn;
    private String logistics_company;
    private String mobile="";
    private String type;
    private OrderDetailsBean orderDetailsBean;
    private EditText explain_et;
    private EditText phone_et;
    /**
     * Rebuilt on each tap of the reason row, so the list always matches the current type.
     */
    private SparseArray<String> cause;
    private ProgressDiglogUtils progressDiglogUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_commitbarter;
    }

    @Override
    protected void main() {
        setWindowStatusBarColor(this, R.color.textColor);
        progressDiglogUtils =new ProgressDiglogUtils(mContext);
        tv_commit = findViewById(R.id.commit);
        commit_head = findViewById(R.id.commit_head);
        commit_name = findViewById(R.id.commit_name);
        commit_sp = findViewById(R.id.commit_sp);
        tv_title = findViewById(R.id.tv_title);
        re_type = findViewById(R.id.re_type);
        re_money = findViewById(R.id.re_money);
        re_mm = findViewById(R.id.re_mm);
        re_cause = findViewById(R.id.re_cause);
        re_mey = findViewById(R.id.re_mey);
        re_cause_tv = findViewById(R.id.re_cause_tv);
        explain_et = findViewById(R.id.explain_et);
        phone_et = findViewById(R.id.phone_et);

        // Both extras are required: a missing "type" makes the equals calls throw and a missing
        // bean fails on its first field read.
        Intent intent = getIntent();
        orderDetailsBean = (OrderDetailsBean) intent.getSerializableExtra("OrderDetailsBean");
        type = intent.getStringExtra("type");
        if(type.equals("1")){
            tv_title.setText("申请退款");
            re_type.setText("仅退款");
            re_money.setText(orderDetailsBean.order_money);
            re_mm.setVisibility(View.GONE);
        }else if(type.equals("2")){
            tv_title.setText("申请退款");
            re_type.setText("退货退款");
            re_money.setText(orderDetailsBean.order_money);
            re_mm.setVisibility(View.GONE);
        }else{
            tv_title.setText("申请换货");
            re_type.setText("换货");
            re_cause.setVisibility(View.GONE);
            re_mey.setVisibility(View.GONE);
        }
        ImgLoader.display(mContext,orderDetailsBean.pic_url,commit_head);
        commit_name.setText(orderDetailsBean.product_name);
        // String.concat throws on a null argument, so attribute_name, product_name_one, specs_name
        // and product_name_tow must all be non-null.
        commit_sp.setText(orderDetailsBean.attribute_name.concat(" ")
                .concat(orderDetailsBean.product_name_one).concat("  ").concat(orderDetailsBean.specs_name)
                .concat(" ").concat(orderDetailsBean.product_name_tow));

        initRv();
        tv_commit.setOnClickListener(this);
        re_cause.setOnClickListener(this);
    }

    private void initRv() {
        // Compressed copies of picked images are written here, under the app cache dir, before
        // upload.
        dataDirPath = PathUtil.getApplCacheDir(mContext).concat("/upload");
        FileUtil.mkdirs(dataDirPath);
        // The selector is preloaded right away only when write access is already granted;
        // otherwise the preload waits for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ImageSelector.preload(this);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL_REQUEST_CODE);
        }
        rv_main = findViewById(R.id.rv_main);
        imagesMain = new ArrayList<>();
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        rv_main.setLayoutManager(manager);
        rv_main.addItemDecoration(new GridSpacingItemDecoration(3, DpUtil.dp2px(8), false));
        // The adapter works on imagesMain directly, capped at maxSelectNum images.
        mAdapter = new GoodsUploadAdapter(mContext, imagesMain, maxSelectNum);

        mAdapter.setItemLongClickListener(this);
        mAdapter.setonAddPicClickListener(this);
        rv_main.setAdapter(mAdapter);
        rv_main.setFocusableInTouchMode(false);
        rv_main.setFocusable(false);

        // Both callbacks are empty; the listener only has to be non-null for onChildDraw to run
        // the scale animation.
        mDragListener = new DragListener() {
            @Override
            public void deleteState(boolean isDelete) {

            }

            @Override
            public void dragState(boolean isStart) {

            }
        };
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // All four directions are allowed for drag and 0 is passed for swipe, so items can
                // be reordered in the grid but never swiped away.
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                try {
                    int fromPosition = viewHolder.getAdapterPosition();
                    int toPosition = target.getAdapterPosition();
                    // Dropping onto a view type 1 item reports the move as handled but changes
                    // nothing, so no item can take that slot.
                    if (target.getItemViewType() == 1) {
                        return true;
                    }
                    // Adjacent swaps walk the item one step at a time so the others keep their
                    // order; moving from 0 to 2 on [A,B,C] gives [B,A,C] then [B,C,A].
                    if (fromPosition < toPosition) {
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(mAdapter.getData(), i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(mAdapter.getData(), i, i - 1);
                        }
                    }
                    mAdapter.notifyItemMoved(fromPosition, toPosition);
                } catch (Exception e) {
                    // A failed swap is only logged; true is still returned so the drag continues.
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                int itemViewType = viewHolder.getItemViewType();
                if (itemViewType == 1) {
                    return;
                }
                //为了确保是在长按拖时候时才有效果，滑动归位和拖动时则不需要（其实视不同需求而定，设置了也无妨）
                if (null == mDragListener) {
                    return;
                }
                // needScaleBig is set by a long press, so the first frame of a drag grows the item
                // by 0.1 of its scale; clearing needScaleSmall as well keeps the shrink from
                // undoing it in the same drag.
                if (needScaleBig) {
                    viewHolder.itemView.animate().scaleXBy(0.1f).scaleYBy(0.1f).setDuration(100);
                    needScaleBig = false;
                    needScaleSmall = false;
                }
                // On release the item goes back to its own size, once per settle.
                if (needScaleSmall) {
                    viewHolder.itemView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100);
                    needScaleSmall = false;
                }
                // Must still be called so the dragged view follows the finger by dX and dY.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                // A null holder, which the helper passes when the drag ends, is treated like type
                // 1, so the super call is skipped then too.
                int type = viewHolder != null ? viewHolder.getItemViewType() : 1;
                if (type != 1) {
                    // 拖动时
                    if (ItemTouchHelper.ACTION_STATE_DRAG == actionState) {
                        if (null != mDragListener)
                            mDragListener.dragState(true);
                    }
                    super.onSelectedChanged(viewHolder, actionState);
                }

            }

            @Override
            public boolean isLongPressDragEnabled() {
                //如果想自定义拖动效果，如：需要在长安listView的item时拖动,这里可以return false
                //然后再onTouch中处理item的Drag事件
                return true;
            }

            @Override
            public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
                // The helper asks for this duration when the release animation starts, which arms
                // the shrink that the next onChildDraw performs.
                needScaleSmall = true;
                return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                int itemViewType = viewHolder.getItemViewType();
                if (itemViewType == 1) {
                    return;
                }
                super.clearView(recyclerView, viewHolder);
                // Rebinding every item after the drop refreshes positions that were moved only by
                // notifyItemMoved.
                mAdapter.notifyDataSetChanged();
                resetState();
            }
        });
        mItemTouchHelper.attachToRecyclerView(rv_main);
    }

    /**
     * 重置状态
     */
    private void resetState() {
        // Tells the listener that both drag and delete have ended; with the empty listener here
        // nothing else changes.
        if (null != mDragListener) {
            mDragListener.deleteState(false);
            mDragListener.dragState(false);
        }
    }

    /**
     * 添加图片按钮的点击事件
     */
    @Override
    public void onAddPicClick(int count) {
        // The chosen paths come back in onActivityResult under REQUEST_CODE, which hands them to
        // compression and upload.
        ImageSelector.builder()
                .useCamera(true) // 设置是否使用拍照
                .setSingle(false)  //设置是否单选
                .canPreview(true) //是否可以预览图片
                .setMaxSelectCount(count) // 图片的最大选择数量，小于等于0时，不限数量。
                .start(this, REQUEST_CODE); // 打开相册

    }

    /**
     * item的长按事件
     */
    @Override
    public void onItemLongClick(RecyclerView.ViewHolder viewholder, int position, View view) {
        // Both flags are armed so the drag that starts here grows the item on its first frame and
        // shrinks it after release.
        needScaleBig = true;
        needScaleSmall = true;
        // The adapter shows a plus item only while the image count is below maxSelectNum. When the
        // list is full, every position holds an image and each can be dragged; otherwise the plus
        // item, at the position after the last image, is kept from being dragged.
        int mItemLayoutPosition = mAdapter.getData().size();
        if (mItemLayoutPosition == maxSelectNum) {
            //表示没有加号项，可以随便拖
            mItemTouchHelper.startDrag(viewholder);
        } else {
            //当前有加号项
            //那么只有点击的position!=加号的position才能拖拽
            if (viewholder.getLayoutPosition() != mItemLayoutPosition) {
                //不是加号项
                mItemTouchHelper.startDrag(viewholder);
            }
        }


    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View view) {
        if(view==tv_commit){
            order_id=orderDetailsBean.order_id;
            if(type.equals("1")){
                // Refund only maps to state 0; return and refund and exchange both send 1.
                state=0;
            }else {
            state=1;
            }
            // A reason must be picked in the cause dialog before anything is sent, when the
            // reason row is shown; an exchange hides the row and is sent without one.
            if (re_cause.getVisibility() == View.VISIBLE && TextUtils.isEmpty(refund_reason)){
                ToastUtil.show("请选择退款原因");
                return;
            }else{
                // The requested amount is always the whole order amount, also for an exchange
                // where the amount row is hidden.
                refund_money=orderDetailsBean.order_money;
                // An empty explanation or phone field is sent as an empty string, not null.
                if (explain_et.getText().toString()!=null&&!explain_et.getText().toString().equals("")){
                    refund_explain=explain_et.getText().toString();
                }else{
                    refund_explain="";
                }
                if (phone_et.getText().toString()!=null&&!phone_et.getText().toString().equals("")){
                    mobile=phone_et.getText().toString();
                }else{
                    mobile="";
                }

                // Joins the "url" value of each grid entry in display order, so a reorder by drag
                // changes the order sent; an image whose upload has not yet returned still has its
                // empty url.
                StringBuilder sbf = new StringBuilder();
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    sbf.append(mAdapter.getData().get(i).get("url").toString());
                    if (i <mAdapter.getData().size() - 1) {
                        sbf.append(",");
                    }
                }
                String imgs = sbf.toString();//图片地址以逗号分隔
                // The dialog is dismissed in both callbacks, so it closes on any server reply and
                // on a network error.
                progressDiglogUtils.showLoadDialog("请稍后...",false);
                MainHttpUtil.Re_comment(order_id,state,refund_reason,refund_money,refund_explain,logistics_sn,logistics_company,mobile,imgs,new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        progressDiglogUtils.dismiss();
                        // Only code 0 leaves the form: finish() drops it from the back stack after
                        // the after-sale list opens. Any other code shows the server message and
                        // keeps the form for another try.
                        if (code == 0) {
                            Intent intent=new Intent(mContext, After_sale_Activity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.show(msg);
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        progressDiglogUtils.dismiss();
                    }
                });
            }
        }else if(view==re_cause){
            cause = new SparseArray<>();
        // Type "1" gets seven reasons; every other type reaching here, in practice "2" since an
        // exchange hides this row, gets nine.
        if(type.equals("1")){
            cause.put(1,"不喜欢/不想要");
            cause.put(2,"空包裹");
            cause.put(3,"未按照约定时间发货");
            cause.put(4,"快递/物流一直未送到");
            cause.put(5,"快递/物流无跟踪记录");
            cause.put(6,"货物破损无跟踪记录");
            cause.put(7,"货物破损已拒签");
        DialogUitl.showStringArrayDialog(mContext, cause, new DialogUitl.StringArrayDialogCallback() {
            @Override
            public void onItemClick(String text, int tag) {
                re_cause_tv.setText(text);
                refund_reason=text;
            }
        });
        }else{
            cause.put(1,"退运费");
            cause.put(2,"大小/尺寸与商品描述不符");
            cause.put(3,"颜色/图案/款式与商品描述不符");
            cause.put(4,"材质面料与商品描述不符");
            cause.put(5,"做工问题");
            cause.put(6,"少件/漏发");
            cause.put(7,"包装/商品破损/污渍");
            cause.put(8,"未按约定时间发货");
            cause.put(9,"卖家发错货");
            DialogUitl.showStringArrayDialog(mContext, cause, new DialogUitl.StringArrayDialogCallback() {
                @Override
                public void onItemClick(String text, int tag) {
                    re_cause_tv.setText(text);
                    refund_reason=text;
                }
            });
        }
        }
    }

    private static final int PERMISSION_WRITE_EXTERNAL_REQUEST_CODE=19;
    /**
     * Only runs on Lollipop and later; any exception is logged and the default bar is kept.
     */
    private static void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the window would not draw the status
                // bar background, and setStatusBarColor would have no visible effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));

                //设置状态栏的字体颜色为深色
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request from initRv is handled; on denial the selector is not preloaded
        // here.
        switch (requestCode) {
            case PERMISSION_WRITE_EXTERNAL_REQUEST_CODE // 读写权限
                    :
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImageSelector.preload(this);
                }
                break;
        }
    }
    //相册
    private List<Map> imagesMain;
    private GoodsUploadAdapter mAdapter;
    private RecyclerView rv_main;
    /**
     * Caps the grid and drives the drag rule in onItemLongClick: at 3 images no plus item is left
     * to protect.
     */
    private int maxSelectNum = 3;
    private static final int REQUEST_CODE = 17;
    private ItemTouchHelper mItemTouchHelper;
    private DragListener mDragListener;
    /**
     * These two flags pass state between the long press, onChildDraw and getAnimationDuration;
     * they are the only state the drag animation keeps.
     */
    private boolean needScaleBig = true;
    private boolean needScaleSmall = true;
    private String dataDirPath;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; a cancelled picker returns null data, which this test skips.
        if (requestCode==REQUEST_CODE&&data!=null){
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            boolean isCameraImage = data.getBooleanExtra("is_camera_image", false);
            // Files below 8 KB are not compressed; each output gets a random name ending in .jpg
            // in dataDirPath, and that name is the key used later to find its grid entry.
            Luban.with(mContext)
                    .load(images)
                    .ignoreBy(8)
                    .setTargetDir(dataDirPath)
                    .setRenameListener(filePath -> StringUtil.getRandomName() + ".jpg")
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(final File file) {
                            // Each compressed file is added at once with an empty url so it shows
                            // from its local path while uploading.
                            Map<String, Object> map = new ArrayMap<>();
                            map.put("path", file.getPath());//用来显示封面
                            map.put("url", "");
                            map.put("name", file.getName());
                            map.put("type", 0);
                            mAdapter.add(map);
                            //上传图片
                            MainHttpUtil.uploadCover(file, new HttpCallback() {
                                @Override
                                public void onSuccess(int code, String msg, String[] info) {
                                    if(code == 0){
                                        // On code 0 the first info element is read as JSON and its
                                        // "img" field becomes the entry's url, located by file
                                        // name.
                                        JSONObject obj = JSON.parseObject(info[0]);
                                        String url = obj.getString("img");
                                        mAdapter.replaceData(file.getName(), 1, url);
                                    }else if (mAdapter.getData().size() > 0) {
                                        int i = 0;
                                        for (Map map : mAdapter.getData()) {
                                            if (file.getName().equals(map.get("name").toString())) {
                                                mAdapter.delete(i);
                                                break;
                                            }
                                            i++;
                                        }
                                    }
                                }

                                @Override
                                public void onError() {
                                    super.onError();
                                    // A network error removes the entry the same way, so only
                                    // images that uploaded successfully stay in the grid.
                                    if (mAdapter.getData().size() > 0) {
                                        int i = 0;
                                        for (Map map : mAdapter.getData()) {
                                            if (file.getName().equals(map.get("name").toString())) {
                                                mAdapter.delete(i);
                                                break;
                                            }
                                            i++;
                                        }
                                    }
                                }

                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    }).launch();
        }
    }

    /**
     * Splits one spacing value between neighbouring cells so every column gets the same width.
     * With 3 columns, spacing 24 px and includeEdge false, columns 0, 1 and 2 get left 0, 8, 16
     * and right 16, 8, 0: each inner gap adds up to 24 and the outer edges are 0.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Integer division truncates, so a spacing not divisible by spanCount can leave gaps a
            // pixel apart.
            int position = parent.getChildAdapterPosition(view); // item position 这个view 具体是第几个
            int column = position % spanCount; // item column 这个view 是第几列
            if (includeEdge) {
                // With the edge included and spacing 24, columns get left 24, 16, 8 and right 8,
                // 16, 24, so outer edges and inner gaps are all 24.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Only the first row gets top space; every row gets bottom space, so rows are
                // separated once.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            }
        }
    }
}
