/*
 * Saves an event as immediate (interval 1) without sending it. It then schedules the queue's start
 * message after the configured interval, so that a later push uploads the saved row.
 */
package com.u2020.sdk.logging.action;

import com.u2020.sdk.logging.params.SdkCore;
import com.u2020.sdk.logging.queue.EventQueue;
import com.u2020.sdk.logging.util.SdkLog;

import org.json.JSONObject;

public class PullTask implements Runnable {

	private JSONObject data;

	public PullTask(JSONObject data) {
		this.data = data;
	}

	@Override
	public void run() {
		final long insertId = new UploadTask.EventBuilder(data, true)
			.save().getId();
		if (insertId == -1) { // the store could not insert the event
			SdkLog.log("PullAction CottonDao.insert(T t) return -1");
			return;
		}
		SdkCore.getEventQueue().schedule(EventQueue.EventType.MSG_START,
			null, SdkCore.getIntervalTime());
	}
}
