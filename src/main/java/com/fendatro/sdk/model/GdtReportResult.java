package com.fendatro.sdk.model;

/**
 * 广点通上报结果返回
 */
public class GdtReportResult extends BaseData {
}
