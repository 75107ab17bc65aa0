/*
 * Single-method contract that takes an id and raw data and returns a boolean.
 */
package com.belvara.mj99.model;

/**
 * 业务数据层用于请求不同类型的Response的转换
 */
public interface ResponseListener {
    boolean handleResponse(int id, Object data);
}
