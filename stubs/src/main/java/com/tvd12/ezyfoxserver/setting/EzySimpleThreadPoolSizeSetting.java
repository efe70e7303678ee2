// Plain stand-in for the socket server host's settings, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.setting;

/**
 * The sizes of the host's thread pools.
 */
public class EzySimpleThreadPoolSizeSetting {

    protected int statistics;
    protected int streamHandler;
    protected int socketDataReceiver;
    protected int systemRequestHandler;
    protected int extensionRequestHandler;
    protected int socketDisconnectionHandler;
    protected int socketUserRemovalHandler;

    public void setStatistics(int statistics) {
        this.statistics = statistics;
    }

    public void setStreamHandler(int streamHandler) {
        this.streamHandler = streamHandler;
    }

    public void setSocketDataReceiver(int socketDataReceiver) {
        this.socketDataReceiver = socketDataReceiver;
    }

    public void setSystemRequestHandler(int systemRequestHandler) {
        this.systemRequestHandler = systemRequestHandler;
    }

    public void setExtensionRequestHandler(int extensionRequestHandler) {
        this.extensionRequestHandler = extensionRequestHandler;
    }

    public void setSocketDisconnectionHandler(int socketDisconnectionHandler) {
        this.socketDisconnectionHandler = socketDisconnectionHandler;
    }

    public void setSocketUserRemovalHandler(int socketUserRemovalHandler) {
        this.socketUserRemovalHandler = socketUserRemovalHandler;
    }
}
