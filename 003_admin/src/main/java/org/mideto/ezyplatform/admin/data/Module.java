/*
 * Describes one module as read from its properties descriptor: each @Property key binds to a
 * field, and a key that is absent leaves the field's default shown here. The "dependencies" key
 * goes through a setter that parses its text into a set of ModuleDependency. The fields name,
 * active and lastUpdated carry no key annotation and hold state beside the descriptor.
 */
package org.mideto.ezyplatform.admin.data;

import com.tvd12.properties.file.annotation.Property;

import java.util.Collections;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.mideto.ezyplatform.entity.ModuleType;

@ToString
@Getter
@Setter
public class Module {

    /**
     * The raw text of the "type" key is kept here, apart from the enum bound from "typeEnum".
     */
    @Property("type")
    private String typeName;
    @Property("typeEnum")
    private ModuleType type;
    private String name;
    @Property("package")
    private String packageName = "";
    @Property("version")
    private String version = "unknown";
    @Property("project_name")
    private String projectName;
    @Property("author.name")
    private String authorName = "Unknown";
    @Property("author.url")
    private String authorUrl = "/not-found";
    @Property("description")
    private String description = "";
    @Property("description_file")
    private String descriptionFile = "description.html";
    @Property("settings_file")
    private String settingsFile = "settings.html";
    @Property("menus_file")
    private String menusFile = "menus.properties";
    @Property("zone.name")
    private String zoneName;
    @Property("zone.setting_file")
    private String zoneSettingFile;
    @Property("priority")
    private int priority;
    @Property("entry_loader")
    private String entryLoader;
    @Property("config_file")
    private String configFile;
    /**
     * An empty array rather than null lets callers loop over the events when the key is missing.
     */
    @Property("listen_events")
    private String[] listenEvents = new String[0];
    private boolean active;
    private long lastUpdated;
    /**
     * An empty set until the "dependencies" key is bound.
     */
    private Set<ModuleDependency> dependencies = Collections.emptySet();

    @Property("dependencies")
    public void setDependencies(String dependencies) {
        this.dependencies = ModuleDependency.parseMulti(dependencies);
    }
}
