package com.EvvoNix.http;

/**
 * 服务器接口统一返回体: {errcode, errmsg, data}.
 * errcode 为 int, 调用处用 == 与 Constant.State_1004 等比较.
 */
public class BaseResponse<T> {
    private int errcode;
    private String errmsg;
    private T data;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public T getData() {
        return data;
    }
}
