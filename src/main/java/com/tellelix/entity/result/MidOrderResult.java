/*
 * Built by MidSdk.Game.pay and passed to the adapter's onPay; orderId equals payParams.orderId.
 */
package com.tellelix.entity.result;

import com.tellelix.entity.MidPayParams;

/**
 * An order handed to the channel: the game's order id and what is bought.
 */
public class MidOrderResult {
    public String orderId;
    public MidPayParams payParams;
}
