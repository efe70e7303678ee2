// Plain stand-in for the socket server host's settings, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.setting;

/**
 * The host's UDP server.
 */
public class EzySimpleUdpSetting {

    protected int port;
    protected String address;
    protected boolean active;
    protected int maxRequestSize;
    protected int channelPoolSize;
    protected int handlerThreadPoolSize;

    public void setPort(int port) {
        this.port = port;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setMaxRequestSize(int maxRequestSize) {
        this.maxRequestSize = maxRequestSize;
    }

    public void setChannelPoolSize(int channelPoolSize) {
        this.channelPoolSize = channelPoolSize;
    }

    public void setHandlerThreadPoolSize(int handlerThreadPoolSize) {
        this.handlerThreadPoolSize = handlerThreadPoolSize;
    }
}
