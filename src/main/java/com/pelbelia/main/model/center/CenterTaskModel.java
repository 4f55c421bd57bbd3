package com.pelbelia.main.model.center;

import java.util.List;

/**
 * The task centre (userCenterTask): my balance, VIP progress and the task list.
 */
public class CenterTaskModel {
    public String avatar;
    public String user_login;
    public String credit_money;
    public String valid_drill;
    public String percentage_code_branch;
    public String percentage_code;
    public int isvip;
    /**
     * One entry per task, each with its own completion flag.
     */
    public List<TaskModel> task_list;

    public static class TaskModel {
        public String name;
        public String content;
        public String completion_amount;
        public int type;
        public int is_complete;
    }
}
