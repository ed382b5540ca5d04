/*
 * Builds one heartbeat log record and posts it, then hands the raw server response to the
 * callback. The record starts from the common parameters and adds the current user and the timing
 * values from the MetricsInfo. Any exception is only logged, and then the callback is not called.
 */
package com.u2020.sdk.logging.action;

import android.text.TextUtils;

import com.u2020.sdk.logging.callback.ActivityLifecycleTracker;
import com.u2020.sdk.logging.callback.ResultCallback;
import com.u2020.sdk.logging.model.MetricsInfo;
import com.u2020.sdk.logging.params.DefaultParamStore;
import com.u2020.sdk.logging.params.SdkCore;
import com.u2020.sdk.logging.util.DeviceUtils;
import com.u2020.sdk.logging.util.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatTask implements Runnable {

	private final MetricsInfo heartbeatInfo;
	private final ResultCallback callback;

	public HeartbeatTask(MetricsInfo heartbeatInfo, ResultCallback callback) {
		this.heartbeatInfo = heartbeatInfo;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			// The common parameters are merged into a new empty object, which becomes the body of
			// the request.
			final JSONObject httpParams = DeviceUtils.mergeMapIntoJson(((DefaultParamStore) SdkCore.getParams()).getParams(),
				new JSONObject());
			String uid = SdkCore.getUid();
			if (!TextUtils.isEmpty(uid)) {
				try {
					// A numeric uid is sent as a long; a non-numeric one such as "abc" fails to
					// parse and is sent as the string field uid_str instead.
					httpParams.put("uid", Long.parseLong(uid));
				} catch (Exception e) {
					try {
						httpParams.remove("uid");
						httpParams.put("uid_str", uid);
					} catch (JSONException e2) {
					}
				}
			}

			String userName = SdkCore.getUserName();
			if (!TextUtils.isEmpty(userName)) {
				httpParams.putOpt("user_name", userName);
			}
			httpParams.put("online_time", heartbeatInfo.getOnlineTime());
			httpParams.put("heart_sec", heartbeatInfo.getHeartSeconds());
			httpParams.put("heart_time", heartbeatInfo.getHeartTime());
			httpParams.put("heart_token", heartbeatInfo.getToken());
			// Sends 1 while the lifecycle tracker flags the app as backgrounded, otherwise 0.
			httpParams.put("is_back", ActivityLifecycleTracker.isBackground ? 1 : 0);
			final String res = UploadTask.postLog("ods_sdk_heartbeat_log",
				httpParams.toString(), false);
			// res is null when postLog caught an error, so the callback must accept null.
			callback.onResult(res);
		} catch (Exception e) {
			SdkLog.error("OnLineAction", e);
		}
	}
}
