/*
 * Lists one anchor's lives page by page through CommonRefreshView. The DataHelper asks
 * MainHttpUtil.myLive for page p and turns the server's String[] into MyLiveBean rows, which
 * MyLiveAdapter draws. A tap on a row goes from the adapter's click listener to onItemClick.
 * onItemClick picks the replay or the audience screen by the row's type and passes the row's ids,
 * cover and title as extras. The list loads once, when main() calls initData().
 */
package com.pelbelia.main.live;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.bean.MyLiveBean;

import java.util.Arrays;
import java.util.List;

/**
 * An anchor's page (extras roomId, anchorId): the anchor's lives, newest first; a row opens the
 * live room, or the replay once it has ended.
 */
public class MyLiveActivity extends AbsActivity implements OnItemClickListener<MyLiveBean> {

    /**
     * Both ids come from the launching intent and are read only in main(); they are sent with
     * every page request.
     */
    private String roomId;
    private String anchorId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_live;
    }

    @Override
    protected void main() {
        roomId = getIntent().getStringExtra("roomId");
        anchorId = getIntent().getStringExtra("anchorId");
        ((TextView) findViewById(R.id.tv_room)).setText("直播间ID:" + roomId);
        final MyLiveAdapter adapter = new MyLiveAdapter(mContext);
        adapter.setOnItemClickListener(this);
        CommonRefreshView refreshView = findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // The refresh view calls loadData for a page, then processData on the result, then the
        // success or failure hooks; the adapter it gets here is the one whose rows are clicked.
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<MyLiveBean>() {
            @Override
            public RefreshAdapter<MyLiveBean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // p is the page number chosen by the refresh view, so the same ids are sent with
                // every page.
                MainHttpUtil.myLive(anchorId, roomId, p, callback);
            }

            @Override
            public List<MyLiveBean> processData(String[] info) {
                // Arrays.toString joins the entries as "[a, b]", which is JSON array text when
                // each entry is a JSON object: {"{\"type\":2}", "{\"type\":1}"} becomes
                // [{"type":2}, {"type":1}], giving two beans. An empty array gives "[]" and so an
                // empty list.
                return JSON.parseArray(Arrays.toString(info), MyLiveBean.class);
            }

            // The four hooks are empty: the refresh view's own handling of the list is all this
            // screen needs.
            @Override
            public void onRefreshSuccess(List<MyLiveBean> list, int listCount) {
            }

            @Override
            public void onRefreshFailure() {
            }

            @Override
            public void onLoadMoreSuccess(List<MyLiveBean> loadItemList, int loadItemCount) {
            }

            @Override
            public void onLoadMoreFailure() {
            }
        });
        // Triggers the first page load; without it the list stays empty.
        refreshView.initData();
    }

    @Override
    public void onItemClick(MyLiveBean bean, int position) {
        // type 2 opens TCPlaybackActivity and any other value opens TCAudienceActivity. This
        // matches the "回放" or "直播中" label the adapter shows for that row.
        Intent intent = new Intent(mContext, bean.type == 2 ? TCPlaybackActivity.class : TCAudienceActivity.class);
        // Both target screens get the same extras: scene_id is sent as pusher_id and
        // room_number_id as group_id.
        intent.putExtra("pusher_id", bean.scene_id);
        intent.putExtra("group_id", bean.room_number_id);
        intent.putExtra("cover_pic", bean.scene_room_img);
        intent.putExtra("room_title", bean.scene_room_name);
        intent.putExtra("play_id", bean.play_id);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(MyLiveBean bean, int position) {
    }

    private static class MyLiveAdapter extends RefreshAdapter<MyLiveBean> {

        MyLiveAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An anonymous ViewHolder is enough here, because onBindViewHolder looks the views up
            // on itemView each time.
            return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.item_my_live, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, final int position) {
            // position is the index at bind time; the click listener below captures it with the
            // bean.
            final MyLiveBean bean = mList.get(position);
            View item = vh.itemView;
            ImgLoader.display(mContext, bean.scene_room_img, item.findViewById(R.id.img_cover));
            ((TextView) item.findViewById(R.id.tv_title)).setText(bean.scene_room_name);
            ((TextView) item.findViewById(R.id.tv_time)).setText(bean.time);
            ((TextView) item.findViewById(R.id.tv_status)).setText(bean.type == 2 ? "回放" : "直播中");
            ((TextView) item.findViewById(R.id.tv_count)).setText(bean.scene_number_count + "人观看");
            // The whole row is clickable and forwards to the listener set with
            // setOnItemClickListener, which is the activity here.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(bean, position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }
}
