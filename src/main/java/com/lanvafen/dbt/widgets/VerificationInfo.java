package com.lanvafen.dbt.widgets;

/**
 * 获取验证码点击的返回信息（调用方返回null）
 */
public class VerificationInfo {
}
