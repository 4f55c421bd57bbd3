/*
 * Screen for entering or editing a product: name, sale price, market price, stock, notes, two
 * reorderable image grids, an end-time switch and a refund switch, all sent to the server in one
 * request. main() wires the views, the two grids with their drag helpers and the time picker, then
 * calls getData when the intent carries "productId", which fills the form and grids from the
 * server. Picking images opens ImageSelector and returns to onActivityResult, which compresses
 * each file with Luban, shows it in its grid at once, and uploads it; the entry then gets its
 * server URL or is removed. submit checks the fields, joins both grids' URLs and calls upO2OAct.
 * The two grids' drag callbacks share the needScaleBig and needScaleSmall flags, and onDestroy
 * deletes the folder Luban writes into.
 */
package com.pelbelia.main.activity.union;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.gson.Gson;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.custom.CustomDatePicker;
import com.pelbelia.common.custom.DateFormatUtils;
import com.pelbelia.common.custom.SwitchButton;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.FileUtil;
import com.pelbelia.common.utils.PathUtil;
import com.pelbelia.common.utils.StringUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.bean.ActDataBean;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.shop.adapter.DragListener;
import com.pelbelia.main.shop.adapter.GoodsUploadAdapter;
import com.pelbelia.main.shop.adapter.GoodsUploadAdapter2;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/***
 * 商品上传
 */
public class ActUploadActivity extends AbsActivity implements GoodsUploadAdapter.OnItemLongClickListener, GoodsUploadAdapter.onAddPicClickListener, GoodsUploadAdapter2.onAddPicClickListener2, GoodsUploadAdapter2.OnItemLongClickListener2, View.OnClickListener {

    /**
     * Request codes passed to ImageSelector.start so onActivityResult can tell a main-grid pick
     * (17) from a details-grid pick (18).
     */
    private static final int REQUEST_CODE = 17;
    private static final int REQUEST_CODE2 = 18;
    private EditText et_name, et_price, et_stock, et_market_price, et_know;
    private GoodsUploadAdapter mAdapter;
    private GoodsUploadAdapter2 mAdapter2;
    /**
     * Image entries, each a map with keys path, url, name and type; these lists go to the adapter
     * constructors, and getData appends to them directly before notifying the adapters.
     */
    private List<Map> imagesMain;
    private List<Map> imagesDetails;
    private RecyclerView rv_main;
    private RecyclerView rv_details;
    /**
     * Caps on the number of images: 6 for the main grid and 15 for the details grid, given to the
     * adapters and checked again by the long-press handlers.
     */
    private int maxSelectNum = 6;
    private int maxSelectNum2 = 15;
    /**
     * Folder that Luban writes compressed copies into; it is created in main and deleted in
     * onDestroy.
     */
    private String dataDirPath;
    private ProgressDiglogUtils progressDiglogUtils;
    private SwitchButton switch_time, switch_refund;
    private TextView tv_time_end;
    private RelativeLayout rl_time;
    /**
     * mTime is in milliseconds and sets where the picker opens; rush_time is the chosen end time
     * in whole seconds as a string, and is empty when nothing was picked or the switch is off.
     */
    private Long mTime;
    private CustomDatePicker mTimerPicker;
    private String rush_time;
    /**
     * Flags sent with the submit request as 1 or 0; the switch listeners set in main keep them in
     * step with the switches.
     */
    private int is_rush, is_retreat;

    /**
     * Shared by both grids' drag callbacks: needScaleBig makes the next onChildDraw enlarge the
     * dragged cell, and needScaleSmall makes each frame animate it back to full size.
     */
    private boolean needScaleBig = false;
    private boolean needScaleSmall = false;

    private ItemTouchHelper mItemTouchHelper;
    private DragListener mDragListener;

    private ItemTouchHelper mItemTouchHelper2;
    private DragListener mDragListener2;
    /**
     * Set only when the intent carries "productId"; when it is set, getData loads the product and
     * submit shows the edit message instead of the upload message.
     */
    private String mProductId;
    private ActDataBean mActDataBean;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_upload;
    }

    @Override
    protected void main() {
        // Order matters here: views are looked up before the grids are built, the lists exist
        // before the adapters receive them, and getData runs last because it notifies both
        // adapters.
        setWindowStatusBar(this, R.color.white);
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        initView();
        // Compressed images are kept under the app cache in an "upload" subfolder, made before any
        // pick can write to it.
        dataDirPath = PathUtil.getApplCacheDir(mContext).concat("/upload");
        FileUtil.mkdirs(dataDirPath);
        imagesMain = new ArrayList<>();
        imagesDetails = new ArrayList<>();
        //需要申请动态权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // Preloading happens only while write permission is held; otherwise the request result
            // arrives in onRequestPermissionsResult, which preloads once it is granted.
            ImageSelector.preload(this);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL_REQUEST_CODE);
        }
        initRv();
        initRv2();
        initTimerPicker();
        // Both flags start at 1; the listeners below overwrite them each time a switch changes.
        is_rush = 1;
        is_retreat = 1;
        switch_time.setOnCheckedChangeListener((buttonView, isChecked) -> {
            is_rush = (isChecked ? 1 : 0);
            // Turning the switch off hides the end-time row; submit then sends an empty rush_time.
            if(!isChecked) {
                rl_time.setVisibility(View.GONE);
            }else{
                rl_time.setVisibility(View.VISIBLE);
            }
        });
        switch_refund.setOnCheckedChangeListener((buttonView, isChecked) -> {
            is_retreat = (isChecked ? 1 : 0);
        });
        //productId
        if (getIntent().hasExtra("productId")) {
            // Edit mode: the product is fetched and shown, and its id is passed back on submit.
            mProductId = getIntent().getStringExtra("productId");
            getData(mProductId);
        }
    }

    private void initView() {
        et_name = findViewById(R.id.et_name);
        et_price = findViewById(R.id.et_price);
        et_stock = findViewById(R.id.et_stock);
        et_market_price = findViewById(R.id.et_market_price);
        et_know = findViewById(R.id.et_know);
        rv_main = findViewById(R.id.rv_main);
        rv_details = findViewById(R.id.rv_details);
        switch_time = findViewById(R.id.switch_time);
        switch_refund = findViewById(R.id.switch_refund);
        tv_time_end = findViewById(R.id.tv_time_end);
        rl_time = findViewById(R.id.rl_time);
        setEditTextInputSpaChat(et_name);
    }


    private static final int PERMISSION_WRITE_EXTERNAL_REQUEST_CODE = 19;
    @Override
    public void onAddPicClick(int maxSelectNum) {
        // Called by the main grid's adapter; the count it passes, not the field of the same name,
        // becomes the selector limit, and the result returns under REQUEST_CODE.
        ImageSelector.builder()
                .useCamera(true)
                .setSingle(false)
                .canPreview(true)
                .setMaxSelectCount(maxSelectNum)
                .start(this, REQUEST_CODE);
    }


    @Override
    public void onItemLongClick(RecyclerView.ViewHolder viewHolder, int pos, View view) {
        // Clearing both flags means a drag in the main grid starts without the enlarge step;
        // needScaleSmall is armed again later by getAnimationDuration.
        needScaleBig = false;
        needScaleSmall = false;
        int dataSize = mAdapter.getData().size();
        // Below the cap every long-pressed cell starts a drag; at exactly maxSelectNum entries the
        // last layout position is left out, so with 6 images positions 0 to 4 can be dragged and 5
        // cannot.
        if (dataSize != maxSelectNum) {
            mItemTouchHelper.startDrag(viewHolder);
        } else {
            if (viewHolder.getLayoutPosition() != dataSize - 1) {
                mItemTouchHelper.startDrag(viewHolder);
            }
        }
    }

    @Override
    public void onAddPicClick2(int maxSelectNum) {
        // Same as onAddPicClick but for the details grid; its result returns under REQUEST_CODE2.
        ImageSelector.builder()
                .useCamera(true)
                .setSingle(false)
                .canPreview(true)
                .setMaxSelectCount(maxSelectNum)
                .start(this, REQUEST_CODE2);
    }

    @Override
    public void onItemLongClick2(RecyclerView.ViewHolder viewHolder, int pos, View view) {
        // Unlike the main grid, a details-grid drag sets both flags, so its first onChildDraw
        // enlarges the cell by 0.1 before the flags are cleared.
        needScaleBig = true;
        needScaleSmall = true;
        int dataSize = mAdapter2.getData().size();
        // Same cap rule as onItemLongClick: with 15 details images the last position cannot start
        // a drag.
        if (dataSize != maxSelectNum2) {
            mItemTouchHelper2.startDrag(viewHolder);
        } else {
            if (viewHolder.getLayoutPosition() != dataSize - 1) {
                mItemTouchHelper2.startDrag(viewHolder);
            }
        }

    }

    private void initRv() {
        rv_main = findViewById(R.id.rv_main);
        // Four columns with 8 dp gaps, an adapter over imagesMain, and an ItemTouchHelper that
        // reorders cells by long-press drag.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 4);
        rv_main.setLayoutManager(mGridLayoutManager);
        rv_main.addItemDecoration(
                new GridSpacingItemDecoration(4, DpUtil.dp2px(8), false)
        );
        mAdapter = new GoodsUploadAdapter(mContext, imagesMain, maxSelectNum);
        mAdapter.setItemLongClickListener(this);
        mAdapter.setonAddPicClickListener(this);
        rv_main.setAdapter(mAdapter);

        // Receives dragState(true) when a drag starts and both resets from resetState; both bodies
        // are empty here.
        mDragListener = new DragListener() {
            @Override
            public void deleteState(boolean delete) {

            }

            @Override
            public void dragState(boolean start) {

            }
        };

        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Drag is allowed in all four directions because cells sit in a grid and may move
                // sideways as well as between rows.
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                final int swipeFlags = 0;//设置滑动无效
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                try {
                    int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
                    int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
                    int itemViewType = target.getItemViewType();
                    //不可拖动
                    if (itemViewType == mAdapter.TYPE_FOOTER) {
                        return true;
                    }
                    // Moving one step at a time keeps the other entries in order: from 1 to 3
                    // swaps (1,2) then (2,3), so the dragged entry lands at 3 and the old entries
                    // at 2 and 3 shift to 1 and 2; the other loop does the same toward lower
                    // indices.
                    if (fromPosition < toPosition) {
                        //分别把中间所有的item的位置重新交换
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(mAdapter.getData(), i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(mAdapter.getData(), i, i - 1);
                        }
                    }
                    //返回true表示执行拖动
                    mAdapter.notifyItemMoved(fromPosition, toPosition);
                } catch (Exception e) {
                    // Any exception during the move is printed, and the drag continues as though
                    // it had succeeded.
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dx, float dy, int actionState, boolean isCurrentlyActive) {
                // Footer cells return before super, so they are never drawn following the finger.
                int itemViewType = viewHolder.getItemViewType();
                if (itemViewType == mAdapter.TYPE_FOOTER) {
                    return;
                }
                if (mDragListener == null) {
                    return;
                }
                // The enlarge runs once: clearing both flags stops later frames from adding
                // another 0.1, and needScaleSmall comes back only through getAnimationDuration,
                // after which each frame animates the cell back to scale 1.0.
                if (needScaleBig) {
                    viewHolder.itemView.animate().scaleXBy(0.1f).scaleYBy(0.1f).setDuration(100);
                    needScaleBig = false;
                    needScaleSmall = false;
                }
                if (needScaleSmall) {
                    viewHolder.itemView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100);
                }
                super.onChildDraw(c, recyclerView, viewHolder, dx, dy, actionState, isCurrentlyActive);
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                // A null holder, which ItemTouchHelper passes when a drag ends, is treated like
                // the footer, so super is not called in that case.
                int itemViewType = viewHolder != null ? viewHolder.getItemViewType() : mAdapter.TYPE_FOOTER;
                //不可拖动，不设置点击效果
                if (itemViewType == mAdapter.TYPE_FOOTER) {
                    return;
                }
                // The listener is told only about drag starts; the end is reported through
                // clearView and resetState.
                if (ItemTouchHelper.ACTION_STATE_DRAG == actionState) {
                    if (mDragListener != null) {
                        mDragListener.dragState(true);
                    }
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
                // ItemTouchHelper asks for this duration when the released cell animates into
                // place, which is what arms the shrink in onChildDraw.
                needScaleSmall = true;
                return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
            }


            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // After a real cell is released, the whole grid is rebound so every cell shows the
                // reordered data, then resetState reports that drag and delete are over.
                int itemViewType = viewHolder.getItemViewType();
                //不可拖动，不设置点击效果
                if (itemViewType == mAdapter.TYPE_FOOTER) {
                    return;
                }
                super.clearView(recyclerView, viewHolder);
                mAdapter.notifyDataSetChanged();
                resetState();
            }

        });
        mItemTouchHelper.attachToRecyclerView(rv_main);

    }

    /**
     * Same setup as initRv for the details grid, with its own adapter over imagesDetails, drag
     * listener and helper; only the scale flags are shared with the main grid.
     */
    private void initRv2() {
        rv_details = findViewById(R.id.rv_details);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 4);
        rv_details.setLayoutManager(mGridLayoutManager);
        rv_details.addItemDecoration(
                new GridSpacingItemDecoration(4, DpUtil.dp2px(8), false)
        );
        mAdapter2 = new GoodsUploadAdapter2(mContext, imagesDetails, maxSelectNum2);
        mAdapter2.setItemLongClickListener2(this);
        mAdapter2.setonAddPicClickListener2(this);
        rv_details.setAdapter(mAdapter2);
        rv_details.setFocusableInTouchMode(false);
        rv_details.setFocusable(false);

        mDragListener2 = new DragListener() {
            @Override
            public void deleteState(boolean delete) {

            }

            @Override
            public void dragState(boolean start) {

            }
        };


        mItemTouchHelper2 = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                final int swipeFlags = 0;//设置滑动无效
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                try {
                    int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
                    int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
                    int itemViewType = target.getItemViewType();
                    //不可拖动
                    if (itemViewType == mAdapter2.TYPE_FOOTER) {
                        return true;
                    }
                    // Same neighbour-swap walk as the main grid, applied to the details adapter's
                    // data.
                    if (fromPosition < toPosition) {
                        //分别把中间所有的item的位置重新交换
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(mAdapter2.getData(), i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(mAdapter2.getData(), i, i - 1);
                        }
                    }
                    //返回true表示执行拖动
                    mAdapter2.notifyItemMoved(fromPosition, toPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dx, float dy, int actionState, boolean isCurrentlyActive) {
                int itemViewType = viewHolder.getItemViewType();
                if (itemViewType == mAdapter2.TYPE_FOOTER) {
                    return;
                }
                if (mDragListener2 == null) {
                    return;
                }
                // Same one-time enlarge as the main grid; because the flags are shared, a details
                // drag's flags can also affect the main grid's next frames.
                if (needScaleBig) {
                    viewHolder.itemView.animate().scaleXBy(0.1f).scaleYBy(0.1f).setDuration(100);
                    needScaleBig = false;
                    needScaleSmall = false;
                }
                if (needScaleSmall) {
                    viewHolder.itemView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100);
                }
                super.onChildDraw(c, recyclerView, viewHolder, dx, dy, actionState, isCurrentlyActive);
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                // A null holder at drag end is treated as a footer here too, so super is skipped.
                int itemViewType = viewHolder != null ? viewHolder.getItemViewType() : mAdapter2.TYPE_FOOTER;
                //不可拖动，不设置点击效果
                if (itemViewType == mAdapter2.TYPE_FOOTER) {
                    return;
                }
                if (ItemTouchHelper.ACTION_STATE_DRAG == actionState) {
                    if (mDragListener2 != null) {
                        mDragListener2.dragState(true);
                    }
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
                // Arms the shrink for the details grid's release animation.
                needScaleSmall = true;
                return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
            }


            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                int itemViewType = viewHolder.getItemViewType();
                //不可拖动，不设置点击效果
                if (itemViewType == mAdapter2.TYPE_FOOTER) {
                    return;
                }
                super.clearView(recyclerView, viewHolder);
                // Rebinds the whole details grid after a drop, then resets its drag listener.
                mAdapter2.notifyDataSetChanged();
                resetState2();
            }

        });
        mItemTouchHelper2.attachToRecyclerView(rv_details);

    }

    /**
     * 重置滑动事件和删除事件
     */
    private void resetState() {
        // Called from the main grid's clearView once a drag ends.
        if (mDragListener != null) {
            mDragListener.deleteState(false);
            mDragListener.dragState(false);
        }
    }

    /**
     * 重置滑动事件和删除事件
     */
    private void resetState2() {
        // Called from the details grid's clearView once a drag ends.
        if (mDragListener2 != null) {
            mDragListener2.deleteState(false);
            mDragListener2.dragState(false);
        }
    }


    @Override
    public void onClick(View v) {
        if (!canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_time_end) {
            // With no end time picked yet, the picker opens one hour ahead: 1000*60*60 = 3,600,000
            // ms added to the current time; once a time is picked, mTime holds it and the picker
            // reopens there.
            if(TextUtils.isEmpty(rush_time)){
                mTime = System.currentTimeMillis() + (1000 * 60 * 60);
            }
            mTimerPicker.show(DateFormatUtils.long2Str(mTime, true));
        } else if (id == R.id.tv_submit) {
            // All checks and the request live in submit.
            submit();
        }

    }


    @SuppressLint("CheckResult")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two branches differ only in request code, target adapter and compression threshold;
        // a result with null data, such as a cancelled pick, is ignored.
        if (requestCode == REQUEST_CODE && data != null) {
            ArrayList<String> mSelectList = data.getStringArrayListExtra("select_result");
            boolean isCameraImage = data.getBooleanExtra("is_camera_image", false);
            // Luban compresses every selected path into dataDirPath under a random .jpg name, and
            // onSuccess runs once for each output file.
            Luban.with(mContext)
                    .load(mSelectList)
                    .ignoreBy(8)//忽略不压缩图片的大小
                    .setTargetDir(dataDirPath)
                    .setRenameListener(filePath -> StringUtil.getRandomName() + ".jpg")
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // The entry shows at once with an empty url and type 0, keyed by its
                            // random file name; the upload below later fills in the url or removes
                            // the entry.
                            Map map = new ArrayMap<>();
                            map.put("path", file.getPath());
                            map.put("url", "");
                            map.put("name", file.getName());
                            map.put("type", 0);
                            mAdapter.add(map);
                            MainHttpUtil.uploadCover(file, new HttpCallback() {
                                @Override
                                public void onSuccess(int code, String msg, String[] info) {
                                    if (code == 0) {
                                        // On code 0, the first info element is parsed as JSON and
                                        // its "img" field is the server URL, handed to replaceData
                                        // with type 1 for the entry whose name matches.
                                        String url = JSON.parseObject(info[0]).getString("img");
                                        mAdapter.replaceData(file.getName(), 1, url);
                                    } else {
                                        // The search goes by file name because drags or other
                                        // deletions may have moved the entry since it was added; i
                                        // counts the list index that delete needs.
                                        if (mAdapter.getData().size() <= 0) return;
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
                                    // A network failure removes the entry the same way as a
                                    // rejected upload.
                                    super.onError();
                                    if (mAdapter.getData().size() <= 0) return;
                                    int i = 0;
                                    for (Map map : mAdapter.getData()) {
                                        if (file.getName().equals(map.get("name").toString())) {
                                            mAdapter.delete(i);
                                            break;
                                        }
                                        i++;
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    }).launch();
        } else if (requestCode == REQUEST_CODE2 && data != null) {
            ArrayList<String> mSelectList2 = data.getStringArrayListExtra("select_result");
            boolean isCameraImage = data.getBooleanExtra("is_camera_image", false);
            Luban.with(mContext)
                    .load(mSelectList2)
                    .ignoreBy(300)//忽略不压缩图片的大小
                    .setTargetDir(dataDirPath)
                    .setRenameListener(new OnRenameListener() {
                        @Override
                        public String rename(String filePath) {
                            return StringUtil.getRandomName() + ".jpg";
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // Same pending-entry scheme as the main grid: empty url and type 0
                            // until the upload answers.
                            Map map = new ArrayMap<>();
                            map.put("path", file.getPath());
                            map.put("url", "");
                            map.put("name", file.getName());
                            map.put("type", 0);
                            mAdapter2.add(map);
                            MainHttpUtil.uploadCover(file, new HttpCallback() {
                                @Override
                                public void onSuccess(int code, String msg, String[] info) {
                                    if (code == 0) {
                                        // The "img" field of the first info element becomes this
                                        // details entry's URL.
                                        String url = JSON.parseObject(info[0]).getString("img");
                                        mAdapter2.replaceData(file.getName(), 1, url);
                                    } else {
                                        if (mAdapter2.getData().size() <= 0) {
                                            return;
                                        }
                                        int i = 0;
                                        // Removes the rejected details entry by its random file
                                        // name, for the same reason as the main grid.
                                        for (Map map : mAdapter2.getData()) {
                                            if (file.getName().equals(map.get("name").toString())) {
                                                mAdapter2.delete(i);
                                                break;
                                            }
                                            i++;
                                        }
                                    }
                                }

                                @Override
                                public void onError() {
                                    // A network failure also removes the details entry.
                                    super.onError();
                                    if (mAdapter2.getData().size() <= 0) {
                                        return;
                                    }
                                    int i = 0;
                                    for (Map map : mAdapter2.getData()) {
                                        if (file.getName().equals(map.get("name").toString())) {
                                            mAdapter2.delete(i);
                                            break;
                                        }
                                        i++;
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_WRITE_EXTERNAL_REQUEST_CODE) {
            // Only the first result is checked, since a single permission was requested; a denial
            // is ignored.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                ImageSelector.preload(this);
        }
    }

    @Override
    protected void onDestroy() {
        //释放资源
        if (FileUtil.exists(dataDirPath)) {
            FileUtil.delete(dataDirPath);
        }
        super.onDestroy();
    }


    private void initTimerPicker() {
        // The picker allows times from now up to 30 days ahead.
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        String now = DateFormatUtils.long2Str(time, true);
        String endTime = getDateAfterDays(date, 30, "yyyy-MM-dd HH:mm");
        // 日期格式为yyyy-MM-dd HH:mm
        mTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // rush_time is the timestamp in whole seconds; integer division drops the
                // milliseconds, so 90,500 ms becomes "90".
                tv_time_end.setText(DateFormatUtils.long2Str(timestamp, true));
                mTime = timestamp;
                rush_time = String.valueOf((timestamp / 1000));
            }
        }, now, endTime);
        // 允许点击屏幕或物理返回键关闭
        mTimerPicker.setCancelable(true);
        // 允许点击屏幕或物理返回键关闭
        mTimerPicker.setCancelable(true);
        // 显示时和分
        mTimerPicker.setCanShowPreciseTime(true);
        // 允许循环滚动
        mTimerPicker.setScrollLoop(true);
        // 允许滚动动画
        mTimerPicker.setCanShowAnim(true);
    }


    /**
     * 通过指定日期返回一个指定日期的后%days%天的时间值
     *
     * @param date  指定的日期
     * @param days  要推算的天数
     * @param style 返回的日期值的时间格式，比如：yyyy-MM-dd HH:mm:ss,如果是null或者是空字符串，默认为yyyy-MM-dd HH:mm
     * @return string 时间格式
     */
    public static String getDateAfterDays(Date date, int days, String style) {
        // A null or empty style falls back to minute precision.
        if (style == null || style.isEmpty()) style = "yyyy-MM-dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(style);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // A lenient Calendar carries an overflowing day into later months: day 20 of a 31-day
        // month plus 30 gives day 50, which becomes day 19 of the next month.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + days);
        Date date2 = null;
        try {
            // Formatting and then parsing with one pattern drops whatever the pattern leaves out,
            // such as seconds under the default style; formatting again gives the same text.
            date2 = sdf.parse(sdf.format(calendar.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdf.format(date2);
    }


    private void submit() {
        // Checks run in order (name, main images, details images, price, stock, then end time when
        // the switch is on), and the first one that fails shows a toast and stops the submit.
        String name = et_name.getText().toString();
        String price = et_price.getText().toString();
        String marketPrice = et_market_price.getText().toString();
        String stock = et_stock.getText().toString();
        String know = et_know.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请填写商品名称");
            return;
        }
        // URLs are joined with commas and no trailing comma, so urls "a", "b" and "c" give
        // "a,b,c"; the empty check below rejects only a join that yields nothing, such as an empty
        // grid.
        StringBuilder mainUrls = new StringBuilder();
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            String img = mAdapter.getData().get(i).get("url").toString();
            mainUrls.append(img);
            if (i < mAdapter.getData().size() - 1) {
                mainUrls.append(",");
            }
        }
        String mainImgs = mainUrls.toString();
        if (TextUtils.isEmpty(mainImgs)) {
            ToastUtil.show("请上传商品主图");
            return;
        }
        StringBuilder details = new StringBuilder();
        // Details URLs are joined the same way as the main ones.
        for (int i = 0; i < mAdapter2.getData().size(); i++) {
            String img = mAdapter2.getData().get(i).get("url").toString();
            details.append(img);
            if (i < mAdapter2.getData().size() - 1) {
                details.append(",");
            }
        }
        String detailsImg = details.toString();
        if (TextUtils.isEmpty(detailsImg)) {
            ToastUtil.show("请上传商品详情图");
            return;
        }
        if (TextUtils.isEmpty(price)) {
            ToastUtil.show("请输入销售价格");
            return;
        }
        if (TextUtils.isEmpty(stock)) {
            ToastUtil.show("请输入商品库存");
            return;
        }
        // With the switch on, an end time must have been picked; with it off, rush_time is blanked
        // so none is sent.
        if (switch_time.isChecked()) {
            if (TextUtils.isEmpty(rush_time)) {
                ToastUtil.show("请选择活动结束时间");
                return;
            }
        }else{
            rush_time = "";
        }
        // The loading dialog is dismissed in both callbacks before anything else.
        progressDiglogUtils.showLoadDialog("提交中...", true);
        // The same call serves create and edit; mProductId is null for a new product.
        MainHttpUtil.upO2OAct(mProductId, name, mainImgs, detailsImg, price, stock, marketPrice, is_rush, rush_time, know, is_retreat, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                progressDiglogUtils.dismiss();
                // On code 0 the user must confirm the dialog, which then closes the screen; any
                // other code shows the server message and keeps the form.
                if (code == 0) {
                    String toast = "";
                    if(TextUtils.isEmpty(mProductId)){
                        toast = "上传成功！等待审核，您可以前往活动管理查看。";
                    }else{
                        toast = "编辑成功！等待审核，您可以前往活动管理查看。";
                    }
                    DialogUitl.showSimpleDialog(mContext, toast, null, "知道了", false, true, (dialog, value) -> {
                        dialog.dismiss();
                        finish();
                    });
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败，请稍后再试！");
            }
        });
    }

    private void getData(String productId){
        // The loading dialog is dismissed in both callbacks before any other handling.
        progressDiglogUtils.showLoadDialog("请稍后...", true);
        MainHttpUtil.getActData(productId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                progressDiglogUtils.dismiss();
                if (code == 0) {
                    Gson gson = new Gson();
                    // The raw info string is parsed with Gson into ActDataBean, whose fields fill
                    // the form.
                    mActDataBean = gson.fromJson(info, ActDataBean.class);
                    et_name.setText(mActDataBean.product_name);
                    et_price.setText(mActDataBean.price);
                    et_stock.setText(mActDataBean.current_cnt);
                    et_market_price.setText(mActDataBean.market_selling);
                    et_know.setText(mActDataBean.descript);
                    // Only is_rush is copied into the field directly; is_retreat is left to the
                    // refund switch's listener.
                    if(mActDataBean.is_rush == 1){
                        switch_time.setChecked(true);
                        is_rush = 1;
                        // The stored rush_time is in seconds, as it is sent; long2Str takes ms.
                        // rush_time itself is not set here, so the end time must be picked again
                        // before an edited product is submitted with the switch on.
                        mTime = Long.valueOf(mActDataBean.rush_time) * 1000;
                        tv_time_end.setText(DateFormatUtils.long2Str(mTime, true));
                    }else{
                        switch_time.setChecked(false);
                        is_rush = 0;
                    }
                    if(mActDataBean.is_retreat == 1){
                        switch_refund.setChecked(true);
                    }else {
                        switch_refund.setChecked(false);
                    }
                    // Loaded images already live on the server, so they get their url, type 1 and
                    // empty path and name; the upload callbacks look entries up by random
                    // non-empty names and therefore never match them.
                    for (ActDataBean.MainImg im:mActDataBean.shop_goods_ma_img) {
                        Map map = new ArrayMap<>();
                        map.put("path", "");
                        map.put("url", im.pic_url);
                        map.put("name", "");
                        map.put("type", 1);
                        imagesMain.add(map);
                    }
                    for (ActDataBean.DetailsImg im:mActDataBean.shop_goods_details_img) {
                        Map map = new ArrayMap<>();
                        map.put("path", "");
                        map.put("url", im.pic_url);
                        map.put("name", "");
                        map.put("type", 1);
                        imagesDetails.add(map);
                    }
                    // Both lists were appended to directly, so each adapter is told to rebind
                    // everything.
                    mAdapter.notifyDataSetChanged();
                    mAdapter2.notifyDataSetChanged();
                } else {
                    // A rejected load closes the screen after showing the message, while a network
                    // error only shows a toast and leaves the form open and empty.
                    ToastUtil.show(msg);
                    finish();
                }
            }

            @Override
            public void onError() {
                super.onError();
                progressDiglogUtils.dismiss();
                ToastUtil.show("网络链接失败，请稍后再试！");
            }
        });
    }


    /**
     * Sets each grid cell's offsets from its column so that the offsets of neighbouring cells add
     * up to exactly one gap.
     */
    private class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount; // 列数
        private int spacing;    // item 的间距
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * Retrieve any offsets for the given item. Each field of <code>outRect</code> specifies
         * the number of pixels that the item view should be inset by, similar to padding or margin.
         * The default implementation sets the bounds of outRect to 0 and returns.
         *
         * <p>
         * If this ItemDecoration does not affect the positioning of item views, it should set
         * all four fields of <code>outRect</code> (left, top, right, bottom) to zero
         * before returning.
         *
         * <p>
         * If you need to access Adapter for additional data, you can call
         * {@link RecyclerView#getChildAdapterPosition(View)} to get the adapter position of the
         * View.
         *
         * @param outRect Rect to receive the output.
         * @param view    The child view to decorate
         * @param parent  RecyclerView this ItemDecoration is decorating
         * @param state   The current state of RecyclerView.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // The column comes from the adapter position; with 4 columns, position 6 is in column
            // 2 of the second row.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column
            if (includeEdge) {
                // With edges, the outer sides also get a full gap: with spanCount 4 and spacing 16
                // px, left is 16, 12, 8, 4 and right is 4, 8, 12, 16 for columns 0 to 3.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                // Only the first row gets a top offset, while every row gets a bottom one, so rows
                // end up one gap apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the outer sides get nothing: with spanCount 4 and spacing 16 px,
                // left is 0, 4, 8, 12 and right is 12, 8, 4, 0, so each inner gap is 12+4, 8+8 or
                // 4+12 = 16.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            }
        }
    }


}
