/*
 * Callback through which RequestTask delivers a response body on the main thread.
 */
package com.example.util;

/**
 * 网络请求结果回调，在主线程调用
 */
public interface IHandlerBack {
	void iHandlerBack(String result);
}
