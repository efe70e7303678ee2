package org.mideto.ezyplatform.manager;

public interface EnvironmentManager {

    /**
     * The installed platform version, from ezyplatform.version in settings/platform.properties.
     */
    String getPlatformVersion();

    String getJavaVersion();

    /**
     * Milliseconds since the epoch at which this program started.
     */
    long getServerStartTime();

    boolean isDebugMode();
}
