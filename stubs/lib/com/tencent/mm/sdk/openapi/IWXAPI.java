// Stand-in for the WeChat open SDK (a sign-in and payment service, not rebuilt): called members
// only. Nothing is sent anywhere; a payment through it answers unpaid.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(PayReq req);
}
