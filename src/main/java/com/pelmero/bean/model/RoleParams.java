/*
 * Plain holder for the role data the game reports: role id, name and level, server id and name,
 * and rolecTime, each a string with its own getter and setter.
 */
package com.pelmero.bean.model;

/**
 * Role data the game reports; ParamsRole.putRoleParams copies it into the request.
 */
public class RoleParams {

    private String roleId;
    private String roleName;
    /**
     * The level is text too, e.g. "12"; nothing here checks that it is a number.
     */
    private String roleLevel;
    private String serverId;
    private String serverName;
    /**
     * rolecTime is kept as given; no format is checked or converted here.
     */
    private String rolecTime;

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRolecTime() {
        return rolecTime;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRolecTime(String rolecTime) {
        this.rolecTime = rolecTime;
    }
}
