package com.pelbelia.main.live;

import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.live.liveroom.MLVBLiveRoom;

/**
 * Stand-in for the anchor's camera and push-stream screen: the camera is a device and the stream
 * a service (Tencent LiteAV) that can't be had here. It shows the live show that the caller
 * opened it for (title, cover, room, push address) and lets the anchor end it, which closes the
 * room's group so that its viewers are told.
 */
public class TCCameraAnchorActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_anchor;
    }

    @Override
    protected void main() {
        ImageView img_cover = findViewById(R.id.img_cover);
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_room = findViewById(R.id.tv_room);
        TextView tv_flow = findViewById(R.id.tv_flow);
        // Everything on screen comes from the extras cover_img, live_title, roomId, sceneId and
        // flow. String joining shows a missing roomId, sceneId or flow as null.
        ImgLoader.display(mContext, getIntent().getStringExtra("cover_img"), img_cover);
        tv_title.setText(getIntent().getStringExtra("live_title"));
        tv_room.setText("直播间ID：" + getIntent().getStringExtra("roomId") + "  场次：" + getIntent().getStringExtra("sceneId"));
        tv_flow.setText("推流地址：" + getIntent().getStringExtra("flow"));
        findViewById(R.id.tv_close).setOnClickListener(v -> {
            // Dismisses the room's group before closing, so viewers in it get onRoomDestroy. The
            // roomId extra names the group.
            MLVBLiveRoom.sharedInstance(mContext).destroyRoom(getIntent().getStringExtra("roomId"));
            finish();
        });
    }
}
