/*
 * Shared string constants: the app ID that AppRegister registers, and an API key.
 */
package com.example.weixin.util;

public class Constants {
	// APP_ID 替换为你的应用从官方网站申请到的合法appID
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	// API密钥，在商户平台设置
	public static final String API_KEY = "YOUR_API_KEY";
}
