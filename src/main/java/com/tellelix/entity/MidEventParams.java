/*
 * Public-field data object that the game fills and MidSdk.Game.event hands unchanged to the
 * adapter's onEvent; no field is checked on the way.
 */
package com.tellelix.entity;

/**
 * A role event from the game: who the role is, where it plays and which event it is.
 */
public class MidEventParams {
    public String userId;
    public String roleId;
    public String roleName;
    public int roleLevel;
    public int roleVipLevel;
    public int serverId;
    public String serverName;
    public String roleCreateTime;
    public String currentTime;
    /**
     * 0 the role was created, 1 it entered a server, 2 its level changed.
     */
    public int type;
}
