// Plain stand-in for the socket server host's settings, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.setting;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The socket server host's settings: its servers, thread pools, administrators, global event
 * controllers and its zones by name.
 */
public class EzySimpleSettings {

    protected boolean debug;
    protected String nodeName;
    protected int maxSessions;
    protected EzySimpleAdminsSetting admins = new EzySimpleAdminsSetting();
    protected EzySimpleEventControllersSetting eventControllers =
        new EzySimpleEventControllersSetting();
    protected final EzySimpleHttpSetting http = new EzySimpleHttpSetting();
    protected final EzySimpleSocketSetting socket = new EzySimpleSocketSetting();
    protected final EzySimpleUdpSetting udp = new EzySimpleUdpSetting();
    protected final EzySimpleWebSocketSetting websocket = new EzySimpleWebSocketSetting();
    protected final EzySimpleProtocolsSetting protocols = new EzySimpleProtocolsSetting();
    protected final EzySimpleStreamingSetting streaming = new EzySimpleStreamingSetting();
    protected final EzySimpleLoggerSetting logger = new EzySimpleLoggerSetting();
    protected final EzySimpleThreadPoolSizeSetting threadPoolSize =
        new EzySimpleThreadPoolSizeSetting();
    protected final EzySimpleSessionManagementSetting sessionManagement =
        new EzySimpleSessionManagementSetting();
    protected final Map<String, EzySimpleZoneSetting> zones = new LinkedHashMap<>();

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public int getMaxSessions() {
        return maxSessions;
    }

    public void setMaxSessions(int maxSessions) {
        this.maxSessions = maxSessions;
    }

    public void setAdmins(EzySimpleAdminsSetting admins) {
        this.admins = admins;
    }

    public EzySimpleEventControllersSetting getEventControllers() {
        return eventControllers;
    }

    public void setEventControllers(EzySimpleEventControllersSetting eventControllers) {
        this.eventControllers = eventControllers;
    }

    public EzySimpleHttpSetting getHttp() {
        return http;
    }

    public EzySimpleSocketSetting getSocket() {
        return socket;
    }

    public EzySimpleUdpSetting getUdp() {
        return udp;
    }

    public EzySimpleWebSocketSetting getWebsocket() {
        return websocket;
    }

    public EzySimpleProtocolsSetting getProtocols() {
        return protocols;
    }

    public EzySimpleStreamingSetting getStreaming() {
        return streaming;
    }

    public EzySimpleLoggerSetting getLogger() {
        return logger;
    }

    public EzySimpleThreadPoolSizeSetting getThreadPoolSize() {
        return threadPoolSize;
    }

    public EzySimpleSessionManagementSetting getSessionManagement() {
        return sessionManagement;
    }

    /**
     * Adds the zone under its name; a zone of the same name is replaced.
     */
    public void addZone(EzySimpleZoneSetting zone) {
        zones.put(zone.getName(), zone);
    }

    public Set<String> getZoneNames() {
        return zones.keySet();
    }

    /**
     * Throws IllegalArgumentException for a name no zone has.
     */
    public EzySimpleZoneSetting getZoneByName(String name) {
        EzySimpleZoneSetting zone = zones.get(name);
        if (zone == null) {
            throw new IllegalArgumentException("has no zone: " + name);
        }
        return zone;
    }
}
