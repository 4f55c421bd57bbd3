package com.pelbelia.main.live.bean;

/**
 * One live of an anchor (MainHttpUtil.myLive): type 2 is a replay, any other is on air.
 */
public class MyLiveBean {
    public String scene_id;
    public String play_id;
    public String room_number_id;
    public String scene_room_name;
    public String scene_room_img;
    public String time;
    /**
     * MyLiveActivity opens TCPlaybackActivity for 2 and TCAudienceActivity for any other value.
     */
    public int type;
    public int scene_number_count;
}
