// Plain stand-in for the socket server host's settings, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.setting;

/**
 * The host's HTTP server.
 */
public class EzySimpleHttpSetting {

    protected int port;
    protected boolean active;
    protected int maxThreads;

    public void setPort(int port) {
        this.port = port;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setMaxThreads(int maxThreads) {
        this.maxThreads = maxThreads;
    }
}
