/*
 * Holds the code and message every response shares; the fields are public and are also exposed
 * through getters.
 */
package com.lanvafen.dbt.bean;

import java.io.Serializable;

/**
 * 所有接口响应的公共部分；code 为 "0" 表示成功。
 * 不声明 data：各子类按自己的类型声明它。
 */
public class BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public String code;
    public String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
