/*
 * Builds a platform home in a temporary folder, runs SocketSettingsDecorator on host settings that
 * already hold a lobby zone with no plugins, and checks the result. The files test which value
 * wins where sources overlap: module.properties wins over the zone file, and ezy-settings.json
 * wins over both.
 */
package org.mideto.ezyplatform.socket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tvd12.ezyfoxserver.constant.EzyEventType;
import com.tvd12.ezyfoxserver.setting.EzyProtocolSetting;
import com.tvd12.ezyfoxserver.setting.EzySimplePluginSetting;
import com.tvd12.ezyfoxserver.setting.EzySimpleProtocolSetting;
import com.tvd12.ezyfoxserver.setting.EzySimpleSettings;
import com.tvd12.ezyfoxserver.setting.EzySimpleZoneSetting;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mideto.ezyplatform.socket.controller.SocketGlobalServerReadyEventHandler;
import org.mideto.ezyplatform.socket.entry.DefaultPluginEntryLoader;

/**
 * Decorates the host's settings from a platform home made in a temporary folder: an active socket
 * plugin with its zone and protocol files, an inactive one, the SSL flag and the JSON overrides.
 */
public class SocketSettingsDecoratorTest {

    @TempDir
    Path home;

    @Test
    public void decorateRegistersActivePluginsAndAppliesOverrides() throws IOException {
        // listen_events is comma-separated, and the assertion below expects the events in this
        // same order.
        write("socket/plugins/game-plugin/module.properties",
            "package=org.example.game",
            "zone.name=game",
            "zone.setting_file=config/zone.xml",
            "protocol.setting_file=config/protocols.xml",
            "entry_loader=GameEntryLoader",
            "config_file=config/config.properties",
            "priority=1",
            "listen_events=USER_LOGIN,SERVER_READY");
        // The name inside this zone file is never used, because the zone is registered as game
        // from zone.name. Its idle time of 9 seconds must come out as 9000 milliseconds, and its
        // max-users of 50 is later replaced by the JSON's 77.
        write("socket/plugins/game-plugin/config/zone.xml",
            "<zone><name>from-file</name><max-users>50</max-users>",
            "<user-management><user-max-idle-time-in-second>9</user-max-idle-time-in-second>",
            "</user-management></zone>");
        write("socket/plugins/game-plugin/config/protocols.xml",
            "<protocols><protocol><name>game-http</name><port>8800</port></protocol></protocols>");
        write("socket/plugins/off-plugin/module.properties", "package=org.example.off", "zone.name=off");
        // Only game-plugin is active, so off-plugin and its zone named off must not appear.
        write(".runtime/socket/plugins.txt",
            "[{\"name\": \"game-plugin\", \"active\": true}, {\"name\": \"off-plugin\", \"active\": false}]");
        // The SSL flag is read from this file, not from the JSON.
        write("socket/settings/config.properties", "websocket.ssl.enable=true");
        // These overrides go on top of the files: maxSessions 123, websocket port 2300, zone game
        // max-users 77, and game-plugin priority 5 instead of 1.
        write("socket/settings/ezy-settings.json",
            "{\"maxSessions\": 123, \"websocket\": {\"port\": 2300},",
            " \"zones\": [{\"name\": \"game\", \"max-users\": 77,",
            "   \"plugins\": {\"plugins\": [{\"name\": \"game-plugin\", \"priority\": 5}]}}]}");

        EzySimpleSettings settings = new EzySimpleSettings();
        EzySimpleZoneSetting lobby = new EzySimpleZoneSetting();
        lobby.setName("lobby");
        settings.addZone(lobby);
        new SocketSettingsDecorator().decorate(home.resolve("socket").toString(), settings);

        // New zones come after existing ones, so lobby stays first.
        assertEquals(Arrays.asList("lobby", "game"), Arrays.asList(settings.getZoneNames().toArray()));
        EzySimpleZoneSetting game = settings.getZoneByName("game");
        EzySimplePluginSetting plugin = game.getPluginByName("game-plugin");
        assertEquals("org.example.game", plugin.getPackageName());
        assertEquals("GameEntryLoader", plugin.getEntryLoader());
        assertEquals(
            Arrays.asList(EzyEventType.USER_LOGIN, EzyEventType.SERVER_READY),
            Arrays.asList(plugin.getListenEvents().getEvents().toArray())
        );
        // A zone that already has a plugin gets no extra default plugin.
        assertEquals(1, game.getPlugins().getSize());
        assertEquals(9000L, game.getUserManagement().getUserMaxIdleTime());
        assertFalse(settings.getZoneNames().contains("off"));
        EzyProtocolSetting protocol = settings.getProtocols().getProtocols().iterator().next();
        assertEquals("game-http", protocol.getName());
        // The protocol is tagged with the zone and plugin whose protocol.setting_file declared it.
        assertEquals("game", ((EzySimpleProtocolSetting) protocol).getProperties().get("zoneName"));
        assertEquals("game-plugin", ((EzySimpleProtocolSetting) protocol).getProperties().get("pluginName"));
        assertEquals(
            SocketGlobalServerReadyEventHandler.class.getName(),
            settings.getEventControllers().getEventControllers().get(0).getController()
        );
        // lobby had no plugins, so the decorator gave it the default plugin.
        EzySimplePluginSetting defaultPlugin = lobby.getPluginByName("default");
        assertEquals(DefaultPluginEntryLoader.class.getName(), defaultPlugin.getEntryLoader());

        // the JSON overrides
        assertEquals(123, settings.getMaxSessions());
        assertEquals(2300, settings.getWebsocket().getPort());
        assertTrue(settings.getWebsocket().isSslActive());
        assertEquals(77, game.getMaxUsers());
        assertEquals(5, plugin.getPriority());
    }

    /**
     * Creates the parent folders, joins the lines with newlines, and writes the text as UTF-8 with
     * no trailing newline.
     */
    private void write(String path, String... lines) throws IOException {
        Path file = home.resolve(path);
        Files.createDirectories(file.getParent());
        Files.write(file, String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
    }
}
