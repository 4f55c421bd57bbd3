/*
 * An id and a display name, set only through the constructor, with no setters.
 */
package com.pelbelia.main.bean;

/**
 * A row of the settings list.
 */
public class SettingBean {
    private int id;
    private String name;

    public SettingBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
