package com.pelbelia.main.live.bean;

/**
 * A user found by openAnchorSearch whose anchor fee can be paid; money is the fee.
 */
public class HelpOpenAnchorBean {

    public String id;
    public String avatar;
    public String user_nicename;
    public String mobile;
    /**
     * The fee is text, shown as given with 元 after it.
     */
    public String money;
}
