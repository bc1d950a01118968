/*
 * Wraps a reply's code and typed result. Callers check isSuccessfull and, on failure, read the
 * user-facing text through getTipsMessage. That text is found whether result was read as an
 * ApiResult subclass or as a plain map.
 */
package com.belrotec.android.yosemite.models;

import java.util.Map;

/**
 * 接口返回的外层结构：{"code":0,"result":{...}}。code 为 0 表示成功；失败时给用户看的提示在
 * result 的 tips_message 里。
 */
public class ApiResponse<T> {
    private int code;
    private T result;

    public int getCode() {
        return code;
    }

    public T getResult() {
        return result;
    }

    /**
     * A reply with no code field leaves code at 0, so it also reads as success.
     */
    public boolean isSuccessfull() {
        return code == 0;
    }

    /**
     * result 按声明的类型解析，声明为 ApiResult 子类时直接取字段；未声明类型时 result 是一个 Map。
     */
    public String getTipsMessage() {
        if (result instanceof ApiResult) {
            return ((ApiResult) result).getTips_message();
        }
        if (result instanceof Map) {
            // A tips value that is not a string still comes back as text through toString.
            Object tips = ((Map<?, ?>) result).get("tips_message");
            return tips == null ? null : tips.toString();
        }
        // A null result, or a result of any other type, gives null.
        return null;
    }

    @Override
    public String toString() {
        return "ApiResponse{code=" + code + ", result=" + result + "}";
    }
}
