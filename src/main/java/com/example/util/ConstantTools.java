/*
 * Supplies the server base address, which the huigao.server system property can replace, and the
 * fixed key string used to encrypt withdrawals.
 */
package com.example.util;

public class ConstantTools {
	// 服务器地址，可用系统属性 huigao.server 设置
	public static String getServer() {
		return System.getProperty("huigao.server", "http://203.0.113.10:8080");
	}

	// 提现加密的密钥（24位）
	public static String getWithdrawsCashkey() {
		return "hgwl2015withdrawscash@24";
	}
}
