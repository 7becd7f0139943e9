// Stand-in for the WeChat open SDK (a sign-in and payment service, not rebuilt): hands out an
// IWXAPI that records the registered app id and never completes a payment.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	// 最近一次注册的appId（测试读取）
	public static String registeredAppId;

	/**
	 * The context argument is ignored here; the real SDK factory uses it.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				registeredAppId = id;
				return true;
			}

			public boolean sendReq(PayReq req) {
				// 无支付服务：请求未发出，订单保持未支付
				return false;
			}
		};
	}
}
