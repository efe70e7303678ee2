package org.mideto.ezyplatform.socket.settings;

import com.tvd12.properties.file.annotation.Property;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The module.properties of a socket plugin or app folder.
 */
@Getter
@Setter
@ToString
public class ModuleProperties {
    /**
     * The key in module.properties is "package", which cannot be a Java field name.
     */
    @Property("package")
    private String packageName;
    @Property("zone.name")
    private String zoneName;
    @Property("zone.setting_file")
    private String zoneSettingFile;
    @Property("protocol.setting_file")
    private String protocolSettingFile;
    @Property("entry_loader")
    private String entryLoader;
    @Property("config_file")
    private String configFile;
    @Property("priority")
    private int priority;
    /**
     * An empty array rather than null, so modules without listen_events need no null check.
     */
    @Property("listen_events")
    private String[] listenEvents = new String[0];
    @Property("thread_pool_size")
    private int threadPoolSize;
    /**
     * An app's user limit; without the key it is the limit of a zone built in code.
     */
    @Property("max_users")
    private int maxUsers = 1000000;
}
