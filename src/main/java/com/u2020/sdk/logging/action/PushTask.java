package com.u2020.sdk.logging.action;

import android.content.Context;

import com.u2020.sdk.logging.cache.StoreFactory;
import com.u2020.sdk.logging.model.ReportInfo;
import com.u2020.sdk.logging.params.ParamValidator;
import com.u2020.sdk.logging.params.SdkCore;
import com.u2020.sdk.logging.util.DeviceUtils;
import com.u2020.sdk.logging.util.SdkLog;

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
		List<ReportInfo> reportInformationList = StoreFactory.getStore(context, StoreFactory.TAG).query(
			new String[]{"1", String.valueOf(SdkCore.getBatchLimit())});
		final int size = reportInformationList.size();
		if (size == 0) {
			return;
		}
		if (!DeviceUtils.isNetworkAvailable(context)) {
			SdkCore.getEventQueue().schedule(259, null,
				SdkCore.getIntervalTime());
			return;
		}

		StringBuilder suffixes = new StringBuilder();
		JSONArray onViews = new JSONArray();

		StringBuilder customSuffixes = new StringBuilder();
		JSONArray customViews = new JSONArray();

		List<ReportInfo> reportInformationList0 = new ArrayList<>();
		for (ReportInfo reportInformation : reportInformationList) {
			if ("onView".equals(reportInformation.getAndroidId())) {
				suffixes.append(reportInformation.getStatus()).append(",");
				try {
					onViews.put(new JSONObject(reportInformation.getAppVersionName()));
				} catch (JSONException e) {
				}
			} else if (ParamValidator.isCustomAction(reportInformation.getAndroidId())) {
				customSuffixes.append(reportInformation.getStatus()).append(",");
				try {
					customViews.put(new JSONObject(reportInformation.getAppVersionName()));
				} catch (JSONException e) {
				}
			} else {
				reportInformationList0.add(reportInformation);
			}
		}

		uploadBatch(context, "onView", suffixes, onViews);
		uploadBatch(context, "onCustom", customSuffixes, customViews);

		final Iterator<ReportInfo> iterator = reportInformationList0.iterator();
		while (iterator.hasNext()) {
			final ReportInfo reportInformation = iterator.next();
			final String actionName = reportInformation.getAndroidId();
			final String response =
				UploadTask.postLog(ParamValidator.mapActionToLogName(reportInformation.getAndroidId()),
					reportInformation.getAppVersionName(), false);
			try {
				if (new JSONObject(response).optInt("http_code") == 200) {
					if (StoreFactory.getStore(context, StoreFactory.TAG)
						.delete("id= ?", new String[]{String.valueOf(reportInformation.getStatus())}) != 0) {
						iterator.remove();
					}
					SdkLog.log(actionName + " is done");
				}
				Thread.sleep(1000);
			} catch (Exception e) {
				SdkLog.debug("PushActions", e);
			}
		}
		reportInformationList.clear();
		SdkCore.getEventQueue().schedule(259, null,
			SdkCore.getIntervalTime());
	}

	private void uploadBatch(Context context, String eventName, StringBuilder suffixes,
							 JSONArray onViews) {
		if (suffixes.toString().length() != 0) {
			suffixes.append("-1");
			final String sql = suffixes.toString();
			final String response =
				UploadTask.postLog(ParamValidator.mapActionToLogName(eventName),
					onViews.toString(), true);

			try {
				if (new JSONObject(response).optInt("http_code") == 200) {
					StoreFactory.getStore(context, StoreFactory.TAG).delete(" id IN (" + sql + ")", null);
					SdkLog.log(eventName + " are done");
				}
				SdkLog.debug(sql);
			} catch (JSONException ignore) {
			}
		}
	}
}
