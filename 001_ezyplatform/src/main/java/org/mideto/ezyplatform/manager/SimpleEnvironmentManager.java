package org.mideto.ezyplatform.manager;

import com.tvd12.ezyfox.annotation.EzyProperty;

/**
 * The start time is taken when the manager is made, as the program starts.
 */
public class SimpleEnvironmentManager implements EnvironmentManager {

    @EzyProperty("ezyplatform.version")
    private String platformVersion = "";

    /**
     * Set server.debug=true in server.properties to show inactive modules and plain error answers.
     */
    @EzyProperty("server.debug")
    private boolean debugMode;

    private final long serverStartTime = System.currentTimeMillis();

    @Override
    public String getPlatformVersion() {
        return platformVersion;
    }

    /**
     * The running Java's version, for example "17.0.2".
     */
    @Override
    public String getJavaVersion() {
        return System.getProperty("java.version");
    }

    @Override
    public long getServerStartTime() {
        return serverStartTime;
    }

    @Override
    public boolean isDebugMode() {
        return debugMode;
    }
}
