/*
 * Plain data holder for one live-room entry, holding room, host and scene fields plus a nested
 * LiveGoodsInfo for the product attached to the scene; all fields are public and the class has no
 * logic.
 */
package com.pelbelia.main.bean;

public class HomeLiveBean {
    public String room_id;
    public int type;
    public String time;
    public String room_number_id;
    public String avatar;
    public String room_autograph;
    public String uid;
    public String play_id;
    public int praise_points;
    public String scene_room_img;

    public String scene_room_name;

    public String scene_id;

    public String scene_commodity_id;
    public int scene_number_count;
    public LiveGoodsInfo scene_commodity_info;

    /**
     * This is a non-static inner class, so each instance belongs to an enclosing HomeLiveBean.
     */
    public class LiveGoodsInfo {
        public String img;
        public String shop_name;
        public String product_name;
        public String purchase_price;

        public String businesses_uid;

        public String product_id;
    }

}
