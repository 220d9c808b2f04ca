package com.fentaza.dmdemo.ui.view.msgnotificationview;

public class MsgNotificationInfo {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
