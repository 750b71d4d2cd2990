/*
 * Generic response envelope holding a numeric code, a message and typed data.
 */
package com.veldanex.captain.base;

public class BaseRes<T> {

    public int code;
    public String message;
    public T data;
}
