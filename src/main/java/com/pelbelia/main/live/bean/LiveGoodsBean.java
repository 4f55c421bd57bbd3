/*
 * One live-room product row, with isCheck as a local selection flag that starts false.
 */
package com.pelbelia.main.live.bean;

public class LiveGoodsBean {
    public String product_id;
    public String product_name;
    public String price;
    public String sales_volume;
    public String sharemoney;
    public String img;
    public int audit_status;
    public int is_push;
    public int current_cnt;
    public String refuse;

    public boolean isCheck = false;
}
