/*
 * Plain data holder of string fields for a person's identity record tied to a request: status,
 * url, user and owner ids, real name, cer_no, address, birth, sex, nationality, auth_tion_id and
 * add and update times.
 */
package com.pelbelia.main.activity.union.bean;

public class MerchantJoinPerBean {

    public String  status;
    public String url;
    public String uid;
    public String owner;
    public String real_name;
    public String cer_no;
    public String address;
    public String birth;
    public String sex;
    public String nationality;
    public String addtime;
    public String request_id;
    public String name;
    public String auth_tion_id;
    public String uptime;
}
