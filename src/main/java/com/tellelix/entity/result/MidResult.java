/*
 * Base answer that MidSdk hands to IMidHandler; toLoginResult copies its ret and msg.
 */
package com.tellelix.entity.result;

/**
 * A channel answer: ret 0 is success, anything else a failure; msg says more.
 */
public class MidResult {
    public int ret;
    public String msg;
}
