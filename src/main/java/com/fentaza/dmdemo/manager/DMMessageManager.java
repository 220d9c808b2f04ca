/*
 * Tracks the unread message count and turns "Message" bus events into notification events. The
 * message JSON is parsed into MsgNotificationInfo, counted, and republished as
 * event_notification_incoming, followed by an event_update_unread_icon refresh. notifyMessage then
 * shows a notification as a dialog or a toast. The count can also be replaced by a server total or
 * reset, and each change posts the same icon event so subscribers read getUnReadMessageTotal
 * again.
 */
package com.fentaza.dmdemo.manager;

import android.app.Activity;

import com.fentaza.dm.base.AppActivities;
import com.fentaza.dm.common.Logger;
import com.fentaza.dm.http.DMHttpService;
import com.fentaza.dm.http.JsonUtils;
import com.fentaza.dm.http.bean.UnreadResp;
import com.fentaza.dm.http.callback.HttpCallBack;
import com.fentaza.dm.manager.DMLoginManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.ToastUtils;
import com.fentaza.dmdemo.R;
import com.fentaza.dmdemo.ui.view.CustomDialog2;
import com.fentaza.dmdemo.ui.view.msgnotificationview.MsgNotificationInfo;

import io.reactivex.disposables.Disposable;

public class DMMessageManager {
    private static final DMMessageManager INSTANCE = new DMMessageManager();
    /**
     * Volatile so reads from other threads see the latest count.
     */
    private volatile int unreadTotal;
    private Disposable messages;

    public static DMMessageManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only one subscription is kept. Calling this again disposes the earlier one, so each message
     * is counted once; the activity is used only for the log line.
     */
    public void initMsgNotificaion(Activity activity) {
        if (messages != null) {
            messages.dispose();
        }
        Logger.d("message notification on " + activity.getClass().getSimpleName());
        messages = RxBus.getInstance().register("Message", String.class).subscribe(json -> {
            try {
                // The count and posts come after the parse, so a bad payload is only logged, not
                // counted.
                MsgNotificationInfo info = JsonUtils.fromJson(json, MsgNotificationInfo.class);
                unreadTotal++;
                RxBus.getInstance().post("event_notification_incoming", info);
                RxBus.getInstance().post("event_update_unread_icon", true);
            } catch (Exception e) {
                Logger.e("bad message " + json);
            }
        });
    }

    public void notifyMessage(Activity activity, MsgNotificationInfo info) {
        // A dialog needs the foreground activity while it is still alive. Otherwise the title and
        // content are joined by a full-width colon in a toast, which needs only the app context.
        if (AppActivities.isTopActivity(activity) && !activity.isFinishing()) {
            new CustomDialog2.Builder(activity).setTitles(info.getTitle()).setContent(info.getContent())
                    .setPositiveButton(activity.getString(R.string.msg_i_know)).show();
        } else {
            ToastUtils.showShort(info.getTitle() + "：" + info.getContent());
        }
    }

    public void updateUnReadMessageInfo() {
        // Guests are not queried, and the stored count is left as it is.
        if (DMLoginManager.getInstance().hasGuest()) {
            return;
        }
        DMHttpService.getUnreadTotal(new HttpCallBack<UnreadResp>() {
            @Override
            public void onSuccess(UnreadResp data) {
                // The server total replaces the local count, including increments made by incoming
                // messages.
                unreadTotal = data.getTotal();
                RxBus.getInstance().post("event_update_unread_icon", true);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Logger.d("unread total failed " + errorCode + " " + errorMsg);
            }
        });
    }

    public int getUnReadMessageTotal() {
        return unreadTotal;
    }

    public void resetUnReadMessageCount() {
        unreadTotal = 0;
        RxBus.getInstance().post("event_update_unread_icon", true);
    }
}
