/*
 * Keeps one WebSocket to DMConfig.WS_URL, opened with the stored token, and handles each received
 * frame on the main thread. Frames with a known cmd are first parsed into beans and handed to the
 * price, position, pending-order or asset managers, then published on the RxBus. Every socket gets
 * its own Listener, and the listener field names the current one. Callbacks from any other
 * listener are dropped, so a socket replaced by connect or closeWs cannot change status or post
 * data. A failure schedules reconnects two seconds apart while connectTimes is below 3, and a
 * successful open resets that count.
 */
package com.fentaza.dm.websocket;

import android.os.Handler;
import android.os.Looper;

import com.fentaza.dm.common.DMConfig;
import com.fentaza.dm.common.Logger;
import com.fentaza.dm.http.JsonUtils;
import com.fentaza.dm.manager.DMAssetsManager;
import com.fentaza.dm.manager.DMManager;
import com.fentaza.dm.manager.DMPendingManager;
import com.fentaza.dm.manager.DMPositionManager;
import com.fentaza.dm.rxbus.RxBus;
import com.fentaza.dm.utils.SpUtils;
import com.fentaza.dm.websocket.bean.AccountInfo;
import com.fentaza.dm.websocket.bean.Position;
import com.fentaza.dm.websocket.bean.RealtimePrice;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

// The account's socket: {"cmd":X,"data":...} frames, each posted on the RxBus under its cmd
public class QuoteClient {
    /**
     * CONNECTING comes from connect, CONNECT_SUCCESS from an open, and CONNECT_FAIL from a failure
     * or a URL not starting with "ws". CLOSED comes from closeWs or a close of the current socket.
     */
    public enum WsStatus {CONNECTING, CONNECT_SUCCESS, CONNECT_FAIL, CLOSED}

    private static final QuoteClient instance = new QuoteClient();
    /**
     * Gson type for List<Position>, shared by the position list and the pending list frames.
     */
    private static final Type POSITIONS = new TypeToken<List<Position>>() {
    }.getType();
    /**
     * Volatile because okhttp callbacks write it on their own threads while other code reads it.
     */
    public volatile WsStatus status = WsStatus.CLOSED;
    /**
     * Reconnect attempts since the last successful open.
     */
    public int connectTimes;
    /**
     * Pings every 20 seconds, so a silent dead connection ends in onFailure.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().pingInterval(20, TimeUnit.SECONDS).build();
    /**
     * Main-thread handler that runs frame handling and the delayed retry.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebSocket ws;
    // only this listener's messages are handled
    private volatile Listener listener;
    /**
     * Kept as one field so closeWs can cancel a scheduled retry with removeCallbacks.
     */
    private final Runnable retry = new Runnable() {
        @Override
        public void run() {
            reconnect();
        }
    };

    public static QuoteClient getInstance() {
        return instance;
    }

    /**
     * closeWs runs first, so at most one socket is live and any pending retry is cancelled. The
     * token is read from SpUtils on every connect and appended as a query parameter.
     */
    public void connect() {
        closeWs();
        if (!DMConfig.WS_URL.startsWith("ws")) {
            Logger.e("no socket url");
            status = WsStatus.CONNECT_FAIL;
            return;
        }
        status = WsStatus.CONNECTING;
        // The new listener becomes current before the socket exists, so its first callback already
        // passes the identity checks.
        listener = new Listener();
        ws = client.newWebSocket(new Request.Builder()
                .url(DMConfig.WS_URL + "?token=" + SpUtils.getInstance().getToken()).build(), listener);
    }

    /**
     * Counts the attempt before connecting; onFailure compares this count with 3.
     */
    public void reconnect() {
        connectTimes++;
        connect();
    }

    public void closeWs() {
        handler.removeCallbacks(retry);
        // Clearing the listener before close makes the coming onClosed, and any frames already
        // queued on the handler, be ignored.
        listener = null;
        if (ws != null) ws.close(1000, null);
        ws = null;
        status = WsStatus.CLOSED;
    }

    // nothing more from the current socket is posted
    public void clearCallBack() {
        // The socket stays open and status is not changed. Because onFailure also checks the
        // listener, a later failure of this socket schedules no retry.
        listener = null;
    }

    // queued by okhttp until the socket opens
    public void send(String json) {
        // With no socket and a non-empty token a socket is opened first. With an empty token and
        // no socket the message is dropped.
        if (ws == null && !SpUtils.getInstance().getToken().isEmpty()) connect();
        if (ws != null) ws.send(json);
    }

    /**
     * data is turned back into JSON text, and absent or JSON-null data becomes an empty string. A
     * price frame updates both managers, is posted as a RealtimePrice object and returns. Every
     * other cmd, including unknown ones, posts the raw JSON string after any manager update. A
     * parse exception reaches onMessage's catch, so nothing is posted for that frame.
     */
    private void handle(String cmd, JsonElement data) throws Exception {
        String json = data == null || data.isJsonNull() ? "" : data.toString();
        switch (cmd) {
            case "ProductRealTimePrice":
                RealtimePrice price = JsonUtils.fromJson(json, RealtimePrice.class);
                DMManager.getInstance().onPrice(price);
                DMPositionManager.getInstance().onPrice(price);
                RxBus.getInstance().post(cmd, price);
                return;
            case "PositionListRet":
                DMPositionManager.getInstance().setPositions(JsonUtils.<List<Position>>fromJson(json, POSITIONS));
                break;
            case "PendingListRet":
                DMPendingManager.getInstance().setPendings(JsonUtils.<List<Position>>fromJson(json, POSITIONS));
                // Runs only after the pending list has been stored.
                DMManager.getInstance().subsribeLast();
                break;
            case "PositionUpdateRet":
                DMPositionManager.getInstance().updatePosition(JsonUtils.fromJson(json, Position.class));
                break;
            case "AccountUpdateRet":
                DMAssetsManager.getInstance().setAccount(JsonUtils.fromJson(json, AccountInfo.class));
                break;
            case "Error":
                Logger.e("socket error " + json);
                break;
        }
        RxBus.getInstance().post(cmd, json);
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // Ignores an open of a socket that was already replaced.
            if (this != listener) return;
            status = WsStatus.CONNECT_SUCCESS;
            // Resets the count so a later failure again gets the full retry budget.
            connectTimes = 0;
        }

        @Override
        public void onMessage(WebSocket webSocket, final String text) {
            // okhttp calls this on its reader thread. Handling is moved to the main thread, and
            // the current-listener check runs there, so frames queued before closeWs or
            // clearCallBack are dropped.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (Listener.this != listener) return;
                    try {
                        // A frame that is not a JSON object, or has no "cmd", throws and is only
                        // logged.
                        JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                        handle(o.get("cmd").getAsString(), o.get("data"));
                    } catch (Exception e) {
                        Logger.e("bad socket message " + text + ": " + e);
                    }
                }
            });
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the server's close with a normal close so that onClosed follows.
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            // Only a close of the current socket marks CLOSED, and a clean close never schedules a
            // reconnect.
            if (this == listener) status = WsStatus.CLOSED;
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            if (this != listener) return;
            Logger.e("socket failure " + t);
            status = WsStatus.CONNECT_FAIL;
            // For example, the first failure at count 0 schedules a retry and reconnect raises the
            // count to 1. After the third reconnect fails, the count is 3 and nothing more is
            // scheduled.
            if (connectTimes < 3) handler.postDelayed(retry, 2000);
        }
    }
}
