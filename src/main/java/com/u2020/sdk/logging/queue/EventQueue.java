/*
 * Runs the SDK's report and heartbeat messages on one background looper thread, with a single
 * instance per process coming from getInstance. Once the thread is started, onLooperPrepared
 * creates the handler and queues a push five seconds later; until then schedule and enqueue drop
 * their messages. Event, log and push messages each hand a new task to ReportExecutor. Tick
 * messages keep a shared heartbeat record, run a HeartbeatTask with it and reschedule themselves,
 * and onResult stamps that record when a response reports HTTP 200.
 */
package com.u2020.sdk.logging.queue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.u2020.sdk.logging.action.HeartbeatTask;
import com.u2020.sdk.logging.action.PullTask;
import com.u2020.sdk.logging.action.PushTask;
import com.u2020.sdk.logging.action.UploadTask;
import com.u2020.sdk.logging.callback.ResultCallback;
import com.u2020.sdk.logging.model.MetricsInfo;
import com.u2020.sdk.logging.params.DefaultParamStore.Constants;
import com.u2020.sdk.logging.params.SdkCore;
import com.u2020.sdk.logging.scheduler.ReportExecutor;
import com.u2020.sdk.logging.util.DeviceUtils;
import com.u2020.sdk.logging.util.GcTrigger;
import com.u2020.sdk.logging.util.SdkLog;
import com.u2020.sdk.logging.util.SingletonHolder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class EventQueue extends HandlerThread implements Handler.Callback, ResultCallback {

    /**
     * Message codes for handleMessage; schedule replaces a pending message of the same code only
     * for MSG_TICK and MSG_START.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface EventType {

        int MSG_EVENT = 256;
        int MSG_LOG = 257;
        int MSG_START = 259;
        int MSG_TICK = 260;
        int MSG_STOP = 261;
    }

    /**
     * Set by getInstance after the holder has built the instance; the constructor refuses to run
     * once it is set.
     */
    private static EventQueue INSTANCE;

    private static SingletonHolder<EventQueue> holder = new SingletonHolder<EventQueue>() {

        @Override
        protected EventQueue create() {
            return new EventQueue();
        }
    };

    /**
     * Seconds between the looper starting and the first MSG_START.
     */
    private static final int HEARTBEAT_DELAY_SECONDS = 5;

    /**
     * Heartbeat state shared by ticks and onResult; it is null until the first tick after start or
     * after MSG_STOP, and is then rebuilt with a fresh token.
     */
    private volatile MetricsInfo record;
    private Handler handler;

    private EventQueue() {
        super(EventQueue.class.getSimpleName());
        if (INSTANCE != null) {
            throw new RuntimeException("no more Weaver's entity!");
        }
    }

    public static EventQueue getInstance() {
        INSTANCE = holder.get();
        return INSTANCE;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // Only the first preparation creates the handler and queues the initial push.
        if (null == handler) {
            handler = new Handler(getLooper(), this);
            handler.sendEmptyMessageDelayed(EventType.MSG_START, TimeUnit.SECONDS.toMillis(HEARTBEAT_DELAY_SECONDS));
        }
    }

    @Override
    public void onResult(String responseContent) {
        try {
            // A body that is not JSON is ignored, and only an http_code of 200 marks the record
            // done, using the current time in seconds.
            JSONObject json = new JSONObject(responseContent);
            int httpCode = json.optInt("http_code");
            if (httpCode == HttpURLConnection.HTTP_OK) {
                SdkLog.error("onHeartbeat done");
                record.setDoneTime(Constants.currentTimeSeconds());
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case EventType.MSG_EVENT:
                SdkLog.debug("256");
                if (message.obj != null) {
                    ReportExecutor.getInstance().execute(new UploadTask((JSONObject) message.obj));
                }
                break;
            case EventType.MSG_LOG:
                if (message.obj != null) {
                    SdkLog.debug("257");
                    ReportExecutor.getInstance().execute(new PullTask((JSONObject) message.obj));
                }
                break;
            case EventType.MSG_START:
                SdkLog.debug("259");
                ReportExecutor.getInstance().execute(new PushTask());
                break;
            case EventType.MSG_TICK:
                if (SdkCore.isSkipSession()) {
                    // only keep the tick scheduled
                    schedule(EventType.MSG_TICK, null, SdkCore.getSessionTime());
                } else {
                    long now = Constants.currentTimeSeconds();
                    SdkLog.debug("260:" + now);
                    // On the first tick after start or stop, the token, GC time and online time
                    // all begin at now, so the first GC comes at least 900 seconds later.
                    if (record == null) {
                        record = new MetricsInfo();
                        record.setToken(buildSignature(now));
                        record.setGcTime(now);
                        record.setOnlineTime(now);
                    }
                    // renew the signature after more than 300 seconds
                    if (record.getOnlineTime() != 0 && now - record.getOnlineTime() > 300) {
                        // For example, with an online time of 1000, a tick at 1301 renews the
                        // token and restarts the online time, while a tick at 1300 does not.
                        record.setToken(buildSignature(now));
                        record.setOnlineTime(now);
                    }
                    record.setHeartTime(now);
                    record.setHeartSeconds(SdkCore.getSessionTime());
                    // The next tick is queued before the heartbeat runs, one session time in
                    // seconds later, and schedule drops any tick already pending.
                    schedule(EventType.MSG_TICK, null, SdkCore.getSessionTime());
                    HeartbeatTask task = new HeartbeatTask(record, this);
                    task.run();
                    // GC runs once 900 or more seconds have passed since the last one, and the
                    // count then restarts from now.
                    if (now - record.getGcTime() >= 900) {
                        SdkLog.debug("GcTrigger");
                        record.setGcTime(now);
                        GcTrigger.DEFAULT.runGc();
                    }
                }
                break;
            case EventType.MSG_STOP:
                // Clearing the record makes the next tick start with a new token; removing pending
                // ticks halts the heartbeat until a tick is posted again.
                record = null;
                handler.removeMessages(EventType.MSG_TICK);
                SdkLog.error("heart stop!");
                break;
        }

        return true;
    }

    @Override
    public boolean quit() {
        // Returning false without calling super leaves the looper running, so quit and quitSafely
        // never stop this thread.
        return false;
    }

    @Override
    public boolean quitSafely() {
        return false;
    }

    public void enqueue(@EventType int messageType, JSONObject msg) {
        // the same message as schedule posts, with no delay (sendToTarget also sends with delay 0)
        schedule(messageType, msg, 0);
    }

    public void schedule(@EventType int messageType, JSONObject msg, long delayTime) {
        if (handler == null) {
            return;
        }
        // Only one tick or one start can be pending at a time, while event and log messages queue
        // up side by side.
        if (EventType.MSG_TICK == messageType || EventType.MSG_START == messageType) {
            handler.removeMessages(messageType);
        }
        Message message = Message.obtain(handler);
        message.what = messageType;
        message.obj = msg;
        // delayTime is in seconds, so a value of 30 becomes a 30000 ms delay.
        handler.sendMessageDelayed(message, TimeUnit.SECONDS.toMillis(delayTime));
    }

    // digest of the encoded secret, the extra value, the app key and the given time
    private String buildSignature(long currentTime) {
        String extract = "";
        // Without an OAID holder, nothing is added between the secret digest and the app key.
        if (SdkCore.oaidHolder != null) {
            extract = SdkCore.oaidHolder.oaid;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(DeviceUtils.md5(SdkCore.getAppSecret())).append(extract).append(SdkCore.getAppKey()).append(currentTime);
        return DeviceUtils.md5(sb.toString());
    }
}
