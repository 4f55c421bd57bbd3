package com.pelbelia.main.live.msg;

/**
 * One line of the live room's chat: type 0 a message, 1 a notice.
 */
public class TCChatEntity {
    private String senderName;
    private String content;
    /**
     * TCChatMsgListAdapter colours only 0 as a message; every other value gets the notice colour.
     */
    private int type;

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
