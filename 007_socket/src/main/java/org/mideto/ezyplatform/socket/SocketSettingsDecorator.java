/*
 * Extends the socket server's startup settings in place, layering several sources onto the
 * EzySimpleSettings object it is handed. decorate takes the platform home as the parent of the
 * socket home path and reads a properties file for the websocket SSL flag. It registers a
 * SERVER_READY event controller, then scans the plugins and apps folders and registers each active
 * module into its zone, creating a zone from a plugin's XML file or from defaults built in code
 * when the zone does not yet exist. Zones that still have no plugin get a generated default
 * plugin. An optional JSON override file is applied both before and after module registration,
 * through lookup helpers that accept camelCase and hyphenated key aliases and tolerate list,
 * single-object or wrapped shapes.
 */
package org.mideto.ezyplatform.socket;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.constant.EzyConstant;
import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyfox.mapping.jaxb.EzySimpleXmlMapper;
import com.tvd12.ezyfox.mapping.jaxb.EzyXmlReader;
import com.tvd12.ezyfox.util.EzyInitable;
import com.tvd12.ezyfox.util.EzyLoggable;
import com.tvd12.ezyfoxserver.constant.EzyCommand;
import com.tvd12.ezyfoxserver.constant.EzyEventType;
import com.tvd12.ezyfoxserver.constant.EzyMaxRequestPerSecondAction;
import com.tvd12.ezyfoxserver.constant.SslType;
import com.tvd12.ezyfoxserver.setting.EzyAppSetting;
import com.tvd12.ezyfoxserver.setting.EzyAppsSetting;
import com.tvd12.ezyfoxserver.setting.EzyEventControllerSettingBuilder;
import com.tvd12.ezyfoxserver.setting.EzyHomePathAware;
import com.tvd12.ezyfoxserver.setting.EzyPluginSetting;
import com.tvd12.ezyfoxserver.setting.EzyPluginsSetting;
import com.tvd12.ezyfoxserver.setting.EzyProtocolSetting;
import com.tvd12.ezyfoxserver.setting.EzySettingsDecorator;
import com.tvd12.ezyfoxserver.setting.EzySimpleAdminSetting;
import com.tvd12.ezyfoxserver.setting.EzySimpleAdminsSetting;
import com.tvd12.ezyfoxserver.setting.EzySimpleAppSetting;
import com.tvd12.ezyfoxserver.setting.EzySimpleAppsSetting;
import com.tvd12.ezyfoxserver.setting.EzySimpleEventControllerSetting;
import com.tvd12.ezyfoxserver.setting.EzySimpleEventControllersSetting;
import com.tvd12.ezyfoxserver.setting.EzySimpleHttpSetting;
import com.tvd12.ezyfoxserver.setting.EzySimpleLoggerSetting;
import com.tvd12.ezyfoxserver.setting.EzySimplePluginSetting;
import com.tvd12.ezyfoxserver.setting.EzySimplePluginsSetting;
import com.tvd12.ezyfoxserver.setting.EzySimpleProtocolSetting;
import com.tvd12.ezyfoxserver.setting.EzySimpleProtocolsSetting;
import com.tvd12.ezyfoxserver.setting.EzySimpleSessionManagementSetting;
import com.tvd12.ezyfoxserver.setting.EzySimpleSettings;
import com.tvd12.ezyfoxserver.setting.EzySimpleSocketSetting;
import com.tvd12.ezyfoxserver.setting.EzySimpleSslConfigSetting;
import com.tvd12.ezyfoxserver.setting.EzySimpleThreadPoolSizeSetting;
import com.tvd12.ezyfoxserver.setting.EzySimpleUdpSetting;
import com.tvd12.ezyfoxserver.setting.EzySimpleUserManagementSetting;
import com.tvd12.ezyfoxserver.setting.EzySimpleWebSocketSetting;
import com.tvd12.ezyfoxserver.setting.EzySimpleZoneSetting;
import com.tvd12.ezyfoxserver.setting.EzyUserManagementSetting;
import com.tvd12.ezyfoxserver.setting.EzyZoneSetting;
import com.tvd12.properties.file.reader.BaseFileReader;
import com.tvd12.properties.file.reader.FileReader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.IntConsumer;

import org.mideto.ezyplatform.entity.ModuleType;
import org.mideto.ezyplatform.manager.FileSystemManager;
import org.mideto.ezyplatform.socket.controller.SocketGlobalServerReadyEventHandler;
import org.mideto.ezyplatform.socket.entry.DefaultPluginEntryLoader;
import org.mideto.ezyplatform.socket.settings.ModuleMetadata;
import org.mideto.ezyplatform.socket.settings.ModuleProperties;
import org.mideto.ezyplatform.socket.settings.SocketModuleMetadataReader;
import org.mideto.ezyplatform.socket.settings.SocketModulePropertiesReader;

/**
 * Each call to decorate rereads every file from disk and mutates the given settings object
 * directly; the class keeps nothing between calls in its own fields besides the three readers.
 */
public class SocketSettingsDecorator
    extends EzyLoggable
    implements EzySettingsDecorator {

    /**
     * Reads the socket config.properties file in setProperties; the only key used from it is the
     * websocket SSL switch.
     */
    private final FileReader fileReader
        = new BaseFileReader();
    /**
     * Supplies per-module metadata keyed by module folder name, read separately for socket plugins
     * and socket apps; a module whose entry is missing or not active is not registered.
     */
    private final SocketModuleMetadataReader moduleMetadataReader
        = new SocketModuleMetadataReader();
    /**
     * Reads the module properties of one plugin or app folder: zone name, priority, entry loader,
     * package, config and setting file names, listen events, thread pool size and max users.
     */
    private final SocketModulePropertiesReader modulePropertiesReader
        = new SocketModulePropertiesReader();

    /**
     * Resolved against the platform home path, not the socket home path, as is the JSON file
     * below.
     */
    private static final String FILE_CONFIG_SOCKET
        = "socket/settings/config.properties";
    /**
     * Optional JSON overrides; an absent file, blank content or a JSON null leaves the settings
     * untouched.
     */
    private static final String FILE_SETTINGS_SOCKET
        = "socket/settings/ezy-settings.json";
    /**
     * Read with a default of false; only a value that Boolean.parseBoolean accepts as true, such
     * as true or TRUE, turns websocket SSL on.
     */
    private static final String PROPERTY_KEY_WS_SSL_ENABLE
        = "websocket.ssl.enable";
    /**
     * Protocol property keys that registerProtocols fills in with the owning zone and plugin when
     * the protocol XML did not set them.
     */
    private static final String PROTOCOL_PROPERTY_ZONE_NAME
        = "zoneName";
    private static final String PROTOCOL_PROPERTY_PLUGIN_NAME
        = "pluginName";

    /**
     * Runs the steps in a fixed order: the properties file, a first JSON pass, controller
     * registration, plugins before apps because an app can only join a zone that already exists,
     * the default plugin for empty zones, and a second JSON pass. For homePath
     * /opt/platform/socket the platform home path is /opt/platform, so the config file is
     * /opt/platform/socket/settings/config.properties.
     */
    @Override
    public void decorate(String homePath, EzySimpleSettings settings) {
        // homePath must have a parent directory: for a root path getParent returns null and the
        // toString call throws, aborting decorate.
        String platformHomePath = Paths.get(homePath).toAbsolutePath()
            .getParent().toString();
        this.setProperties(platformHomePath, settings);
        // The first JSON pass adds or updates protocols before plugins register, so a protocol
        // named in the JSON already exists when registerProtocols runs and a plugin XML protocol
        // of the same name is then ignored; the zone section of this pass only reaches zones
        // already present in the base settings.
        this.decorateSettingsProperties(platformHomePath, settings);
        // The second JSON pass runs after this, so a non-empty eventControllers list in the JSON
        // replaces the whole server-wide controller set, including the SERVER_READY controller
        // registered here.
        this.addEventListeners(settings);
        this.registerPlugins(platformHomePath, homePath, settings);
        this.registerApps(platformHomePath, homePath, settings);
        // Must follow both registration steps, since a zone only counts as empty once every active
        // plugin has had the chance to join it.
        this.addDefaultPluginToZonesIfAbsent(homePath, settings);
        // The second pass reaches zones, plugins and apps created above, which did not exist
        // during the first pass, and reapplies protocol overrides onto protocols added from plugin
        // XML files.
        this.decorateSettingsProperties(platformHomePath, settings);
    }

    /**
     * Overwrites the websocket sslActive flag unconditionally, so a value from the base settings
     * is replaced by the properties file, and the JSON websocket section applied later can replace
     * it again.
     */
    private void setProperties(String platformHomePath, EzySimpleSettings settings) {
        // socket properties
        Properties properties = fileReader.read(
            Paths.get(platformHomePath, FILE_CONFIG_SOCKET).toFile()
        );
        EzySimpleWebSocketSetting webSocketSetting = settings.getWebsocket();
        // getOrDefault returns the stored String or Boolean.FALSE; toString turns both into text
        // before parsing, so websocket.ssl.enable=yes yields false.
        webSocketSetting.setSslActive(Boolean.parseBoolean(properties.getOrDefault(
            PROPERTY_KEY_WS_SSL_ENABLE,
            Boolean.FALSE
        ).toString()));
    }

    /**
     * Registers SocketGlobalServerReadyEventHandler as the server-wide controller for the
     * SERVER_READY event, adding it through setItem to the controllers object the settings already
     * hold.
     */
    private void addEventListeners(EzySimpleSettings settings) {
        EzySimpleEventControllersSetting controllers = settings.getEventControllers();
        controllers.setItem(
            new EzyEventControllerSettingBuilder()
                .eventType(EzyEventType.SERVER_READY)
                .controller(SocketGlobalServerReadyEventHandler.class)
                .build()
        );
    }

    /**
     * Works in two passes: it first collects the eligible plugin folders with their properties,
     * then registers them in priority order. Order matters because the first plugin to name a zone
     * that does not yet exist creates that zone from its own zone setting file; plugins sorted
     * later join the zone as it is.
     */
    private void registerPlugins(
        String platformHomePath,
        String homePath,
        EzySimpleSettings settings
    ) {
        // Metadata for all socket plugins is read once, before any folder is scanned.
        Map<String, ModuleMetadata> pluginMetadataMap =
            moduleMetadataReader.readModuleMetadataMap(
                platformHomePath,
                ModuleType.SOCKET_PLUGIN
            );
        Map<File, ModuleProperties> modulePropertiesByFolder =
            new HashMap<File, ModuleProperties>();
        for (File pluginFolder : getPluginFolders(homePath)) {
            String pluginName = pluginFolder.getName();
            // A folder named socket-monitor is registered without a metadata check; every other
            // folder needs a metadata entry marked active.
            if (!pluginName.equals("socket-monitor")) {
                ModuleMetadata moduleMetadata =
                    pluginMetadataMap.get(pluginName);
                // A plugin with no metadata entry, or an inactive one, is skipped before its
                // properties are read.
                if (moduleMetadata == null || !moduleMetadata.isActive()) {
                    continue;
                }
            }
            // Properties are read once per folder and kept here, so the comparator and the
            // registration loop below use the same values without rereading files.
            modulePropertiesByFolder.put(
                pluginFolder,
                modulePropertiesReader.read(pluginFolder)
            );
        }
        // The folders are copied into a list for sorting, since the HashMap keys have no defined
        // order.
        List<File> pluginFolders =
            new ArrayList<File>(modulePropertiesByFolder.keySet());
        // Ascending priority, ties broken by folder name; for folders a (priority 5), b (1) and c
        // (5) the order is b, a, c.
        pluginFolders.sort(
            Comparator.comparingInt(
                (File it) -> modulePropertiesByFolder.get(it).getPriority()
            ).thenComparing(File::getName)
        );
        for (File pluginFolder : pluginFolders) {
            String pluginName = pluginFolder.getName();
            ModuleProperties moduleProperties =
                modulePropertiesByFolder.get(pluginFolder);
            String zoneName = moduleProperties.getZoneName();
            // A fresh XML reader per plugin, bound to the thread context class loader, parses both
            // the zone and the protocol files of this plugin.
            EzyXmlReader xmlReader = newXmlReader();
            EzySimpleZoneSetting zoneSetting = getZoneSetting(settings, zoneName);
            // Only the first plugin naming a zone builds it; the zone file of any later plugin for
            // the same zone is not read.
            if (zoneSetting == null) {
                zoneSetting = readZoneSetting(
                    xmlReader,
                    pluginFolder.toString(),
                    moduleProperties.getZoneSettingFile()
                );
                // Sets the home path on plugins and apps declared inside the zone XML and
                // initialises its user management before the zone is named and added.
                postReadZoneSetting(homePath, zoneSetting);
                // The zone name from the module properties replaces any name in the XML file, so
                // the zone is registered under the name that plugins and apps ask for.
                zoneSetting.setName(zoneName);
                zoneSetting.init();
                settings.addZone(zoneSetting);
            }
            // Protocols are registered for every plugin in the list, including one whose plugin
            // setting already exists in the zone and is skipped just below.
            this.registerProtocols(
                xmlReader,
                settings,
                pluginFolder.toString(),
                moduleProperties.getProtocolSettingFile(),
                zoneName,
                pluginName
            );
            // A plugin already declared in the zone, for example by the zone XML, keeps its
            // existing setting and none of the module properties below are applied to it.
            EzySimplePluginSetting plugin = this.getPluginSetting(zoneSetting, pluginName);
            if (plugin != null) {
                continue;
            }
            // A new plugin takes every value from the module properties, including priority and
            // thread pool size.
            plugin = new EzySimplePluginSetting();
            plugin.setName(pluginName);
            // The folder is the plugin folder's own name, matching the directory found under the
            // plugins subfolder of homePath.
            plugin.setFolder(pluginName);
            // The entry loader is resolved against the package name by getEntryLoader before it is
            // stored.
            plugin.setEntryLoader(getEntryLoader(moduleProperties));
            plugin.setConfigFile(moduleProperties.getConfigFile());
            plugin.setPackageName(moduleProperties.getPackageName());
            plugin.setPriority(moduleProperties.getPriority());
            EzySimplePluginSetting.EzySimpleListenEvents listenEvents =
                plugin.getListenEvents();
            for (String listenEvent : moduleProperties.getListenEvents()) {
                listenEvents.setEvent(listenEvent);
            }
            plugin.setThreadPoolSize(moduleProperties.getThreadPoolSize());
            // homePath is the socket home path, not the platform home path, the same value
            // postReadZoneSetting gives to plugins declared in zone XML.
            plugin.setHomePath(homePath);
            zoneSetting.getPlugins().setItem(plugin);
            logger.info("zone: {} added plugin: {}", zoneName, pluginName);
        }
    }

    /**
     * Merges one plugin's protocol XML into the server-wide protocol list. A protocol whose name
     * is already present, from the base settings, an earlier plugin or the first JSON pass, is
     * logged and dropped, so the first definition of a name wins.
     */
    private void registerProtocols(
        EzyXmlReader xmlReader,
        EzySimpleSettings settings,
        String pluginFolder,
        String protocolSettingFile,
        String zoneName,
        String pluginName
    ) {
        // A plugin without a protocol setting file contributes no protocols.
        if (EzyStrings.isBlank(protocolSettingFile)) {
            return;
        }
        // The file name is resolved inside the plugin folder; a missing file only logs a warning,
        // and the plugin is still registered by the caller.
        File file = Paths.get(pluginFolder, protocolSettingFile).toFile();
        if (!file.exists()) {
            logger.warn(
                "plugin: {} protocol setting file: {} not found",
                pluginName,
                file
            );
            return;
        }
        EzySimpleProtocolsSetting pluginProtocols = xmlReader.read(
            file,
            EzySimpleProtocolsSetting.class
        );
        EzySimpleProtocolsSetting protocols = settings.getProtocols();
        // Names already in the settings seed the set; add returns false for a name seen before,
        // which also drops a second protocol of the same name within this plugin's own file.
        Set<String> protocolNames = new HashSet<>();
        for (EzyProtocolSetting protocol : protocols.getProtocols()) {
            protocolNames.add(protocol.getName());
        }
        for (EzyProtocolSetting protocol : pluginProtocols.getProtocols()) {
            String protocolName = protocol.getName();
            if (!protocolNames.add(protocolName)) {
                logger.info(
                    "plugin: {} protocol: {} already exists, ignore it",
                    pluginName,
                    protocolName
                );
                continue;
            }
            // The cast relies on the XML reader producing EzySimpleProtocolSetting items, the
            // class the file was read into.
            EzySimpleProtocolSetting protocolSetting =
                (EzySimpleProtocolSetting) protocol;
            Map<String, String> properties = protocolSetting.getProperties();
            // Values written in the XML take precedence; only missing zoneName and pluginName
            // properties are filled, so a protocol file may point a protocol at a different zone
            // or plugin.
            if (!properties.containsKey(PROTOCOL_PROPERTY_ZONE_NAME)) {
                protocolSetting.setProperty(PROTOCOL_PROPERTY_ZONE_NAME, zoneName);
            }
            if (!properties.containsKey(PROTOCOL_PROPERTY_PLUGIN_NAME)) {
                protocolSetting.setProperty(PROTOCOL_PROPERTY_PLUGIN_NAME, pluginName);
            }
            protocols.setItem(protocolSetting);
            logger.info(
                "zone: {} plugin: {} added protocol: {}",
                zoneName,
                pluginName,
                protocolName
            );
        }
    }

    /**
     * Registers each active app folder into the zone named in its properties. Unlike plugins, apps
     * have no metadata exemption, are not sorted, and do not create a zone: the zone must come
     * from the base settings or from a plugin registered earlier.
     */
    private void registerApps(
        String platformHomePath,
        String homePath,
        EzySimpleSettings settings
    ) {
        Map<String, ModuleMetadata> appMetadataMap =
            moduleMetadataReader.readModuleMetadataMap(
                platformHomePath,
                ModuleType.SOCKET_APP
            );
        for (File appFolder : getAppFolders(homePath)) {
            String appName = appFolder.getName();
            ModuleMetadata moduleMetadata = appMetadataMap.get(appName);
            if (moduleMetadata == null || !moduleMetadata.isActive()) {
                continue;
            }
            ModuleProperties moduleProperties = modulePropertiesReader.read(appFolder);
            String zoneName = moduleProperties.getZoneName();
            // A missing zone only logs a warning and skips this app; the remaining apps are still
            // processed.
            EzySimpleZoneSetting zoneSetting = getZoneSetting(settings, zoneName);
            if (zoneSetting == null) {
                logger.warn("can not start: {} app due to zone: {} not found", appName, zoneName);
                continue;
            }

            // An app already declared in the zone, for example by the zone XML, is kept unchanged.
            EzySimpleAppSetting app = this.getAppSetting(zoneSetting, appName);
            if (app != null) {
                continue;
            }
            app = new EzySimpleAppSetting();
            app.setName(appName);
            app.setFolder(appName);
            app.setEntryLoader(getEntryLoader(moduleProperties));
            app.setConfigFile(moduleProperties.getConfigFile());
            app.setPackageName(moduleProperties.getPackageName());
            // Unlike plugins, apps take maxUsers from the properties and get no priority or listen
            // events.
            app.setMaxUsers(moduleProperties.getMaxUsers());
            app.setThreadPoolSize(moduleProperties.getThreadPoolSize());
            app.setHomePath(homePath);
            zoneSetting.getApplications().setItem(app);
            logger.info("zone: {} added app: {}", zoneName, appName);
        }
    }

    /**
     * Gives every zone that still has zero plugins a generated default plugin; zones with at least
     * one plugin are left alone.
     */
    private void addDefaultPluginToZonesIfAbsent(
        String homePath,
        EzySimpleSettings settings
    ) {
        for (String zoneName : settings.getZoneNames()) {
            EzySimpleZoneSetting zone = settings.getZoneByName(zoneName);
            EzySimplePluginsSetting plugins = zone.getPlugins();
            if (plugins.getSize() > 0) {
                continue;
            }
            // createPlugin runs once per empty zone, so each zone gets its own plugin object.
            EzySimplePluginSetting plugin = this.createPlugin(homePath);
            plugins.setItem(plugin);
            logger.info("zone: {} added plugin: default", zoneName);
        }
    }

    /**
     * Builds the default plugin with DefaultPluginEntryLoader from this package as its entry
     * loader, priority Integer.MAX_VALUE and USER_LOGIN as its only listen event; config file and
     * thread pool size keep the values EzySimplePluginSetting starts with.
     */
    private EzySimplePluginSetting createPlugin(String homePath) {
        EzySimplePluginSetting plugin = new EzySimplePluginSetting();
        plugin.setName("default");
        plugin.setFolder("default");
        plugin.setEntryLoader(DefaultPluginEntryLoader.class);
        plugin.setPackageName("org.mideto.ezyplatform.socket");
        plugin.setPriority(Integer.MAX_VALUE);
        EzySimplePluginSetting.EzySimpleListenEvents listenEvents =
            plugin.getListenEvents();
        listenEvents.setEvent("USER_LOGIN");
        plugin.setHomePath(homePath);
        return plugin;
    }

    /**
     * Returns a fully qualified entry loader class name when that class can be loaded, otherwise
     * the name as written. A name that already contains the package string is tried as is;
     * otherwise the package is prefixed, so package org.example.game with entryLoader
     * GameEntryLoader gives the candidate org.example.game.GameEntryLoader. A blank package or
     * null entry loader returns the entry loader unchanged, possibly null.
     */
    private String getEntryLoader(ModuleProperties moduleProperties) {
        String packageName = moduleProperties.getPackageName();
        String entryLoader = moduleProperties.getEntryLoader();
        if (EzyStrings.isNotBlank(packageName) && entryLoader != null) {
            String entryLoaderFullName =
                entryLoader.contains(packageName)
                ? entryLoader
                : packageName + "." + entryLoader;
            try {
                // Class.forName loads and initialises the class through this class's own class
                // loader, not the thread context loader used for XML; catching Throwable also
                // covers linkage and initialiser errors, after which the short name is kept.
                Class.forName(entryLoaderFullName);
                entryLoader = entryLoaderFullName;
            } catch (Throwable e) {
                logger.info(
                    "can not get entry loader of packageName: {}, entryLoader: {} due to: {} ({})",
                    packageName,
                    entryLoader,
                    e.getClass(),
                    e.getMessage()
                );
            }
        }
        return entryLoader;
    }

    /**
     * Treats any exception from getZoneByName as an absent zone and returns null, which
     * registerPlugins reads as a signal to create the zone and registerApps as a signal to skip
     * the app.
     */
    private EzySimpleZoneSetting getZoneSetting(
        EzySimpleSettings settings,
        String zoneName
    ) {
        try {
            return settings.getZoneByName(zoneName);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same exception-to-null lookup for a plugin in one zone; null means the plugin still has to
     * be built.
     */
    private EzySimplePluginSetting getPluginSetting(
        EzySimpleZoneSetting zoneSetting,
        String pluginName
    ) {
        try {
            return zoneSetting.getPluginByName(pluginName);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same exception-to-null lookup for an app in one zone; null means the app still has to be
     * built.
     */
    private EzySimpleAppSetting getAppSetting(
        EzySimpleZoneSetting zoneSetting,
        String appName
    ) {
        try {
            return zoneSetting.getAppByName(appName);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Module folders under the plugins subfolder of the socket home path, as listed by
     * FileSystemManager; their names are matched against the metadata map.
     */
    private List<File> getPluginFolders(String homePath) {
        return FileSystemManager.getModuleFolders(homePath, "plugins");
    }

    /**
     * Module folders under the apps subfolder of the socket home path, listed the same way as
     * plugins.
     */
    private List<File> getAppFolders(String homePath) {
        return FileSystemManager.getModuleFolders(homePath, "apps");
    }

    /**
     * JAXB-based reader for the ezyfoxserver setting classes, resolved through the thread context
     * class loader.
     */
    private EzyXmlReader newXmlReader() {
        return EzySimpleXmlMapper
            .builder()
            .classLoader(getClassLoader())
            .contextPath("com.tvd12.ezyfoxserver")
            .build();
    }

    private ClassLoader getClassLoader() {
        return Thread.currentThread().getContextClassLoader();
    }

    /**
     * Reads a zone from the plugin's zone setting file, resolved inside the plugin folder. When
     * the name is blank or the file does not exist, it returns a zone built in code instead of
     * failing.
     */
    private EzySimpleZoneSetting readZoneSetting(
        EzyXmlReader xmlReader,
        String pluginFolder,
        String zoneSettingFile
    ) {
        String settingFile = null;
        if (EzyStrings.isNotBlank(zoneSettingFile)) {
            settingFile = Paths.get(pluginFolder, zoneSettingFile).toString();
            File file = new File(settingFile);
            if (!file.exists()) {
                settingFile = null;
            }
        }
        if (settingFile == null) {
            EzySimpleZoneSetting zoneSetting = new EzySimpleZoneSetting();
            // Defaults for a plugin zone without a file: maxUsers 1000000, no guest login, 30
            // sessions per user, any user name accepted since the pattern .* matches every string,
            // and a 15 second idle time. postReadZoneSetting later runs init on this user
            // management setting.
            zoneSetting.setMaxUsers(1000000);
            EzySimpleUserManagementSetting userManagementSetting =
                zoneSetting.getUserManagement();
            userManagementSetting.setAllowGuestLogin(false);
            userManagementSetting.setMaxSessionPerUser(30);
            userManagementSetting.setUserNamePattern(".*");
            userManagementSetting.setUserMaxIdleTimeInSecond(15L);
            return zoneSetting;
        }
        return xmlReader.read(settingFile, EzySimpleZoneSetting.class);
    }

    /**
     * Finishing step for a newly read zone: pushes the socket home path into its plugins and apps
     * and initialises its user management. It is protected, so a subclass can override it;
     * registerPlugins runs it before setName and init on the zone.
     */
    protected void postReadZoneSetting(String homePath, EzyZoneSetting zoneSetting) {
        updatePluginsSetting(homePath, zoneSetting.getPlugins());
        updateAppsSetting(homePath, zoneSetting.getApplications());
        updateUserManagementSetting(zoneSetting.getUserManagement());
    }

    /**
     * The cast requires every app setting in the zone to implement EzyHomePathAware; another type
     * throws ClassCastException.
     */
    private void updateAppsSetting(String homePath, EzyAppsSetting apps) {
        for (EzyAppSetting app : apps.getApps()) {
            ((EzyHomePathAware) app).setHomePath(homePath);
        }
    }

    /**
     * The cast requires every plugin setting in the zone to implement EzyHomePathAware; another
     * type throws ClassCastException.
     */
    private void updatePluginsSetting(String homePath, EzyPluginsSetting plugins) {
        for (EzyPluginSetting plugin : plugins.getPlugins()) {
            ((EzyHomePathAware) plugin).setHomePath(homePath);
        }
    }

    /**
     * Requires the user management setting to implement EzyInitable; init runs after the values
     * from the zone XML or the code defaults are in place.
     */
    private void updateUserManagementSetting(EzyUserManagementSetting setting) {
        ((EzyInitable) setting).init();
    }

    /**
     * Applies the optional JSON file section by section. Any exception, whether from reading,
     * parsing or a section, is logged as a warning and stops the remaining sections, while
     * sections already applied keep their changes.
     */
    private void decorateSettingsProperties(
        String platformHomePath,
        EzySimpleSettings settings
    ) {
        Path file = Paths.get(platformHomePath, FILE_SETTINGS_SOCKET);
        logger.info("decorate settings with file: {}", file);
        if (!Files.exists(file)) {
            logger.info("not found json file: {}", file);
            return;
        }
        try {
            // The file is decoded as UTF-8; whitespace-only content is treated like an absent
            // file.
            String content = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            if (EzyStrings.isBlank(content)) {
                return;
            }
            // Jackson maps a JSON object to a Map of nested Maps, Lists, Strings, Numbers and
            // Booleans, the shapes the helper methods below accept; a top-level array fails the
            // conversion and is caught below, and the literal null yields null.
            @SuppressWarnings("unchecked")
            Map<String, Object> customSettings =
                new ObjectMapper().readValue(content, Map.class);
            if (customSettings == null) {
                return;
            }
            logger.info("decorate settings with keys: {}", customSettings.keySet());
            decorateServerSettingsProperties(settings, customSettings);
            decorateStreamingSettingsProperties(settings, customSettings);
            decorateHttpSettingsProperties(settings, customSettings);
            decorateSocketSettingsProperties(settings, customSettings);
            decorateUdpSettingsProperties(settings, customSettings);
            decorateAdministratorsSettingsProperties(settings, customSettings);
            decorateLoggerSettingsProperties(settings, customSettings);
            decorateWebSocketSettingsProperties(settings, customSettings);
            decorateProtocolsSettingsProperties(settings, customSettings);
            // Thread pool sizes are applied to the settings' own thread pool object, passed in
            // directly.
            decorateThreadPoolSizeProperties(settings.getThreadPoolSize(), customSettings);
            decorateSessionManagementSettingsProperties(settings, customSettings);
            decorateEventControllersSettingsProperties(settings, customSettings);
            decorateZonesSettingsProperties(settings, customSettings);
        } catch (Exception e) {
            logger.warn("read custom socket settings failed: {}", file, e);
        }
    }

    /**
     * Top-level values debug, nodeName and maxSessions, the last two also under hyphenated
     * aliases; absent or unparsable values keep the current setting.
     */
    private void decorateServerSettingsProperties(
        EzySimpleSettings settings,
        Map<String, Object> properties
    ) {
        Boolean debug = getBooleanValue(properties, "debug");
        if (debug != null) {
            settings.setDebug(debug);
        }
        String nodeName = getStringValue(properties, "nodeName", "node-name");
        if (nodeName != null) {
            settings.setNodeName(nodeName);
        }
        Integer maxSessions = getIntegerValue(properties, "maxSessions", "max-sessions");
        if (maxSessions != null) {
            settings.setMaxSessions(maxSessions);
        }
    }

    /**
     * Overrides existing zones only; entries without a name or naming an unknown zone are skipped,
     * so the JSON cannot create a zone. zones may be a list, a single zone object or an object
     * holding zone, so zones: {zone: [{name: z, maxUsers: 50}]} sets maxUsers of zone z to 50.
     */
    private void decorateZonesSettingsProperties(
        EzySimpleSettings settings,
        Map<String, Object> properties
    ) {
        Object zonesValue = getPropertyValue(properties, "zones");
        List<Map<String, Object>> zoneMaps = toMapList(zonesValue, "zone");
        logger.info("decorate zones settings with data: {}", zonesValue);
        if (zoneMaps.isEmpty()) {
            return;
        }
        for (Map<String, Object> zoneMap : zoneMaps) {
            logger.info("decorate zone settings with data: {}", zoneMap);
            String zoneName = getStringValue(zoneMap, "name");
            if (zoneName == null) {
                continue;
            }

            // getZoneIfExists checks the zone names first, so an unknown name is a plain null
            // rather than an exception.
            EzySimpleZoneSetting zoneSetting = getZoneIfExists(settings, zoneName);
            if (zoneSetting == null) {
                continue;
            }

            String configFile = getStringValue(zoneMap, "configFile", "config-file");
            if (configFile != null) {
                zoneSetting.setConfigFile(configFile);
            }
            Integer maxUsers = getIntegerValue(zoneMap, "maxUsers", "max-users");
            if (maxUsers != null) {
                zoneSetting.setMaxUsers(maxUsers);
            }
            // Zone streaming only changes when the nested streaming object has an enable value.
            Map<String, Object> streaming = getMapValue(zoneMap, "streaming");
            if (streaming != null) {
                Boolean streamingEnable = getBooleanValue(streaming, "enable");
                if (streamingEnable != null) {
                    zoneSetting.getStreaming().setEnable(streamingEnable);
                }
            }
            Map<String, Object> userManagement =
                getMapValue(zoneMap, "userManagement", "user-management");
            if (userManagement != null) {
                decorateUserManagementSetting(
                    zoneSetting.getUserManagement(),
                    userManagement
                );
            }
            // decorateZonePlugins looks up plugins again inside this object, so entries are
            // applied only from zone.plugins.plugins, which may be a list, a single object or an
            // object holding plugin; a list placed directly under zone.plugins is not a Map and is
            // passed over here.
            Map<String, Object> plugins = getMapValue(zoneMap, "plugins");
            if (plugins != null) {
                decorateZonePlugins(zoneSetting.getPlugins(), plugins);
            }
            // Same nesting as plugins: entries are read from zone.applications.applications, as a
            // list, a single object or an object holding application.
            Map<String, Object> applications = getMapValue(zoneMap, "applications");
            if (applications != null) {
                decorateZoneApplications(zoneSetting.getApplications(), applications);
            }
            // Zone-level eventControllers are read from the zone entry itself and, when any valid
            // one is given, replace the zone's whole controller set.
            decorateZoneEventControllers(zoneSetting, zoneMap);
        }
    }

    /**
     * Server-wide streaming switch; only the enable flag is read.
     */
    private void decorateStreamingSettingsProperties(
        EzySimpleSettings settings,
        Map<String, Object> properties
    ) {
        Map<String, Object> streaming = getMapValue(properties, "streaming");
        logger.info("decorate streaming settings with data: {}", streaming);
        if (streaming == null) {
            return;
        }
        Boolean enable = getBooleanValue(streaming, "enable");
        if (enable != null) {
            settings.getStreaming().setEnable(enable);
        }
    }

    /**
     * HTTP port, active flag and max threads; each changes only when its value is present and of
     * an accepted type.
     */
    private void decorateHttpSettingsProperties(
        EzySimpleSettings settings,
        Map<String, Object> properties
    ) {
        Map<String, Object> http = getMapValue(properties, "http");
        logger.info("decorate http settings with data: {}", http);
        if (http == null) {
            return;
        }
        EzySimpleHttpSetting httpSetting = settings.getHttp();
        Integer port = getIntegerValue(http, "port");
        if (port != null) {
            httpSetting.setPort(port);
        }
        Boolean active = getBooleanValue(http, "active");
        if (active != null) {
            httpSetting.setActive(active);
        }
        Integer maxThreads = getIntegerValue(http, "maxThreads", "max-threads");
        if (maxThreads != null) {
            httpSetting.setMaxThreads(maxThreads);
        }
    }

    /**
     * Overrides TCP socket fields one by one; missing keys leave the current values.
     */
    private void decorateSocketSettingsProperties(
        EzySimpleSettings settings,
        Map<String, Object> properties
    ) {
        Map<String, Object> socket = getMapValue(properties, "socket");
        logger.info("decorate socket settings with data: {}", socket);
        if (socket == null) {
            return;
        }
        EzySimpleSocketSetting socketSetting = settings.getSocket();
        Integer port = getIntegerValue(socket, "port");
        if (port != null) {
            socketSetting.setPort(port);
        }
        String address = getStringValue(socket, "address");
        if (address != null) {
            socketSetting.setAddress(address);
        }
        Boolean active = getBooleanValue(socket, "active");
        if (active != null) {
            socketSetting.setActive(active);
        }
        Boolean sslActive = getBooleanValue(socket, "sslActive", "ssl-active");
        if (sslActive != null) {
            socketSetting.setSslActive(sslActive);
        }
        String codecCreator = getStringValue(socket, "codecCreator", "codec-creator");
        if (codecCreator != null) {
            socketSetting.setCodecCreator(codecCreator);
        }
        // SslType.valueOf needs the exact constant name, case included; an unknown name logs a
        // warning and keeps the current type.
        String sslType = getStringValue(socket, "sslType", "ssl-type");
        if (sslType != null) {
            try {
                socketSetting.setSslType(SslType.valueOf(sslType));
            } catch (Exception e) {
                logger.warn("invalid sslType: {}", sslType);
            }
        }
        Integer sslHandshakeTimeout =
            getIntegerValue(socket, "sslHandshakeTimeout", "ssl-handshake-timeout");
        if (sslHandshakeTimeout != null) {
            socketSetting.setSslHandshakeTimeout(sslHandshakeTimeout);
        }
        Integer maxRequestSize =
            getIntegerValue(socket, "maxRequestSize", "max-request-size");
        if (maxRequestSize != null) {
            socketSetting.setMaxRequestSize(maxRequestSize);
        }
        Boolean tcpNoDelay = getBooleanValue(socket, "tcpNoDelay", "tcp-no-delay");
        if (tcpNoDelay != null) {
            socketSetting.setTcpNoDelay(tcpNoDelay);
        }
        Integer writerThreadPoolSize =
            getIntegerValue(socket, "writerThreadPoolSize", "writer-thread-pool-size");
        if (writerThreadPoolSize != null) {
            socketSetting.setWriterThreadPoolSize(writerThreadPoolSize);
        }
    }

    /**
     * Overrides UDP fields one by one with the same present-only rule as the socket section.
     */
    private void decorateUdpSettingsProperties(
        EzySimpleSettings settings,
        Map<String, Object> properties
    ) {
        Map<String, Object> udp = getMapValue(properties, "udp");
        logger.info("decorate udp settings with data: {}", udp);
        if (udp == null) {
            return;
        }
        EzySimpleUdpSetting udpSetting = settings.getUdp();
        Integer port = getIntegerValue(udp, "port");
        if (port != null) {
            udpSetting.setPort(port);
        }
        String address = getStringValue(udp, "address");
        if (address != null) {
            udpSetting.setAddress(address);
        }
        Boolean active = getBooleanValue(udp, "active");
        if (active != null) {
            udpSetting.setActive(active);
        }
        Integer maxRequestSize =
            getIntegerValue(udp, "maxRequestSize", "max-request-size");
        if (maxRequestSize != null) {
            udpSetting.setMaxRequestSize(maxRequestSize);
        }
        Integer channelPoolSize =
            getIntegerValue(udp, "channelPoolSize", "channel-pool-size");
        if (channelPoolSize != null) {
            udpSetting.setChannelPoolSize(channelPoolSize);
        }
        Integer handlerThreadPoolSize =
            getIntegerValue(
                udp,
                "handlerThreadPoolSize",
                "handler-thread-pool-size"
            );
        if (handlerThreadPoolSize != null) {
            udpSetting.setHandlerThreadPoolSize(handlerThreadPoolSize);
        }
    }

    /**
     * Accepts the section under websocket, web-socket or webSocket, the first Map found wins.
     * Because this runs after setProperties, an sslActive here overrides the flag from
     * config.properties.
     */
    private void decorateWebSocketSettingsProperties(
        EzySimpleSettings settings,
        Map<String, Object> properties
    ) {
        Map<String, Object> webSocket =
            getMapValue(properties, "websocket", "web-socket", "webSocket");
        logger.info("decorate websocket settings with data: {}", webSocket);
        if (webSocket == null) {
            return;
        }
        EzySimpleWebSocketSetting webSocketSetting = settings.getWebsocket();
        Integer port = getIntegerValue(webSocket, "port");
        if (port != null) {
            webSocketSetting.setPort(port);
        }
        String address = getStringValue(webSocket, "address");
        if (address != null) {
            webSocketSetting.setAddress(address);
        }
        Boolean active = getBooleanValue(webSocket, "active");
        if (active != null) {
            webSocketSetting.setActive(active);
        }
        Integer sslPort = getIntegerValue(webSocket, "sslPort", "ssl-port");
        if (sslPort != null) {
            webSocketSetting.setSslPort(sslPort);
        }
        Boolean sslActive = getBooleanValue(webSocket, "sslActive", "ssl-active");
        if (sslActive != null) {
            webSocketSetting.setSslActive(sslActive);
        }
        Integer maxFrameSize = getIntegerValue(webSocket, "maxFrameSize", "max-frame-size");
        if (maxFrameSize != null) {
            webSocketSetting.setMaxFrameSize(maxFrameSize);
        }
        Integer writerThreadPoolSize = getIntegerValue(
            webSocket,
            "writerThreadPoolSize",
            "writer-thread-pool-size"
        );
        if (writerThreadPoolSize != null) {
            webSocketSetting.setWriterThreadPoolSize(writerThreadPoolSize);
        }
        Integer minHandlerThreadPoolSize = getIntegerValue(
            webSocket,
            "minHandlerThreadPoolSize",
            "min-handler-thread-pool-size"
        );
        if (minHandlerThreadPoolSize != null) {
            webSocketSetting.setMinHandlerThreadPoolSize(minHandlerThreadPoolSize);
        }
        Integer maxHandlerThreadPoolSize = getIntegerValue(
            webSocket,
            "maxHandlerThreadPoolSize",
            "max-handler-thread-pool-size"
        );
        if (maxHandlerThreadPoolSize != null) {
            webSocketSetting.setMaxHandlerThreadPoolSize(maxHandlerThreadPoolSize);
        }
        String codecCreator = getStringValue(webSocket, "codecCreator", "codec-creator");
        if (codecCreator != null) {
            webSocketSetting.setCodecCreator(codecCreator);
        }
        Boolean managementEnable =
            getBooleanValue(webSocket, "managementEnable", "management-enable");
        if (managementEnable != null) {
            webSocketSetting.setManagementEnable(managementEnable);
        }
        // The nested SSL config only changes the file, loader and context factory builder names,
        // each when present.
        Map<String, Object> sslConfig = getMapValue(webSocket, "sslConfig", "ssl-config");
        logger.info("decorate ssl settings with data: {}", sslConfig);
        if (sslConfig != null) {
            decorateSslConfigProperties(webSocketSetting.getSslConfig(), sslConfig);
        }
    }

    /**
     * protocols may be a list of protocol objects, or an object carrying writerThreadPoolSize plus
     * a nested protocol or protocols value. Named entries update the matching protocol or create
     * and add a new one, so unlike zones this section can add protocols. For protocols:
     * {writerThreadPoolSize: 8} the pool size is set, and the object itself then becomes the
     * single entry, which has no name and is skipped.
     */
    private void decorateProtocolsSettingsProperties(
        EzySimpleSettings settings,
        Map<String, Object> properties
    ) {
        Object protocolsValue = getPropertyValue(properties, "protocols");
        logger.info("decorate protocols settings with data: {}", protocolsValue);
        if (protocolsValue == null) {
            return;
        }
        EzySimpleProtocolsSetting protocolsSetting = settings.getProtocols();
        if (protocolsValue instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> protocolsMap = (Map<String, Object>) protocolsValue;
            setIntValue(
                protocolsSetting::setWriterThreadPoolSize,
                protocolsMap,
                "writerThreadPoolSize",
                "writer-thread-pool-size"
            );
        }
        // toMapList unwraps protocol first, then protocols; an object with neither is taken as one
        // protocol entry.
        List<Map<String, Object>> protocolMaps =
            toMapList(protocolsValue, "protocol", "protocols");
        for (Map<String, Object> protocolMap : protocolMaps) {
            String name = getStringValue(protocolMap, "name");
            if (name == null) {
                continue;
            }
            EzySimpleProtocolSetting protocolSetting =
                getProtocolIfExists(protocolsSetting, name);
            // A new protocol starts from the EzySimpleProtocolSetting defaults and gets only the
            // fields given in this entry.
            if (protocolSetting == null) {
                protocolSetting = new EzySimpleProtocolSetting();
                protocolSetting.setName(name);
                protocolsSetting.setItem(protocolSetting);
            }
            decorateProtocolSetting(protocolSetting, protocolMap);
        }
    }

    /**
     * Applies one protocol entry's fields; the nested properties object is merged key by key with
     * values stringified, so port: 9000 inside properties is stored as the text 9000, and null
     * values are skipped.
     */
    private void decorateProtocolSetting(
        EzySimpleProtocolSetting protocolSetting,
        Map<String, Object> properties
    ) {
        Boolean active = getBooleanValue(properties, "active");
        if (active != null) {
            protocolSetting.setActive(active);
        }
        String address = getStringValue(properties, "address");
        if (address != null) {
            protocolSetting.setAddress(address);
        }
        setIntValue(protocolSetting::setPort, properties, "port");
        Boolean sslActive = getBooleanValue(properties, "sslActive", "ssl-active");
        if (sslActive != null) {
            protocolSetting.setSslActive(sslActive);
        }
        setIntValue(
            protocolSetting::setMaxRequestSize,
            properties,
            "maxRequestSize",
            "max-request-size"
        );
        String serverCreator = getStringValue(properties, "serverCreator", "server-creator");
        if (serverCreator != null) {
            protocolSetting.setServerCreator(serverCreator);
        }
        String configFile = getStringValue(properties, "configFile", "config-file");
        if (configFile != null) {
            protocolSetting.setConfigFile(configFile);
        }
        Map<String, Object> protocolProperties = getMapValue(properties, "properties");
        if (protocolProperties != null) {
            for (Map.Entry<String, Object> entry : protocolProperties.entrySet()) {
                if (entry.getValue() != null) {
                    protocolSetting.setProperty(entry.getKey(), entry.getValue().toString());
                }
            }
        }
    }

    /**
     * Linear scan by exact, case-sensitive name; the cast relies on the settings holding
     * EzySimpleProtocolSetting items.
     */
    private EzySimpleProtocolSetting getProtocolIfExists(
        EzySimpleProtocolsSetting protocolsSetting,
        String name
    ) {
        for (EzyProtocolSetting protocol : protocolsSetting.getProtocols()) {
            if (name.equals(protocol.getName())) {
                return (EzySimpleProtocolSetting) protocol;
            }
        }
        return null;
    }

    private void decorateSslConfigProperties(
        EzySimpleSslConfigSetting sslConfigSetting,
        Map<String, Object> properties
    ) {
        String file = getStringValue(properties, "file");
        if (file != null) {
            sslConfigSetting.setFile(file);
        }
        String loader = getStringValue(properties, "loader");
        if (loader != null) {
            sslConfigSetting.setLoader(loader);
        }
        String contextFactoryBuilder = getStringValue(
            properties,
            "contextFactoryBuilder",
            "context-factory-builder"
        );
        if (contextFactoryBuilder != null) {
            sslConfigSetting.setContextFactoryBuilder(contextFactoryBuilder);
        }
    }

    /**
     * Replaces the whole administrators setting with the admins listed in the JSON, but only if at
     * least one entry has both username and password; otherwise the current admins stay. Entries
     * may come as a list, a single object or an object holding administrator. The log line records
     * only presence, so credentials are not written to the log.
     */
    private void decorateAdministratorsSettingsProperties(
        EzySimpleSettings settings,
        Map<String, Object> properties
    ) {
        Object administrators = getPropertyValue(properties, "administrators");
        logger.info("decorate administrators settings, present: {}", administrators != null);
        List<Map<String, Object>> adminMaps = toMapList(administrators, "administrator");
        if (adminMaps.isEmpty()) {
            return;
        }
        EzySimpleAdminsSetting adminsSetting = new EzySimpleAdminsSetting();
        for (Map<String, Object> admin : adminMaps) {
            String username = getStringValue(admin, "username");
            if (username == null) {
                continue;
            }
            String password = getStringValue(admin, "password");
            if (password == null) {
                continue;
            }
            EzySimpleAdminSetting simpleAdmin = new EzySimpleAdminSetting();
            simpleAdmin.setUsername(username);
            simpleAdmin.setPassword(password);
            // The access token is optional; an admin without one is still added.
            String accessToken = getStringValue(admin, "accessToken", "access-token");
            if (accessToken != null) {
                simpleAdmin.setAccessToken(accessToken);
            }
            adminsSetting.setItem(simpleAdmin);
        }
        if (!adminsSetting.getAdmins().isEmpty()) {
            settings.setAdmins(adminsSetting);
        }
    }

    /**
     * Session timeouts are given in seconds and also stored in milliseconds, so 30 becomes 30000;
     * the product is an int, exact up to 2147483 seconds.
     */
    private void decorateSessionManagementSettingsProperties(
        EzySimpleSettings settings,
        Map<String, Object> properties
    ) {
        Map<String, Object> sessionManagement = getMapValue(properties, "sessionManagement", "session-management");
        logger.info("decorate session management settings with data: {}", sessionManagement);
        if (sessionManagement == null) {
            return;
        }
        EzySimpleSessionManagementSetting sessionSetting =
            settings.getSessionManagement();
        Integer maxIdle = getIntegerValue(
            sessionManagement,
            "sessionMaxIdleTimeInSecond",
            "session-max-idle-time-in-second"
        );
        if (maxIdle != null) {
            sessionSetting.setSessionMaxIdleTimeInSecond(maxIdle);
            sessionSetting.setSessionMaxIdleTime(maxIdle * 1000);
        }
        Integer maxWaiting = getIntegerValue(
            sessionManagement,
            "sessionMaxWaitingTimeInSecond",
            "session-max-waiting-time-in-second"
        );
        if (maxWaiting != null) {
            sessionSetting.setSessionMaxWaitingTimeInSecond(maxWaiting);
            sessionSetting.setSessionMaxWaitingTime(maxWaiting * 1000);
        }
        // The request rate limit is a nested object with value and action; each part is applied
        // independently.
        Map<String, Object> maxRequests = getMapValue(
            sessionManagement,
            "sessionMaxRequestPerSecond",
            "session-max-request-per-second"
        );
        if (maxRequests != null) {
            Integer value = getIntegerValue(maxRequests, "value");
            if (value != null) {
                sessionSetting.getSessionMaxRequestPerSecond().setValue(value);
            }
            String action = getStringValue(maxRequests, "action");
            if (action != null) {
                // EzyMaxRequestPerSecondAction.valueOf requires the exact constant name; an
                // unknown name logs a warning and keeps the current action.
                try {
                    sessionSetting
                        .getSessionMaxRequestPerSecond()
                        .setAction(EzyMaxRequestPerSecondAction.valueOf(action));
                } catch (Exception e) {
                    logger.warn("invalid session max request action: {}", action);
                }
            }
        }
    }

    /**
     * Each named pool size is applied only when present and parsed as an integer, leaving the
     * others untouched.
     */
    private void decorateThreadPoolSizeProperties(
        EzySimpleThreadPoolSizeSetting threadPoolSizeSetting,
        Map<String, Object> properties
    ) {
        Map<String, Object> threadPoolSize = getMapValue(properties, "threadPoolSize", "thread-pool-size");
        logger.info("decorate thread pool size settings with data: {}", threadPoolSize);
        if (threadPoolSize == null) {
            return;
        }
        setIntValue(
            threadPoolSizeSetting::setStatistics,
            threadPoolSize,
            "statistics"
        );
        setIntValue(
            threadPoolSizeSetting::setStreamHandler,
            threadPoolSize,
            "streamHandler",
            "stream-handler"
        );
        setIntValue(
            threadPoolSizeSetting::setSocketDataReceiver,
            threadPoolSize,
            "socketDataReceiver",
            "socket-data-receiver"
        );
        setIntValue(
            threadPoolSizeSetting::setSystemRequestHandler,
            threadPoolSize,
            "systemRequestHandler",
            "system-request-handler"
        );
        setIntValue(
            threadPoolSizeSetting::setExtensionRequestHandler,
            threadPoolSize,
            "extensionRequestHandler",
            "extension-request-handler"
        );
        setIntValue(
            threadPoolSizeSetting::setSocketDisconnectionHandler,
            threadPoolSize,
            "socketDisconnectionHandler",
            "socket-disconnection-handler"
        );
        setIntValue(
            threadPoolSizeSetting::setSocketUserRemovalHandler,
            threadPoolSize,
            "socketUserRemovalHandler",
            "socket-user-removal-handler"
        );
    }

    /**
     * Applies user management overrides for one zone; the idle time is stored in seconds and
     * milliseconds, so 15 gives 15000, exact up to 2147483 seconds since the product is an int.
     */
    private void decorateUserManagementSetting(
        EzySimpleUserManagementSetting setting,
        Map<String, Object> properties
    ) {
        Integer idleTime = getIntegerValue(
            properties,
            "userMaxIdleTimeInSecond",
            "user-max-idle-time-in-second"
        );
        if (idleTime != null) {
            setting.setUserMaxIdleTimeInSecond(idleTime);
            setting.setUserMaxIdleTime(idleTime * 1000);
        }
        Integer maxSessionPerUser = getIntegerValue(
            properties,
            "maxSessionPerUser",
            "max-session-per-user"
        );
        if (maxSessionPerUser != null) {
            setting.setMaxSessionPerUser(maxSessionPerUser);
        }
        Boolean allowGuestLogin = getBooleanValue(properties, "allowGuestLogin", "allow-guest-login");
        if (allowGuestLogin != null) {
            setting.setAllowGuestLogin(allowGuestLogin);
        }
        Boolean allowChangeSession = getBooleanValue(
            properties,
            "allowChangeSession",
            "allow-change-session"
        );
        if (allowChangeSession != null) {
            setting.setAllowChangeSession(allowChangeSession);
        }
        String guestNamePrefix =
            getStringValue(properties, "guestNamePrefix", "guest-name-prefix");
        if (guestNamePrefix != null) {
            setting.setGuestNamePrefix(guestNamePrefix);
        }
        String userNamePattern =
            getStringValue(properties, "userNamePattern", "user-name-pattern");
        if (userNamePattern != null) {
            setting.setUserNamePattern(userNamePattern);
        }
    }

    /**
     * Checks membership first, so an unknown zone gives null without an exception; the catch
     * covers a failure inside the lookup and also returns null.
     */
    private EzySimpleZoneSetting getZoneIfExists(
        EzySimpleSettings settings,
        String zoneName
    ) {
        try {
            return settings.getZoneNames().contains(zoneName)
                ? settings.getZoneByName(zoneName)
                : null;
        } catch (Exception e) {
            logger.info("zone: {} not found to decorate", zoneName);
            return null;
        }
    }

    /**
     * Replaces the server-wide event controllers with the listed ones when at least one entry has
     * both eventType and controller. eventControllers may be a list, one object or an object
     * holding event-controller. Names are stored as strings without checking here that the event
     * type or class exists.
     */
    private void decorateEventControllersSettingsProperties(
        EzySimpleSettings settings,
        Map<String, Object> properties
    ) {
        Object controllersObj = getPropertyValue(properties, "eventControllers", "event-controllers");
        logger.info("decorate event controllers settings with data: {}", controllersObj);
        if (controllersObj == null) {
            return;
        }
        List<Map<String, Object>> controllers = toMapList(controllersObj, "event-controller");
        if (controllers.isEmpty()) {
            return;
        }
        EzySimpleEventControllersSetting controllersSetting =
            new EzySimpleEventControllersSetting();
        for (Map<String, Object> controller : controllers) {
            String eventType =
                getStringValue(controller, "eventType", "event-type");
            String controllerClass = getStringValue(controller, "controller");
            if (eventType == null || controllerClass == null) {
                continue;
            }
            EzySimpleEventControllerSetting controllerSetting =
                new EzySimpleEventControllerSetting();
            controllerSetting.setEventType(eventType);
            controllerSetting.setController(controllerClass);
            controllersSetting.setItem(controllerSetting);
        }
        if (!controllersSetting.getEventControllers().isEmpty()) {
            settings.setEventControllers(controllersSetting);
        }
    }

    /**
     * Zone counterpart of the method above, read from the zone entry; a valid list replaces the
     * zone's controller set, while an empty or fully skipped one leaves it as it was.
     */
    private void decorateZoneEventControllers(
        EzySimpleZoneSetting zoneSetting,
        Map<String, Object> properties
    ) {
        Object controllersObj = getPropertyValue(properties, "eventControllers", "event-controllers");
        logger.info("decorate zone event controllers settings with data: {}", controllersObj);
        if (controllersObj == null) {
            return;
        }
        List<Map<String, Object>> controllers = toMapList(controllersObj, "event-controller");
        if (controllers.isEmpty()) {
            return;
        }
        EzySimpleEventControllersSetting controllersSetting =
            new EzySimpleEventControllersSetting();
        for (Map<String, Object> controller : controllers) {
            String eventType = getStringValue(controller, "eventType", "event-type");
            String controllerClass = getStringValue(controller, "controller");
            if (eventType == null || controllerClass == null) {
                continue;
            }
            EzySimpleEventControllerSetting controllerSetting =
                new EzySimpleEventControllerSetting();
            controllerSetting.setEventType(eventType);
            controllerSetting.setController(controllerClass);
            controllersSetting.setItem(controllerSetting);
        }
        if (!controllersSetting.getEventControllers().isEmpty()) {
            zoneSetting.setEventControllers(controllersSetting);
        }
    }

    /**
     * Updates only plugins that already exist in the zone; unnamed or unknown entries are skipped,
     * so the JSON cannot add a plugin.
     */
    private void decorateZonePlugins(
        EzySimplePluginsSetting pluginsSetting,
        Map<String, Object> properties
    ) {
        Object plugins = getPropertyValue(properties, "plugins");
        List<Map<String, Object>> pluginMaps = toMapList(plugins, "plugin");
        if (pluginMaps.isEmpty()) {
            return;
        }
        for (Map<String, Object> plugin : pluginMaps) {
            logger.info("decorate plugin settings with data: {}", plugin);
            String pluginName = getStringValue(plugin, "name");
            if (pluginName == null) {
                continue;
            }
            EzySimplePluginSetting pluginSetting =
                getPluginIfExists(pluginsSetting, pluginName);
            if (pluginSetting == null) {
                continue;
            }
            applyPluginFields(pluginSetting, plugin);
        }
    }

    /**
     * Updates only apps that already exist in the zone; unnamed or unknown entries are skipped, so
     * the JSON cannot add an app.
     */
    private void decorateZoneApplications(
        EzySimpleAppsSetting appsSetting,
        Map<String, Object> properties
    ) {
        Object applications = getPropertyValue(properties, "applications");
        List<Map<String, Object>> appMaps = toMapList(applications, "application");
        if (appMaps.isEmpty()) {
            return;
        }
        for (Map<String, Object> app : appMaps) {
            logger.info("decorate app settings with data: {}", app);
            String appName = getStringValue(app, "name");
            if (appName == null) {
                continue;
            }
            EzySimpleAppSetting appSetting =
                getAppIfExists(appsSetting, appName);
            if (appSetting == null) {
                continue;
            }
            applyAppFields(appSetting, app);
        }
    }

    /**
     * Overwrites the plugin fields given in the entry. listenEvents may be a list, a single name
     * or an object holding event.
     */
    private void applyPluginFields(
        EzySimplePluginSetting pluginSetting,
        Map<String, Object> properties
    ) {
        setIntValue(pluginSetting::setPriority, properties, "priority");
        setIntValue(pluginSetting::setThreadPoolSize, properties, "threadPoolSize", "thread-pool-size");
        String entryLoader = getStringValue(properties, "entryLoader", "entry-loader");
        if (entryLoader != null) {
            pluginSetting.setEntryLoader(entryLoader);
        }
        String folder = getStringValue(properties, "folder");
        if (folder != null) {
            pluginSetting.setFolder(folder);
        }
        String packageName = getStringValue(properties, "packageName", "package-name");
        if (packageName != null) {
            pluginSetting.setPackageName(packageName);
        }
        String configFile = getStringValue(properties, "configFile", "config-file");
        if (configFile != null) {
            pluginSetting.setConfigFile(configFile);
        }
        List<String> listenEvents = toStringList(
            getPropertyValue(properties, "listenEvents", "listen-events"),
            "event"
        );
        // A non-empty list replaces the current events; names whose setEvent call throws are
        // logged and dropped, so a list of only such names leaves the plugin with no listen
        // events.
        if (!listenEvents.isEmpty()) {
            pluginSetting.getListenEvents().getEvents().clear();
            for (String listenEvent : listenEvents) {
                try {
                    pluginSetting.getListenEvents().setEvent(listenEvent);
                } catch (Exception e) {
                    logger.warn("invalid listen event: {}", listenEvent);
                }
            }
        }
    }

    /**
     * Overwrites the app fields given in the entry; apps have no priority or listen events here.
     */
    private void applyAppFields(
        EzySimpleAppSetting appSetting,
        Map<String, Object> properties
    ) {
        setIntValue(appSetting::setMaxUsers, properties, "maxUsers", "max-users");
        setIntValue(appSetting::setThreadPoolSize, properties, "threadPoolSize", "thread-pool-size");
        String entryLoader = getStringValue(properties, "entryLoader", "entry-loader");
        if (entryLoader != null) {
            appSetting.setEntryLoader(entryLoader);
        }
        String folder = getStringValue(properties, "folder");
        if (folder != null) {
            appSetting.setFolder(folder);
        }
        String packageName = getStringValue(properties, "packageName", "package-name");
        if (packageName != null) {
            appSetting.setPackageName(packageName);
        }
        String configFile = getStringValue(properties, "configFile", "config-file");
        if (configFile != null) {
            appSetting.setConfigFile(configFile);
        }
    }

    /**
     * Exception-to-null plugin lookup used by the JSON pass, logging each miss.
     */
    private EzySimplePluginSetting getPluginIfExists(
        EzySimplePluginsSetting pluginsSetting,
        String pluginName
    ) {
        try {
            return pluginsSetting.getPluginByName(pluginName);
        } catch (Exception e) {
            logger.info("plugin: {} not found to decorate", pluginName);
            return null;
        }
    }

    /**
     * Exception-to-null app lookup used by the JSON pass, logging each miss.
     */
    private EzySimpleAppSetting getAppIfExists(
        EzySimpleAppsSetting appsSetting,
        String appName
    ) {
        try {
            return appsSetting.getAppByName(appName);
        } catch (Exception e) {
            logger.info("app: {} not found to decorate", appName);
            return null;
        }
    }

    /**
     * Only the ignored commands list is read, as a list, a single name or an object holding
     * command. A non-empty list clears the current set and fills it with the names
     * EzyCommand.valueOf accepts; invalid names are dropped silently, so a list of only invalid
     * names leaves no command ignored.
     */
    private void decorateLoggerSettingsProperties(
        EzySimpleSettings settings,
        Map<String, Object> properties
    ) {
        Map<String, Object> valueMap = getMapValue(properties, "logger");
        logger.info("decorate logger settings with data: {}", valueMap);
        if (valueMap == null) {
            return;
        }
        Object ignoredCommands = getPropertyValue(valueMap, "ignoredCommands", "ignored-commands");
        List<String> commands = toStringList(ignoredCommands, "command");
        if (commands.isEmpty()) {
            return;
        }
        EzySimpleLoggerSetting loggerSetting = settings.getLogger();
        EzySimpleLoggerSetting.EzySimpleIgnoredCommandsSetting ignored =
            loggerSetting.getIgnoredCommands();
        Set<EzyConstant> commandSet = ignored.getCommands();
        commandSet.clear();
        for (String command : commands) {
            try {
                commandSet.add(EzyCommand.valueOf(command));
            } catch (Exception e) {
                // ignore invalid command
            }
        }
    }

    /**
     * Returns the value of the first alias whose value is non-null; alias order sets precedence,
     * so {maxSessions: 10, max-sessions: 20} yields 10. A key mapped to JSON null counts as
     * missing.
     */
    private Object getPropertyValue(Map<String, Object> properties, String... keys) {
        for (String key : keys) {
            Object value = properties.get(key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * Returns the first alias whose value is a Map; a non-map value under an earlier alias is
     * passed over, not returned.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> getMapValue(
        Map<String, Object> properties,
        String... keys
    ) {
        for (String key : keys) {
            Object value = properties.get(key);
            if (value instanceof Map) {
                return (Map<String, Object>) value;
            }
        }
        return null;
    }

    /**
     * Normalises a section into a list of objects. A Map is first unwrapped through the first
     * child key with a non-null value, one level only. A List keeps its Map items and drops the
     * rest; a remaining Map becomes a one-item list; anything else, null included, gives an empty
     * list. For {protocol: [{name: a}, 3]} with child key protocol the result is [{name: a}].
     */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> toMapList(Object value, String... childKeys) {
        Object target = value;
        if (target instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) target;
            for (String childKey : childKeys) {
                Object nested = map.get(childKey);
                if (nested != null) {
                    target = nested;
                    break;
                }
            }
        }
        if (target instanceof List) {
            List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
            for (Object item : (List<Object>) target) {
                if (item instanceof Map) {
                    result.add((Map<String, Object>) item);
                }
            }
            return result;
        }
        // This branch also covers a Map that had none of the child keys, which is then taken as
        // the single entry itself.
        if (target instanceof Map) {
            return Collections.singletonList((Map<String, Object>) target);
        }
        return Collections.emptyList();
    }

    /**
     * Like toMapList but for strings: list items are stringified with nulls skipped, and any other
     * non-null value becomes one item. USER_LOGIN gives [USER_LOGIN], {event: [A, B]} gives [A,
     * B], and an object without a child key gives one item holding its toString text.
     */
    @SuppressWarnings("unchecked")
    private List<String> toStringList(Object value, String... childKeys) {
        Object target = value;
        if (target instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) target;
            for (String childKey : childKeys) {
                Object nested = map.get(childKey);
                if (nested != null) {
                    target = nested;
                    break;
                }
            }
        }
        List<String> result = new ArrayList<String>();
        if (target instanceof List) {
            for (Object item : (List<Object>) target) {
                if (item != null) {
                    result.add(item.toString());
                }
            }
        } else if (target != null) {
            result.add(target.toString());
        }
        return result;
    }

    /**
     * Stringifies any present value, so a number 8080 becomes 8080 and a nested object becomes its
     * map text.
     */
    private String getStringValue(Map<String, Object> properties, String... keys) {
        Object value = getPropertyValue(properties, keys);
        return value == null ? null : value.toString();
    }

    /**
     * Accepts numbers and numeric strings. Numbers are cut by intValue, so 2.9 gives 2 and a long
     * beyond the int range wraps; strings are trimmed, so ' 42 ' gives 42, while '4.2', booleans
     * and objects give null and the caller keeps its current value.
     */
    private Integer getIntegerValue(Map<String, Object> properties, String... keys) {
        Object value = getPropertyValue(properties, keys);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Accepts booleans and strings; a trimmed string is true only when it equals true ignoring
     * case, so yes gives false. Numbers such as 1 give null and leave the setting unchanged.
     */
    private Boolean getBooleanValue(Map<String, Object> properties, String... keys) {
        Object value = getPropertyValue(properties, keys);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return Boolean.parseBoolean(((String) value).trim());
        }
        return null;
    }

    /**
     * Calls the setter, usually a method reference, only when getIntegerValue finds a value,
     * unboxing it to int.
     */
    private void setIntValue(
        IntConsumer setter,
        Map<String, Object> properties,
        String... keys
    ) {
        Integer value = getIntegerValue(properties, keys);
        if (value != null) {
            setter.accept(value);
        }
    }
}
