package com.evvanor.adsdk.entity;

/**
 * The ad server's answer: code, msg and data.
 */
public class ApiResponse<T> {
    private T data;

    public T getData() {
        return data;
    }
}
