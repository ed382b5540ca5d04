package com.u2020.sdk.logging.scheduler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.u2020.sdk.logging.callback.ResponseCallback;
import com.u2020.sdk.logging.config.AppInfo;
import com.u2020.sdk.logging.config.clock.ServerClock;
import com.u2020.sdk.logging.model.HeartbeatRecord;
import com.u2020.sdk.logging.scheduler.task.EventTask;
import com.u2020.sdk.logging.scheduler.task.HeartbeatTask;
import com.u2020.sdk.logging.scheduler.task.LogTask;
import com.u2020.sdk.logging.scheduler.task.StatusReportTask;
import com.u2020.sdk.logging.util.Hasher;
import com.u2020.sdk.logging.util.Logger;
import com.u2020.sdk.logging.util.SingletonHolder;
import com.u2020.sdk.logging.util.memory.MemoryGc;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatThread extends HandlerThread implements Handler.Callback, ResponseCallback {

    @Retention(RetentionPolicy.CLASS)
    public @interface MessageType {

        int MSG_EVENT = 256;
        int MSG_LOG = 257;
        int MSG_START = 259;
        int MSG_TICK = 260;
        int MSG_STOP = 261;
    }

    private static HeartbeatThread INSTANCE;

    private static SingletonHolder<HeartbeatThread> holder = new SingletonHolder<HeartbeatThread>() {

        @Override
        protected HeartbeatThread create() {
            return new HeartbeatThread();
        }
    };

    private static final int HEARTBEAT_DELAY_SECONDS = 5;

    private volatile HeartbeatRecord record;
    private Handler handler;

    private HeartbeatThread() {
        super(HeartbeatThread.class.getSimpleName());
        if (INSTANCE != null) {
            throw new RuntimeException("no more Weaver's entity!");
        }
    }

    public static HeartbeatThread getInstance() {
        INSTANCE = holder.get();
        return INSTANCE;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        if (null == handler) {
            handler = new Handler(getLooper(), this);
            handler.sendEmptyMessageDelayed(MessageType.MSG_START, TimeUnit.SECONDS.toMillis(HEARTBEAT_DELAY_SECONDS));
        }
    }

    @Override
    public void onResponse(String responseContent) {
        try {
            JSONObject json = new JSONObject(responseContent);
            int httpCode = json.optInt("http_code");
            if (httpCode == 200) {
                Logger.error("onHeartbeat done");
                record.setLastResponseTime(ServerClock.now());
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MessageType.MSG_EVENT:
                Logger.debug("256");
                if (message.obj != null) {
                    ReportExecutor.getInstance().execute(new EventTask((JSONObject) message.obj));
                }
                break;
            case MessageType.MSG_LOG:
                if (message.obj != null) {
                    Logger.debug("257");
                    ReportExecutor.getInstance().execute(new LogTask((JSONObject) message.obj));
                }
                break;
            case MessageType.MSG_START:
                Logger.debug("259");
                ReportExecutor.getInstance().execute(new HeartbeatTask());
                break;
            case MessageType.MSG_TICK:
                if (AppInfo.isDisabled()) {
                    // only keep the tick scheduled
                    sendMessageDelayed(MessageType.MSG_TICK, null, AppInfo.getSessionId());
                } else {
                    long now = ServerClock.now();
                    Logger.debug("260:" + now);
                    if (record == null) {
                        record = new HeartbeatRecord();
                        record.setSignature(buildSignature(now));
                        record.setLastGcTime(now);
                        record.setLastSendTime(now);
                    }
                    // renew the signature after more than 300 seconds
                    if (record.getLastSendTime() != 0 && now - record.getLastSendTime() > 300) {
                        record.setSignature(buildSignature(now));
                        record.setLastSendTime(now);
                    }
                    record.setLastHeartbeatTime(now);
                    record.setSessionId(AppInfo.getSessionId());
                    sendMessageDelayed(MessageType.MSG_TICK, null, AppInfo.getSessionId());
                    StatusReportTask task = new StatusReportTask(record, this);
                    task.run();
                    if (now - record.getLastGcTime() >= 900) {
                        Logger.debug("GcTrigger");
                        record.setLastGcTime(now);
                        MemoryGc.collect();
                    }
                }
                break;
            case MessageType.MSG_STOP:
                record = null;
                handler.removeMessages(MessageType.MSG_TICK);
                Logger.error("heart stop!");
                break;
        }

        return true;
    }

    @Override
    public boolean quit() {
        return false;
    }

    @Override
    public boolean quitSafely() {
        return false;
    }

    public void sendMessage(@MessageType int messageType, JSONObject msg) {
        if (handler == null) {
            return;
        }
        if (MessageType.MSG_TICK == messageType || MessageType.MSG_START == messageType) {
            handler.removeMessages(messageType);
        }
        Message message = Message.obtain(handler);
        message.what = messageType;
        message.obj = msg;
        message.sendToTarget();
    }

    public void sendMessageDelayed(@MessageType int messageType, JSONObject msg, long delayTime) {
        if (handler == null) {
            return;
        }
        if (MessageType.MSG_TICK == messageType || MessageType.MSG_START == messageType) {
            handler.removeMessages(messageType);
        }
        Message message = Message.obtain(handler);
        message.what = messageType;
        message.obj = msg;
        handler.sendMessageDelayed(message, TimeUnit.SECONDS.toMillis(delayTime));
    }

    // digest of the encoded secret, the extra value, the app key and the given time
    private String buildSignature(long currentTime) {
        String extract = "";
        if (AppInfo.extra != null) {
            extract = AppInfo.extra.value;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(Hasher.encode(AppInfo.getSecret())).append(extract).append(AppInfo.getAppKey()).append(currentTime);
        return Hasher.digest(sb.toString());
    }
}
