package com.pelbelia.video.activity;

import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.main.R;

/**
 * Stand-in for the short-video recorder: recording needs the phone's camera and the video SDK,
 * which this build does not have, so the screen only says so and can be closed.
 */
public class VideoRecordActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_record;
    }

    @Override
    protected void main() {
        // The close button is the screen's only control and returns to the previous screen.
        findViewById(R.id.btn_close).setOnClickListener(v -> finish());
    }
}
