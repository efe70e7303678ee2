// Plain stand-in for the socket server host's settings, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.setting;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A zone: its users' rules, plugins and apps. A zone setting file holds one &lt;zone&gt; element
 * with the same child names as the "zones" entries of the JSON overrides (max-users,
 * user-management, plugins/plugin, applications/application, ...).
 */
@XmlRootElement(name = "zone")
@XmlAccessorType(XmlAccessType.FIELD)
public class EzySimpleZoneSetting implements EzyZoneSetting {

    @XmlElement(name = "name")
    protected String name;
    @XmlElement(name = "config-file")
    protected String configFile;
    @XmlElement(name = "max-users")
    protected int maxUsers;
    @XmlElement(name = "streaming")
    protected EzySimpleStreamingSetting streaming = new EzySimpleStreamingSetting();
    @XmlElement(name = "user-management")
    protected EzySimpleUserManagementSetting userManagement = new EzySimpleUserManagementSetting();
    @XmlElement(name = "plugins")
    protected EzySimplePluginsSetting plugins = new EzySimplePluginsSetting();
    @XmlElement(name = "applications")
    protected EzySimpleAppsSetting applications = new EzySimpleAppsSetting();
    @XmlElement(name = "event-controllers")
    protected EzySimpleEventControllersSetting eventControllers =
        new EzySimpleEventControllersSetting();

    /**
     * Gets the zone ready once its values are set: the user rules derive their millisecond values.
     */
    public void init() {
        userManagement.init();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setConfigFile(String configFile) {
        this.configFile = configFile;
    }

    public int getMaxUsers() {
        return maxUsers;
    }

    public void setMaxUsers(int maxUsers) {
        this.maxUsers = maxUsers;
    }

    public EzySimpleStreamingSetting getStreaming() {
        return streaming;
    }

    @Override
    public EzySimpleUserManagementSetting getUserManagement() {
        return userManagement;
    }

    @Override
    public EzySimplePluginsSetting getPlugins() {
        return plugins;
    }

    @Override
    public EzySimpleAppsSetting getApplications() {
        return applications;
    }

    public EzySimplePluginSetting getPluginByName(String name) {
        return plugins.getPluginByName(name);
    }

    public EzySimpleAppSetting getAppByName(String name) {
        return applications.getAppByName(name);
    }

    public void setEventControllers(EzySimpleEventControllersSetting eventControllers) {
        this.eventControllers = eventControllers;
    }
}
