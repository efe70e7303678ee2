// Plain stand-in for the socket server host's settings, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.setting;

import com.tvd12.ezyfoxserver.constant.SslType;

/**
 * The host's TCP socket server.
 */
public class EzySimpleSocketSetting {

    protected int port;
    protected String address;
    protected boolean active;
    protected boolean sslActive;
    protected String codecCreator;
    protected SslType sslType;
    protected int sslHandshakeTimeout;
    protected int maxRequestSize;
    protected boolean tcpNoDelay;
    protected int writerThreadPoolSize;

    public void setPort(int port) {
        this.port = port;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setSslActive(boolean sslActive) {
        this.sslActive = sslActive;
    }

    public void setCodecCreator(String codecCreator) {
        this.codecCreator = codecCreator;
    }

    public void setSslType(SslType sslType) {
        this.sslType = sslType;
    }

    public void setSslHandshakeTimeout(int sslHandshakeTimeout) {
        this.sslHandshakeTimeout = sslHandshakeTimeout;
    }

    public void setMaxRequestSize(int maxRequestSize) {
        this.maxRequestSize = maxRequestSize;
    }

    public void setTcpNoDelay(boolean tcpNoDelay) {
        this.tcpNoDelay = tcpNoDelay;
    }

    public void setWriterThreadPoolSize(int writerThreadPoolSize) {
        this.writerThreadPoolSize = writerThreadPoolSize;
    }
}
