package com.pelbelia.main.live.bean;

/**
 * The room that enterLiveRoom lets the viewer into.
 */
public class EnterRoomBean {

    /**
     * Field names match the server's JSON keys, underscores included, so renaming one stops it
     * filling.
     */
    public String scene_id;
    public String room_autograph;
    public String avatar;
    public int praise_points;
    public int scene_number_count;
    public String room_number_id;
    public int type;
    public String scene_room_img;
    public String scene_room_name;
}
