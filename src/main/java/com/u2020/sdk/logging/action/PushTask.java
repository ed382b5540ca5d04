/*
 * Uploads a batch of stored reports, at most the batch limit per run. onView reports and
 * custom-action reports are each gathered into one JSON array and posted as batch requests. All
 * other reports are posted one by one, with a one-second pause between them. Rows are deleted only
 * after a response whose http_code is 200. Each run that found rows ends by scheduling the next
 * start message; an empty query returns without rescheduling.
 */
package com.u2020.sdk.logging.action;

import android.content.Context;

import com.u2020.sdk.logging.cache.StoreFactory;
import com.u2020.sdk.logging.model.ReportInfo;
import com.u2020.sdk.logging.params.ParamValidator;
import com.u2020.sdk.logging.params.SdkCore;
import com.u2020.sdk.logging.queue.EventQueue;
import com.u2020.sdk.logging.util.DeviceUtils;
import com.u2020.sdk.logging.util.SdkLog;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushTask implements Runnable {
	@Override
	public void run() {
		final Context context = SdkCore.getContext();
		List<ReportInfo> reports = StoreFactory.getStore(context, StoreFactory.TAG).query(
			new String[]{"1", String.valueOf(SdkCore.getBatchLimit())});
		final int size = reports.size();
		if (size == 0) {
			return;
		}
		// When offline, the rows stay stored and another attempt is scheduled.
		if (!DeviceUtils.isNetworkAvailable(context)) {
			SdkCore.getEventQueue().schedule(EventQueue.EventType.MSG_START, null,
				SdkCore.getIntervalTime());
			return;
		}

		StringBuilder suffixes = new StringBuilder();
		JSONArray onViews = new JSONArray();

		StringBuilder customSuffixes = new StringBuilder();
		JSONArray customViews = new JSONArray();

		List<ReportInfo> singleReports = new ArrayList<>();
		for (ReportInfo report : reports) {
			if ("onView".equals(report.getActionName())) {
				// Ids are collected as "3,7," so uploadBatch can delete exactly the rows it sent.
				suffixes.append(report.getId()).append(",");
				try {
					// Content that is not valid JSON is left out of the array, but its id stays in
					// the list, so that row is deleted along with a successful batch.
					onViews.put(new JSONObject(report.getContent()));
				} catch (JSONException e) {
				}
			} else if (ParamValidator.isCustomAction(report.getActionName())) {
				customSuffixes.append(report.getId()).append(",");
				try {
					customViews.put(new JSONObject(report.getContent()));
				} catch (JSONException e) {
				}
			} else {
				singleReports.add(report);
			}
		}

		uploadBatch(context, "onView", suffixes, onViews);
		uploadBatch(context, "onCustom", customSuffixes, customViews);

		final Iterator<ReportInfo> iterator = singleReports.iterator();
		while (iterator.hasNext()) {
			final ReportInfo report = iterator.next();
			final String actionName = report.getActionName();
			final String response =
				UploadTask.postLog(ParamValidator.mapActionToLogName(report.getActionName()),
					report.getContent(), false);
			try {
				// A null or non-JSON response throws, is caught below, and leaves the row stored
				// for the next run.
				if (new JSONObject(response).optInt("http_code") == HttpURLConnection.HTTP_OK) {
					if (StoreFactory.getStore(context, StoreFactory.TAG)
						.delete("id= ?", new String[]{String.valueOf(report.getId())}) != 0) {
						iterator.remove();
					}
					SdkLog.log(actionName + " is done");
				}
				// The pause is skipped when an exception was thrown earlier in the try block.
				Thread.sleep(1000);
			} catch (Exception e) {
				SdkLog.debug("PushActions", e);
			}
		}
		reports.clear();
		SdkCore.getEventQueue().schedule(EventQueue.EventType.MSG_START, null,
			SdkCore.getIntervalTime());
	}

	private void uploadBatch(Context context, String eventName, StringBuilder suffixes,
							 JSONArray onViews) {
		// An empty builder means no report of this kind was found, so no request is sent.
		if (suffixes.toString().length() != 0) {
			// The trailing comma is closed with -1; for example "3,7," becomes "3,7,-1", and the
			// delete then uses IN (3,7,-1).
			suffixes.append("-1");
			final String ids = suffixes.toString();
			final String response =
				UploadTask.postLog(ParamValidator.mapActionToLogName(eventName),
					onViews.toString(), true);

			try {
				if (new JSONObject(response).optInt("http_code") == HttpURLConnection.HTTP_OK) {
					// The whole batch is deleted at once, and only when the response carries
					// http_code 200.
					StoreFactory.getStore(context, StoreFactory.TAG).delete(" id IN (" + ids + ")", null);
					SdkLog.log(eventName + " are done");
				}
				SdkLog.debug(ids);
			} catch (JSONException ignore) {
			}
		}
	}
}
