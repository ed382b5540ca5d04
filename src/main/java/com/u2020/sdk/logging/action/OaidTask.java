/*
 * Replaces the shared parameter store with a fresh DefaultParamStore. It fetches the OAID only
 * when none is held or the held one is empty, and reports the new value to the OAID observer.
 * Whenever a non-empty OAID is held, it is put into the new store.
 */
package com.u2020.sdk.logging.action;

import android.content.Context;
import android.text.TextUtils;

import com.u2020.sdk.logging.params.DefaultParamStore;
import com.u2020.sdk.logging.params.SdkCore;
import com.u2020.sdk.logging.util.OaidFetcher;
import com.u2020.sdk.logging.util.SdkLog;

public class OaidTask implements Runnable {

	@Override
	public void run() {
		DefaultParamStore defaultParamStore = new DefaultParamStore();
		SdkCore.setParams(defaultParamStore);
		Context context = SdkCore.getContext();
		if (SdkCore.oaidHolder == null || SdkCore.oaidHolder.oaid.length() == 0) {
			try {
				OaidFetcher oaidFetcher = new OaidFetcher();
				oaidFetcher.preloadOaid(context);
				SdkCore.oaidHolder = oaidFetcher.getOaid(context);
				SdkCore.oaidHolder.fetched = true;
				SdkCore.getOaidObserver().valid(SdkCore.oaidHolder.oaid);
				SdkLog.log("oaid_" + SdkCore.oaidHolder.oaid);
			} catch (Throwable ignored) {
			}

		}
		// This check is repeated because the fetch above may have thrown before setting the
		// holder.
		if (SdkCore.oaidHolder != null && !TextUtils.isEmpty(SdkCore.oaidHolder.oaid)) {
			defaultParamStore.put("oaid", SdkCore.oaidHolder.oaid);
		}
	}
}
