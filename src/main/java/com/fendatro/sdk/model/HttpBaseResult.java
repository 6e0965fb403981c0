package com.fendatro.sdk.model;

/**
 * 错误日志上报返回
 */
public class HttpBaseResult extends BaseData {
}
