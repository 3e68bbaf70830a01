/*
 * Filled by MidSdk.toLoginResult, which takes the token from the JSON in msg.
 */
package com.tellelix.entity.result;

/**
 * A login answer with the channel's token (null when the login failed).
 */
public class MidLoginResult extends MidResult {
    public String token;
}
