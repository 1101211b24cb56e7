/*
 * String error codes for sending a verification code: sent too often, sending failed, send limit
 * reached, and a repeated send.
 */
package com.dordeno.vivamini.api.model;

public class ErrorCode {
    public static final String ERROR_VERFICATION_SEND_BUSY_FAILED="10001001";//验证码发送过于频繁
    public static final String ERROR_VERFICATION_SEND_FAILED="10001002";// 验证码发送失败
    public static final String ERROR_VERFICATION_SEND_LIMITED="10001003";//验证码发送次数已达上限
    public static final String ERROR_VERFICATION_SEND_REPEAT="10103005";//验证码重复发送
}
