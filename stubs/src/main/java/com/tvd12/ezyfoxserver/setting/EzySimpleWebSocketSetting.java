// Plain stand-in for the socket server host's settings, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.setting;

/**
 * The host's websocket server.
 */
public class EzySimpleWebSocketSetting {

    protected int port;
    protected String address;
    protected boolean active;
    protected int sslPort;
    protected boolean sslActive;
    protected int maxFrameSize;
    protected int writerThreadPoolSize;
    protected int minHandlerThreadPoolSize;
    protected int maxHandlerThreadPoolSize;
    protected String codecCreator;
    protected boolean managementEnable;
    protected final EzySimpleSslConfigSetting sslConfig = new EzySimpleSslConfigSetting();

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setSslPort(int sslPort) {
        this.sslPort = sslPort;
    }

    public boolean isSslActive() {
        return sslActive;
    }

    public void setSslActive(boolean sslActive) {
        this.sslActive = sslActive;
    }

    public void setMaxFrameSize(int maxFrameSize) {
        this.maxFrameSize = maxFrameSize;
    }

    public void setWriterThreadPoolSize(int writerThreadPoolSize) {
        this.writerThreadPoolSize = writerThreadPoolSize;
    }

    public void setMinHandlerThreadPoolSize(int minHandlerThreadPoolSize) {
        this.minHandlerThreadPoolSize = minHandlerThreadPoolSize;
    }

    public void setMaxHandlerThreadPoolSize(int maxHandlerThreadPoolSize) {
        this.maxHandlerThreadPoolSize = maxHandlerThreadPoolSize;
    }

    public void setCodecCreator(String codecCreator) {
        this.codecCreator = codecCreator;
    }

    public void setManagementEnable(boolean managementEnable) {
        this.managementEnable = managementEnable;
    }

    public EzySimpleSslConfigSetting getSslConfig() {
        return sslConfig;
    }
}
