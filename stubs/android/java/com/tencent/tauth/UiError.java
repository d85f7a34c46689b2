package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's UiError (the SDK is not served; the QQ sharing service is not
 * rebuilt). The stand-in never fails, so it never makes one.
 */
public class UiError {
}
