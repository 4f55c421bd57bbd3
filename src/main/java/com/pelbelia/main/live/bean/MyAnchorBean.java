/*
 * One anchor row for MyAnchorAdapter, which masks mobile, shows room_number_id only when longer
 * than five characters, and styles the row from is_video.
 */
package com.pelbelia.main.live.bean;

public class MyAnchorBean {

    public String id;
    public String avatar;
    public String videomoney;
    public String user_nicename;
    /**
     * 0.不是主播
     * 1. 是主播,待审核
     * 2. 整个审核通过
     * 3. 审核通过但是权限被限制(限制之后的状态你随机的状态)
     */
    public int is_video;
    public String room_number_id;
    public String mobile;

}
