/*
 * Static entry point of the logging SDK, holding configuration and shared objects in static
 * fields. `init` must run in `Application.onCreate` of the main process: it validates the config,
 * stores it, starts the `EventQueue`, registers lifecycle and memory callbacks, and finally hands
 * control to the `MCProxy` lifecycle hooks. Report methods turn an action name and a JSON
 * attachment into an event tagged under "_cotton" and pass it to the queue, either immediately or
 * after a delay. The param store is installed once through `setParams` from a worker thread. OAID
 * values and observers are coordinated through `oaidHolder` and an `OaidObserverRegistry`.
 */
package com.u2020.sdk.logging.params;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.u2020.sdk.logging.InitConfig;
import com.u2020.sdk.logging.OAIDObserver;
import com.u2020.sdk.logging.callback.ActivityLifecycleTracker;
import com.u2020.sdk.logging.callback.MemoryTrimCallback;
import com.u2020.sdk.logging.callback.OaidObserverRegistry;
import com.u2020.sdk.logging.lifecycle.LifecycleCallbacks;
import com.u2020.sdk.logging.lifecycle.MCProxy;
import com.u2020.sdk.logging.params.DefaultParamStore.Constants;
import com.u2020.sdk.logging.params.DefaultParamStore.ParamKeys;
import com.u2020.sdk.logging.queue.EventQueue;
import com.u2020.sdk.logging.util.ChannelConfigReader;
import com.u2020.sdk.logging.util.DeviceUtils;
import com.u2020.sdk.logging.util.SdkLog;
import com.u2020.sdk.logging.util.OaidFetcher.OaidProvider;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkCore {

    /**
     * Typed as the `OAIDObserver` interface, but `registerOaidObserver` and
     * `unregisterOaidObserver` cast it to `OaidObserverRegistry`, so it must stay that concrete
     * type.
     */
    private static final OAIDObserver oaidObserver = new OaidObserverRegistry();
    private static final LifecycleCallbacks mcrProxy = new MCProxy();
    /**
     * One-shot guard: only the first `onRequestPermissionsResult` call forwards the result and
     * triggers activation reporting.
     */
    private static final AtomicBoolean permissionsHandled = new AtomicBoolean();

    private static Application application;
    /**
     * Created by the first non-empty `setOaid` call; later calls leave its `oaid` unchanged. Being
     * public, other code may also assign it.
     */
    public static volatile OaidProvider.OaidResult oaidHolder;

    private static EventQueue eventQueue;
    /**
     * Stays null until the first `setParams` call, which cannot be replaced afterwards.
     */
    private static volatile ParamStore params;
    private static volatile boolean initialized, skipSession;
    private static volatile int appId, channelId, agentId, siteId;
    private static volatile long sessionTime, intervalTime;
    private static volatile String appKey, appSecret, domain, platform;

    public static boolean isInitialized() {
        return initialized;
    }

    public static long getAppId() {
        return appId;
    }

    public static String getDomain() {
        return domain;
    }

    public static String getPlatform() {
        return platform;
    }

    public static int getChannelId() {
        return channelId;
    }

    public static int getAgentId() {
        return agentId;
    }

    public static int getSiteId() {
        return siteId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static boolean isSkipSession() {
        return skipSession;
    }

    public static long getSessionTime() {
        return sessionTime;
    }

    public static long getIntervalTime() {
        return intervalTime;
    }

    /**
     * Fixed at 20; this value does not come from `InitConfig`.
     */
    public static long getBatchLimit() {
        return 20;
    }

    /**
     * `application` is assigned in `init` before the main-process check, so this is non-null even
     * in a secondary process where `init` returned early.
     */
    public static Context getContext() {
        return application;
    }

    public static EventQueue getEventQueue() {
        return eventQueue;
    }

    public static void init(InitConfig config) {
        // Unsynchronized fast path; the flag is re-checked under the class lock so concurrent
        // calls initialize only once.
        if (initialized) {
            SdkLog.info("Comber已初始化");
            return;
        }

        synchronized (SdkCore.class) {
            if (!initialized) {
                // Every early return here leaves `initialized` false, so a later `init` call runs
                // the checks again.
                if (!ParamValidator.isInApplicationOnCreate()) {
                    SdkLog.error("初始化失败，请在ApplicationOnCreate中初始化Comber");
                    return;
                }

                ParamValidator.checkNotNull(config, "初始化失败，init方法的参数不能为null");
                ParamValidator.checkNotNull(config.getContext(), "初始化失败，InitConfig的context不能为null");
                application = (Application) config.getContext().getApplicationContext();
                if (!ParamValidator.isMainProcess(application)) {
                    return;
                }

                platform = ParamValidator.checkNotNull(config.getPlatform(), "初始化失败，InitConfig的platform不能为null");
                appId = ParamValidator.ensureGameId(application, config.getAppId(), "初始化失败，InitConfig的appId不能小于1");
                appKey = ParamValidator.ensureAppKey(application, config.getAppKey(), "初始化失败，InitConfig的appKey不能为null");
                appSecret = ParamValidator.ensureAppSecret(application, config.getAppSecret(), "初始化失败，InitConfig的appSecret不能为null");
                domain = ParamValidator.checkNotNull(config.getDomain(), "初始化失败，InitConfig的domain不能为null");
                channelId = ParamValidator.checkPositiveId(config.getChannel(), "初始化失败，InitConfig的channelId不能小于1");
                agentId = ParamValidator.ensureAgentId(application, config.getAgent(), "初始化失败，InitConfig的agent不能小于1");
                siteId = ParamValidator.ensureSiteId(application, config.getSite(), "初始化失败，InitConfig的site不能小于1");
                // These three values are copied from the config without any validation.
                skipSession = config.skipSession();
                sessionTime = config.getSessionTime();
                intervalTime = config.getIntervalTime();

                SdkLog.init(config.getLogger(), "1.1.3");
                ParamValidator.warnIfPermissionNotGranted(config.getContext(), "初始化失败，请检测配置权限清单是缺失权限或损坏");

                try {
                    // Any `Throwable` from this library call is logged and swallowed, so
                    // initialization continues without it.
                    JLibrary.InitEntry(application);
                } catch (Throwable t) {
                    SdkLog.error("JLibrary.InitEntry Of MSA ID", t);
                }

                // The queue is started before `initialized` becomes true, so any code that sees
                // `isInitialized()` as true also finds a running queue.
                eventQueue = EventQueue.getInstance();
                eventQueue.start();

                initialized = true;

                // Callbacks are registered only after the flag is set, so lifecycle events
                // arriving from now on see a fully initialized SDK.
                application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
                application.registerActivityLifecycleCallbacks(mcrProxy);
                application.registerComponentCallbacks(new MemoryTrimCallback());

                SdkLog.info("init params, appId:" + appId + ", domain:" + domain + ", platform:" + platform);
                SdkLog.info("channel:" + channelId + ", agent:" + agentId + ", site:" + siteId);
                SdkLog.info("init done");

                // Lifecycle hooks run last, after all configuration and the queue are in place.
                initLifecycle();
            }
        }
    }

    public static String getMediaSiteId() {
        ParamValidator.checkNotNull(application, "请先初始化Comber");
        // Reads the value persisted by `setMediaChannel`; `DefaultParamStore` calls this while
        // filling its defaults.
        return LocalStore.getMediaSiteId(application);
    }

    public static void setMediaChannel(String mediaChannel) {
        // Empty or null channels are only logged, so a stored media site id can never be cleared
        // through this method.
        if (!TextUtils.isEmpty(mediaChannel)) {
            ParamValidator.checkNotNull(application, "请先初始化Comber");
            LocalStore.saveMediaSiteId(application, mediaChannel);
        } else {
            SdkLog.info("MediaChannel is empty");
        }
    }

    public static void setOaid(String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            // Only the first non-empty OAID is kept in the holder, but every non-empty value below
            // is still mirrored into the param store.
            if (oaidHolder == null) {
                oaidHolder = new OaidProvider.OaidResult();
                oaidHolder.oaid = oaid;
            }
            if (params != null) {
                // The literal "oaid" matches `ParamKeys.KEY_OAID`. Nothing is stored if no param
                // store has been set yet.
                params.put("oaid", oaid);
            }
        }
    }

    public static void registerOaidObserver(OAIDObserver observer) {
        ParamValidator.checkNotNull(observer);
        // A callback is made at once if an OAID is known or tracking is flagged as limited; in the
        // limited case the observer may receive null.
        if (oaidHolder != null && (oaidHolder.oaid != null || oaidHolder.trackingLimited)) {
            observer.valid(oaidHolder.oaid);
        } else {
            // Index 0 of the trace is this method and index 1 its direct caller, so index 2 keys
            // the registration by the class one frame further up.
            String className = new Throwable().getStackTrace()[2].getClassName();
            ((OaidObserverRegistry) oaidObserver).register(className, observer);
        }
    }

    public static void unregisterOaidObserver() {
        // Uses the same stack depth as registration, so the key matches only when both calls are
        // reached through an equally deep call path from the same class.
        String className = new Throwable().getStackTrace()[2].getClassName();
        ((OaidObserverRegistry) oaidObserver).unregister(className);
    }

    public static OAIDObserver getOaidObserver() {
        return oaidObserver;
    }

    public static LifecycleCallbacks getMcrProxy() {
        return mcrProxy;
    }

    @NonNull
    @WorkerThread
    public static ParamStore getParams() {
        // The pause happens at most once; whatever `params` holds afterwards is returned.
        if (params == null) {
            ParamValidator.errorIfInvokeOnMainThread();
            // give another thread a moment to set the params
            try {
                Thread.sleep(1200);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that `sleep` cleared, so callers further up can
                // still see the interruption.
                Thread.currentThread().interrupt();
            }
        }

        return params;
    }

    @WorkerThread
    public static void setParams(@NonNull ParamStore params) {
        ParamValidator.errorIfInvokeOnMainThread();
        // First store wins; later calls are silently ignored.
        if (SdkCore.params == null) {
            SdkCore.params = params;
            SdkLog.debug("set CombParam:" + (params == null ? "null" : params.toString()));
        }
    }

    public static void saveUserInfo(String uid, String userName) {
        if (!initialized) {
            SdkLog.info("请先初始化Comber");
            return;
        }
        // Writes only to `LocalStore`. If the param store already holds "uid" or "user_name",
        // `getUid` and `getUserName` keep returning the store's value.
        LocalStore.saveUid(application, uid);
        LocalStore.saveUserName(application, userName);
    }

    public static String getUid() {
        // A "uid" key in the store takes precedence even when its value is null, which yields "".
        // Only when the key is absent does `LocalStore` answer.
        if (params != null && params.getParams().containsKey("uid")) {
            Object u = params.getParams().get("uid");
            return u == null ? "" : u.toString();
        }
        return LocalStore.getUid(application);
    }

    public static String getUserName() {
        // Same precedence as `getUid`, using the "user_name" key.
        if (params != null && params.getParams().containsKey("user_name")) {
            Object u = params.getParams().get("user_name");
            return u == null ? "" : u.toString();
        }
        return LocalStore.getUserName(application);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // `compareAndSet` succeeds for one caller only, so the lifecycle dispatch and activation
        // report happen at most once per process.
        if (permissionsHandled.compareAndSet(false, true)) {
            dispatchPermissionResult(requestCode, permissions, grantResults);

            reportActivate();
        }
    }

    public static void reportActivate() {
        Context context = SdkCore.getContext();
        // Returns early once `ParamValidator` reports the device as activated.
        if (ParamValidator.isActivated(context)) {
            return;
        }

        String deviceId = DeviceUtils.getDeviceId(context);
        // The device id is MD5-hashed, and the hash is both written through `ChannelConfigReader`
        // and placed in the shared params.
        String deviceHash = DeviceUtils.md5(deviceId);
        ChannelConfigReader.writeMediaFile(context, deviceHash);

        JSONObject event = new JSONObject();
        try {
            getParams().put(ParamKeys.KEY_DEVICE_ID, deviceId);
            getParams().put(ParamKeys.KEY_DEVICE_HASH, deviceHash);
        } catch (Exception e) {
            SdkLog.debug(ParamKeys.EVENT_ACTIVATE, e);
            // If writing to the shared store throws, the id and hash are carried in the event JSON
            // itself instead.
            try {
                event.put("device_id", deviceId);
                event.put("device_hash", deviceHash);
            } catch (JSONException je) {
                // No op
            }
        }

        try {
            // Timestamp in whole seconds from `Constants.currentTimeSeconds`; action id 1 is fixed
            // for activation.
            event.put(ParamKeys.KEY_ACTION_TIME, Constants.currentTimeSeconds());
            event.put(ParamKeys.KEY_ACTION_ID, 1);
        } catch (JSONException e) {
            // No op
        }

        // Activation goes through `reportAction`, which enqueues at once as `MSG_EVENT`, with no
        // scheduling delay.
        reportAction(ParamKeys.EVENT_ACTIVATE, event);
    }

    public static void reportTattoo(JSONObject attachment) {
        // Tattoo events are uploaded on their own after 3 s. Custom events are cached for the
        // batch push after the configured interval time.
        reportEvent(ParamKeys.EVENT_TATTOO, attachment, EventQueue.EventType.MSG_EVENT, 3L);
    }

    public static void reportAction(String actionName, JSONObject attachment) {
        try {
            // Exceptions from the init check, validation or JSON building are logged at info level
            // and never reach the caller.
            getEventQueue().enqueue(EventQueue.EventType.MSG_EVENT, buildEventJson(actionName, attachment));
        } catch (Exception e) {
            SdkLog.info("onAction", e);
        }
    }

    public static void reportCustomEvent(String actionName, JSONObject attachment) {
        // Custom events are scheduled as `MSG_LOG` with the configured `intervalTime` as their
        // delay.
        reportEvent(actionName, attachment, EventQueue.EventType.MSG_LOG, intervalTime);
    }

    private static void reportEvent(String actionName, JSONObject attachment, @EventQueue.EventType int eventType, long delaySeconds) {
        try {
            // Same error handling as `reportAction`, but the queue's `schedule` applies the given
            // delay.
            getEventQueue().schedule(eventType, buildEventJson(actionName, attachment), delaySeconds);
        } catch (Exception e) {
            SdkLog.info("onAction", e);
        }
    }

    private static JSONObject buildEventJson(String actionName, JSONObject attachment) throws JSONException {
        // Throws only through `ParamValidator`; callers in this class catch and log any exception.
        ParamValidator.checkInitialized();
        ParamValidator.checkNotNull(actionName, "行为类型不能为空");

        // If `ParamValidator.handleActionEvent` declines the action, null is returned without
        // adding the tag.
        if (!ParamValidator.handleActionEvent(application, actionName, attachment)) {
            return null;
        }

        if (attachment == null) {
            // A null attachment is replaced with an empty object, so the tag below always has
            // somewhere to go.
            attachment = new JSONObject();
        }

        ParamValidator.tryAddCustomFields(actionName, attachment);

        // The caller's own `JSONObject` is modified in place, not copied, so the caller sees the
        // added "_cotton" key.
        attachment.put("_cotton", actionName);
        return attachment;
    }

    public static void reportOnline(boolean online) {
        try {
            // Online starts the heartbeat tick and offline stops it, with no payload.
            getEventQueue().enqueue(online ? EventQueue.EventType.MSG_TICK : EventQueue.EventType.MSG_STOP, null);
        } catch (Exception e) {
            SdkLog.info("onLine", e);
        }
    }

    private static void initLifecycle() {
        try {
            // `mcrProxy` hooks run only when `onSelf()` is true; any exception from them is logged
            // instead of propagating.
            if (mcrProxy.onSelf()) {
                mcrProxy.onInit(application);
            }
        } catch (Exception e) {
            SdkLog.error("onLifecycleInit", e);
        }
    }

    private static void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (mcrProxy.onSelf()) {
                mcrProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception e) {
            SdkLog.error("onLifecyclePermission", e);
        }
    }

    public static void dispatchLifecycle(String methodName, JSONObject attachment) {
        try {
            if (mcrProxy.onSelf()) {
                switch (methodName) {
                    case "onStart":
                        // The attachment is copied by serializing and re-parsing it, so the proxy
                        // cannot modify the caller's object. Unknown method names fall through and
                        // do nothing.
                        mcrProxy.onStart(new JSONObject(attachment.toString()));
                        break;
                    case "onRegister":
                        mcrProxy.onRegister(new JSONObject(attachment.toString()));
                        break;
                    case "onLogin":
                        mcrProxy.onLogin(new JSONObject(attachment.toString()));
                        break;
                    case "onGameAction":
                        mcrProxy.onGameAction(new JSONObject(attachment.toString()));
                        break;
                    case "onCheckout":
                        mcrProxy.onCheckout(new JSONObject(attachment.toString()));
                        break;
                    case "onPurchase":
                        mcrProxy.onPurchase(new JSONObject(attachment.toString()));
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // A null `methodName` or null `attachment` causes an exception that ends up here and
            // is logged.
            SdkLog.error("onLifecycle", e);
        }
    }
}
