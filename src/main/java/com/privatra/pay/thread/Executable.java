/*
 * ThreadHelper calls execute() on a worker thread, and a null result means failure.
 */
package com.privatra.pay.thread;

/**
 * 在子线程中执行的一次网关请求：返回结果；失败时先通知监听再返回 null
 */
public interface Executable<T> {

	T execute() throws Exception;
}
