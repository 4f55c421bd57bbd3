package com.pelbelia.main.bean;

/**
 * One top-up amount on offer; select is 1 for the chosen one.
 */
public class PrepaidRefillBean {
    public String id;
    public String money;
    /**
     * 1 marks the chosen amount; any other value, 0 included, means not chosen.
     */
    public int select;
}
