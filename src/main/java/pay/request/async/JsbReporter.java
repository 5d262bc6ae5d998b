/*
 * Sends analytics events about JS bridge activity through GaltaNorCallBackCenter: reportInvoke
 * records one bridge method call, and reportRegister records a registration result for a URL. Both
 * start from the log parameters that CashierUrlProvider builds from the app and merchant IDs, then
 * add their own keys.
 */
package pay.request.async;

import android.net.Uri;
import android.text.TextUtils;

import app.ui.animation.CashierUrlProvider;
import pay.core.GaltaNorCallBackCenter;

import java.util.Map;

import org.json.JSONObject;

public class JsbReporter {

	/**
	 * Only code is sent, as is_web, so Lynx reports 0 and Web reports 1; typeName is not read in
	 * this file.
	 */
	public enum RenderType{
		Lynx(0,"lynx"),
		Web (1,"web");

		public int code;
		public String typeName;

		RenderType(int code, String typeName) {
			this.code = code;
			this.typeName = typeName;
		}
	}


	public static void reportInvoke(String method, String url, RenderType renderType, Map<String, String> params, String appId, String merchantId) {
		try {
			JSONObject jsonObject = CashierUrlProvider.getLogParams(appId, merchantId);
			// For a null or empty url the host, path and url keys are left out, and the event is
			// still sent.
			if (!TextUtils.isEmpty(url)) {
				Uri uri = Uri.parse(url);
				String host = uri.getHost();
				String path = uri.getPath();
				jsonObject.put("host", host);
				jsonObject.put("path", path);
				jsonObject.put("url", url);
			}
			jsonObject.put("method", method);
			jsonObject.put("is_web", renderType.code);
			// params is sent as Map.toString text such as "{a=1, b=2}", not as a nested JSON
			// object.
			if (params != null) {
				jsonObject.put("params", params.toString());
			}
			GaltaNorCallBackCenter.getInstance().onEvent("wallet_rd_jsb_invoke", jsonObject);
		} catch (Exception ignore) {

		}
	}

	public static void reportRegister(String url, String isRegister, String appId, String merchantId) {
		// getLogParams is called outside the try here, so an exception it throws reaches the
		// caller, unlike in reportInvoke.
		JSONObject jsonObject = CashierUrlProvider.getLogParams(appId, merchantId);
		try {
			jsonObject.put("url", url);
			jsonObject.put("is_register", isRegister);
			GaltaNorCallBackCenter.getInstance().onEvent("wallet_rd_jsb_register", jsonObject);
		} catch (Exception ignore) {
		}
	}
}
