package pay.request.async;

import android.net.Uri;
import android.text.TextUtils;

import app.ui.animation.CashierUrlProvider;
import pay.core.GaltaNorCallBackCenter;

import java.util.Map;

import org.json.JSONObject;

public class JsbReporter {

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


	public static void reportInvoke(String invoked, String url, RenderType renderType, Map<String, String> params, String payScene, String h5Scene) {
		try {
			JSONObject jsonObject = CashierUrlProvider.getLogParams(payScene, h5Scene);
			if (!TextUtils.isEmpty(url)) {
				Uri uri = Uri.parse(url);
				String host = uri.getHost();
				String path = uri.getPath();
				jsonObject.put("host", host);
				jsonObject.put("path", path);
				jsonObject.put("url", url);
			}
			jsonObject.put("method", invoked);
			jsonObject.put("is_web", renderType.code);
			if (params != null) {
				jsonObject.put("params", params.toString());
			}
			GaltaNorCallBackCenter.getInstance().onEvent("wallet_rd_jsb_invoke", jsonObject);
		} catch (Exception ignore) {

		}
	}

	public static void reportRegister(String invoked, String isRegister, String payScene, String h5Scene) {
		JSONObject jsonObject = CashierUrlProvider.getLogParams(payScene, h5Scene);
		try {
			jsonObject.put("url", invoked);
			jsonObject.put("is_register", isRegister);
			GaltaNorCallBackCenter.getInstance().onEvent("wallet_rd_jsb_register", jsonObject);
		} catch (Exception ignore) {
		}
	}
}
