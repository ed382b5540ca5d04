/*
 * Fetches the device OAID through MdidSdkHelper and lets other threads wait briefly for it.
 * preloadOaid starts the request under lock and marks it pending. The listener stores a non-empty
 * OAID, clears pending and wakes waiters. getOaid waits up to 3 seconds while pending, then
 * returns whatever OAID is stored. All three share the lock object, so the callback's notify
 * cannot slip in between getOaid's check and its wait.
 */
package com.u2020.sdk.logging.util;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.concurrent.atomic.AtomicBoolean;

public final class OaidFetcher {

    /**
     * Lets the asynchronous result code trigger only one retry per instance.
     */
    public final AtomicBoolean preloadStarted = new AtomicBoolean();

    public final Object lock = new Object();
    public volatile boolean oaidPending = false;
    public String resultMessage;
    public String oaid;
    public IIdentifierListener listener = new IIdentifierListener() {

        @Override
        public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
            try {
                SdkLog.info("com.bun.supplier.IIdentifierListener.OnSupport isSupport=" + isSupport, null);
                // Pending is cleared only for a supported, non-empty OAID. Otherwise a waiting
                // getOaid sits out its full 3 seconds.
                if (isSupport && idSupplier != null && !TextUtils.isEmpty(idSupplier.getOAID())) {
                    saveOaid(idSupplier.getOAID());
                    synchronized (lock) {
                        oaidPending = false;
                        lock.notifyAll();
                    }
                }
            } catch (Throwable e) {
                SdkLog.info("identifier", e);
            }
        }
    };

    /**
     * Synchronized on this, not on lock. Empty IDs and repeats of the stored value are ignored.
     */
    private synchronized void saveOaid(String id) {
        SdkLog.debug("setupOaid id=" + id + ", oaid=" + oaid, null);
        if (!TextUtils.isEmpty(id) && !id.equals(oaid)) {
            oaid = id;
        }
    }


    private int initSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, listener);
    }

    /**
     * 预加载OAID
     *
     * @param context
     */
    public void preloadOaid(Context context) {
        synchronized (lock) {
            // 无论如何，请求OAID中
            oaidPending = true;
            try {
                int resultCode = initSdk(context);
                // The listed error codes and 0 clear pending, so getOaid returns at once. 1008614
                // and unknown codes leave it set for the callback.
                if (resultCode == 1008612) {
                    resultMessage = "getOaid 1008612 不支持的设备";

                    oaidPending = false;
                } else if (resultCode == 1008613) {
                    resultMessage = "getOaid 1008613 加载配置文件出错";

                    oaidPending = false;
                } else if (resultCode == 1008611) {
                    resultMessage = "getOaid 1008611 不支持的设备厂商";

                    oaidPending = false;
                } else if (resultCode == 1008614) {
                    // 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程
                    if (preloadStarted.compareAndSet(false, true)) {
                        // The nested call runs while this thread still holds lock, which is
                        // reentrant. Its message is then overwritten by the 1008614 message.
                        preloadOaid(context);//retry once
                    }
                    resultMessage = "getOaid 1008614 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程";

                } else if (resultCode == 1008615) {
                    // 反射调用出错
                    resultMessage = "getOaid 1008615 反射调用出错";

                    oaidPending = false;
                } else if (resultCode == 0) {
                    resultMessage = "getOaid 0";
                    oaidPending = false;
                } else {
                    resultMessage = "getOaid unknown resultCode=" + resultCode;
                }
                SdkLog.info(resultMessage);

            } catch (Throwable tr) {
                SdkLog.info("preloadOaid", tr);
            }
        }
    }

    public OaidProvider.OaidResult getOaid(Context context) {
        synchronized (lock) {
            if (oaidPending) {
                try {
                    // Waits once, without a loop. A timeout, an interrupt or an early wake returns
                    // the current oaid, which may still be null.
                    lock.wait(3000);
                } catch (InterruptedException ex) {
                    SdkLog.info("getOaid", ex);
                }
            }
            OaidProvider.OaidResult result = new OaidProvider.OaidResult();
            // trackingLimited and fetched are left false.
            result.oaid = oaid;
            return result;
        }
    }

    /**
     * Contract for OAID sources: a support check and a lookup returning OaidResult.
     */
    public interface OaidProvider {
        boolean isSupported(Context context);

        OaidResult getOaidInfo(Context context);

        class OaidResult {
            public String oaid;
            public boolean trackingLimited;
            public boolean fetched;
        }
    }
}
