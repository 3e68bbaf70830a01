/*
 * Public-field data object for MidSdk.Game.pay. Its orderId is copied into the MidOrderResult, and
 * the whole object travels along as payParams.
 */
package com.tellelix.entity;

/**
 * One order from the game, with the role that pays.
 */
public class MidPayParams {
    public String userId;
    public String orderId;
    public float price;
    public String roleId;
    public String roleName;
    public int roleLevel;
    public int roleVipLevel;
    public int serverId;
    public String serverName;
    public String productId;
    public String productName;
    public int buyCount;
}
