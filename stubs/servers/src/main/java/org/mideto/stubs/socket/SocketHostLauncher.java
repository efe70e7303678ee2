// Plain stand-in for the socket server host: does the host's part for the socket plug-in, from a
// platform home as the working directory. Builds the host's settings with the default zone, lets
// the plug-in's SocketSettingsDecorator decorate them, starts the plug-in's beans with the bean
// container, logs what it loaded and stays up until killed. It runs no socket server itself.
package org.mideto.stubs.socket;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.BeanContainer;
import com.tvd12.ezyfox.bean.EzyBeanContext;
import com.tvd12.ezyfoxserver.setting.EzyAppSetting;
import com.tvd12.ezyfoxserver.setting.EzyPluginSetting;
import com.tvd12.ezyfoxserver.setting.EzySimpleSettings;
import com.tvd12.ezyfoxserver.setting.EzySimpleZoneSetting;
import com.tvd12.ezyhttp.core.json.ObjectMapperBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import org.mideto.ezyplatform.config.CommonComponentsConfig;
import org.mideto.ezyplatform.socket.SocketSettingsDecorator;
import org.mideto.ezyplatform.socket.concurrent.SocketScheduler;
import org.mideto.ezyplatform.time.ClockProxy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SocketHostLauncher {

    /**
     * The zone every host's settings start with; the decorator gives it the default plugin when no
     * module brings one into it.
     */
    public static final String DEFAULT_ZONE = "default";
    /**
     * The plug-in's beans, and the shared entities its repositories map.
     */
    public static final List<String> PACKAGES_TO_SCAN = Arrays.asList(
        "org.mideto.ezyplatform.socket",
        "org.mideto.ezyplatform.entity"
    );
    /**
     * Read from the class path, then from the home's settings/ and socket/settings/; Java system
     * properties override them.
     */
    public static final String PROPERTIES_FILE = "setup.properties";

    private static final Logger LOGGER = LoggerFactory.getLogger(SocketHostLauncher.class);

    private final EzySimpleSettings settings;
    private final BeanContainer beanContext;

    private SocketHostLauncher(EzySimpleSettings settings, BeanContainer beanContext) {
        this.settings = settings;
        this.beanContext = beanContext;
    }

    public static void main(String[] args) throws Exception {
        SocketHostLauncher launcher = start();
        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            launcher.stop();
            stopped.countDown();
        }));
        stopped.await();
    }

    /**
     * Runs the host's part in the working directory, which is the platform home.
     */
    public static SocketHostLauncher start() {
        String homePath = Paths.get("socket").toAbsolutePath().toString();
        EzySimpleSettings settings = new EzySimpleSettings();
        EzySimpleZoneSetting defaultZone = new EzySimpleZoneSetting();
        defaultZone.setName(DEFAULT_ZONE);
        defaultZone.init();
        settings.addZone(defaultZone);
        new SocketSettingsDecorator().decorate(homePath, settings);
        for (String zoneName : settings.getZoneNames()) {
            EzySimpleZoneSetting zone = settings.getZoneByName(zoneName);
            LOGGER.info(
                "zone: {}, plugins: {}, apps: {}",
                zoneName,
                zone.getPlugins().getPlugins().stream()
                    .map(EzyPluginSetting::getName)
                    .collect(Collectors.toList()),
                zone.getApplications().getApps().stream()
                    .map(EzyAppSetting::getName)
                    .collect(Collectors.toList())
            );
        }

        CommonComponentsConfig commonComponents = new CommonComponentsConfig();
        BeanContainer beanContext = new BeanContainer(readProperties(), PACKAGES_TO_SCAN);
        beanContext.addFallback(ZoneId.class, commonComponents::zoneId);
        beanContext.addFallback(
            ClockProxy.class,
            () -> commonComponents.clock(commonComponents.zoneId())
        );
        beanContext.addFallback(ObjectMapper.class, () -> new ObjectMapperBuilder().build());
        try {
            beanContext.load();
            beanContext.getBeanCast(SocketScheduler.class).start();
        } catch (RuntimeException e) {
            beanContext.close();
            throw e;
        }
        LOGGER.info(
            "socket plug-in started with services: {}",
            beanContext.getSingletonsOf(Object.class).stream()
                .map(it -> it.getClass().getName())
                .filter(it -> it.startsWith("org.mideto.ezyplatform.socket.service."))
                .map(it -> it.substring(it.lastIndexOf('.') + 1))
                .sorted()
                .collect(Collectors.toList())
        );
        return new SocketHostLauncher(settings, beanContext);
    }

    public EzySimpleSettings getSettings() {
        return settings;
    }

    public EzyBeanContext getBeanContext() {
        return beanContext;
    }

    public void stop() {
        beanContext.close();
    }

    private static Properties readProperties() {
        Properties properties = new Properties();
        ClassLoader classLoader = SocketHostLauncher.class.getClassLoader();
        try {
            try (InputStream stream = classLoader.getResourceAsStream(PROPERTIES_FILE)) {
                if (stream != null) {
                    properties.load(new InputStreamReader(stream, StandardCharsets.UTF_8));
                }
            }
            for (Path file : Arrays.asList(
                Paths.get("settings", PROPERTIES_FILE),
                Paths.get("socket", "settings", PROPERTIES_FILE)
            )) {
                if (Files.isRegularFile(file)) {
                    try (InputStream stream = Files.newInputStream(file)) {
                        properties.load(new InputStreamReader(stream, StandardCharsets.UTF_8));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("can not read properties: " + PROPERTIES_FILE, e);
        }
        properties.putAll(System.getProperties());
        return properties;
    }
}
