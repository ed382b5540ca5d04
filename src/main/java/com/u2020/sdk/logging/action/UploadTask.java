/*
 * Saves an event to the local store and then tries to send it at once. On success the row is
 * deleted; otherwise the row is marked for retry and a start message is scheduled. postLog is the
 * shared sender, also used by the heartbeat and push tasks. EventBuilder turns raw event JSON into
 * a stored ReportInfo.
 */
package com.u2020.sdk.logging.action;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.u2020.sdk.logging.cache.StoreFactory;
import com.u2020.sdk.logging.model.ReportInfo;
import com.u2020.sdk.logging.params.DefaultParamStore;
import com.u2020.sdk.logging.params.ParamValidator;
import com.u2020.sdk.logging.params.SdkCore;
import com.u2020.sdk.logging.queue.EventQueue;
import com.u2020.sdk.logging.transport.Endpoint;
import com.u2020.sdk.logging.transport.EndpointManager;
import com.u2020.sdk.logging.transport.HttpClient;
import com.u2020.sdk.logging.util.DeviceUtils;
import com.u2020.sdk.logging.util.Encryptor;
import com.u2020.sdk.logging.util.SdkLog;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadTask implements Runnable {

	private JSONObject event;

	public UploadTask(JSONObject event) {
		this.event = event;
	}

	/**
	 * The batch flag selects the endpoint with the batch path. The result is null whenever an
	 * exception occurs before the response is assigned.
	 */
	@Nullable
	static String postLog(String logName, String content, boolean batch) {
		final Endpoint request = batch
			? EndpointManager.getInstance().getEndpoint(logName, "batch_encrypt_log.jsp")
			: EndpointManager.getInstance().getEndpoint(logName);
		Map<String, String> headers = new HashMap<>();
		String response = null;
		try {
			final String appKey = SdkCore.getAppKey();
			final String appSecret = SdkCore.getAppSecret();
			SdkLog.debug("http params: " + content);

			final String encrypt = Encryptor.encrypt(appSecret, "PLACEHOLDER_16CH", content);
			// The token is the MD5 of the app key, the app secret and the ciphertext joined in
			// that order.
			final String token = DeviceUtils.md5(appKey + appSecret + encrypt);

			headers.put("x-zeda-appSource", "sdk-ComberLog");
			headers.put("x-zeda-appVersion", "1.1.3");
			headers.put("x-zeda-appKey", appKey);
			headers.put("x-zeda-appToken", token);
			response = HttpClient.post(request.toString(), headers, encrypt.getBytes());
			// A parsed response whose http_code is not 200 makes the endpoint manager toggle its
			// host before the next request; a non-JSON response throws first, so no toggle
			// happens.
			if (new JSONObject(response).optInt("http_code") != HttpURLConnection.HTTP_OK) {
				EndpointManager.getInstance().toggleHost();
			}
		} catch (Exception e) {
			SdkLog.debug("WeaveAction", e);
		}
		return response;
	}

	@Override
	public void run() {
		// Saved with immediate false, so the row starts with interval 0 and only gets 1 if sending
		// fails.
		EventBuilder builder = new EventBuilder(event, false)
			.save();
		final Context context = SdkCore.getContext();
		final long insertId = builder.getId();
		final ReportInfo report = builder.getRecord();
		final String actionName = report.getActionName();
		final String content = report.getContent();

		// An id of -1 means the insert failed, so nothing is sent or updated.
		if (insertId != -1) {
			if (DeviceUtils.isNetworkAvailable(context)) {
				final String response = postLog(ParamValidator.mapActionToLogName(actionName), content, false);
				try {
					if (new JSONObject(response).optInt("http_code") == HttpURLConnection.HTTP_OK) {
						StoreFactory.getStore(context, StoreFactory.TAG).delete("id= ?",
							new String[]{String.valueOf(insertId)});
						SdkLog.log(actionName + " done");
					} else {
						markForRetry(context, report, insertId);
					}
				} catch (Exception e) {
					markForRetry(context, report, insertId);
					SdkLog.debug("WeaveAction", e);
				}
			} else {
				markForRetry(context, report, insertId);
				SdkLog.log("NetWork is not Available!");
			}
		} else { // the store could not insert the event
			SdkLog.log("WeaveAction CottonDao.insert(T t) return -1 by " + report);
		}
		// Dropping the reference lets the event JSON be collected after this run.
		event = null;
	}

	/**
	 * Sets the stored row's interval to 1, the same value PullTask rows get. It then schedules a
	 * start message so the push path retries the row later.
	 */
	private void markForRetry(Context context, ReportInfo report, long insertId) {
		report.setInterval(1);
		StoreFactory.getStore(context, StoreFactory.TAG).update(report,
			"id= ?", new String[]{String.valueOf(insertId)});
		SdkCore.getEventQueue().schedule(EventQueue.EventType.MSG_START, null,
			SdkCore.getIntervalTime());
	}

	public static class EventBuilder {

		private JSONObject json;
		private ReportInfo record;
		private long insertId;
		/**
		 * Stored as the row's interval, 1 when true and 0 when false.
		 */
		private boolean immediate = true;

		public EventBuilder(JSONObject json, boolean immediate) {
			this.json = json;
			this.immediate = immediate;
		}

		public ReportInfo getRecord() {
			return record;
		}

		public long getId() {
			return insertId;
		}

		/**
		 * This method changes the JSON object it was given. insertId stays -1 when the store
		 * cannot insert, which the callers check.
		 */
		public EventBuilder save() {
			final Context context = SdkCore.getContext();
			// The action name travels inside the event under _cotton; optString yields an empty
			// string when the key is missing. The key is removed below, so it is not uploaded.
			final String actionName = json.optString("_cotton");
			ParamValidator.reportLoginInfo(context, actionName);
			try {
				json.remove("_cotton");
				json.putOpt("media_site_id", SdkCore.getMediaSiteId());
				json.put("remain_memory", DeviceUtils.getRemainMemory(context));
				// merge the common params into the event json
				json = DeviceUtils.mergeMapIntoJson(((DefaultParamStore) SdkCore.getParams()).getParams(), json);
			} catch (Exception ignored) {
				SdkLog.debug("PullAction", ignored);
			}

			String uid = SdkCore.getUid();
			if (!TextUtils.isEmpty(uid)) {
				try {
					json.put("uid", Long.parseLong(uid));
				} catch (Exception e) {
					try {
						json.remove("uid");
						json.put("uid_str", uid);
					} catch (JSONException e2) {
					}
				}
			}

			String userName = SdkCore.getUserName();
			if (!TextUtils.isEmpty(userName)) {
				try {
					json.putOpt("user_name", userName);
				} catch (JSONException ignored) {
				}
			}
			final String jsonString = json.toString();
			// The timestamp is taken in seconds from DefaultParamStore.Constants, and the finished
			// JSON text is stored as the row's content.
			record = new ReportInfo(uid, userName,
				actionName, DefaultParamStore.Constants.currentTimeSeconds(),
				immediate ? 1 : 0, jsonString);
			insertId = StoreFactory.getStore(context, StoreFactory.TAG).insert(record);
			return this;
		}
	}
}
