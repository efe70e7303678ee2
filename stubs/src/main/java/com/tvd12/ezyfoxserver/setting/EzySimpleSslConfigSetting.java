// Plain stand-in for the socket server host's settings, written for this project from its callers; not the original library.
package com.tvd12.ezyfoxserver.setting;

/**
 * Where the SSL context of the websocket comes from.
 */
public class EzySimpleSslConfigSetting {

    protected String file;
    protected String loader;
    protected String contextFactoryBuilder;

    public void setFile(String file) {
        this.file = file;
    }

    public void setLoader(String loader) {
        this.loader = loader;
    }

    public void setContextFactoryBuilder(String contextFactoryBuilder) {
        this.contextFactoryBuilder = contextFactoryBuilder;
    }
}
