// Stand-in for the WeChat open SDK's payment request (not rebuilt): the fields the app sets.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String appId;
	public String prepayId;
}
