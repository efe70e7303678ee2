// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.server.boot;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.BeanContainer;
import com.tvd12.ezyfox.bean.EzyBeanContext;
import com.tvd12.ezyfox.bean.annotation.EzyConfigurationAfter;
import com.tvd12.ezyhttp.client.HttpClient;
import com.tvd12.ezyhttp.core.json.ObjectMapperBuilder;
import com.tvd12.ezyhttp.core.resources.ResourceDownloadManager;
import com.tvd12.ezyhttp.core.resources.ResourceUploadManager;
import com.tvd12.ezyhttp.server.core.annotation.ComponentsScan;
import com.tvd12.ezyhttp.server.core.annotation.EzyConfigurationAfterApplicationReady;
import com.tvd12.ezyhttp.server.core.annotation.PropertiesSources;
import com.tvd12.ezyhttp.server.core.manager.FeatureURIManager;
import com.tvd12.ezyhttp.server.core.manager.RequestURIManager;
import com.tvd12.ezyhttp.server.core.view.ViewContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import javax.servlet.MultipartConfigElement;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Boots a program: reads its properties, loads its beans, registers its routes and serves them
 * with Jetty on the port of the property "server.port" (default 8080; 0 picks a free one).
 *
 * <p>Properties: the files named by @PropertiesSources, in order, from the class path; over them
 * the same-named files, in the same order, of the working directory's settings/ folder; over those
 * the ones of its PROGRAM/settings/ folder (PROGRAM = the boot class's simple name without
 * "Startup", in lower case: admin, web). Java system properties (-Dkey=value) override them all.
 *
 * <p>Order: packages of @ComponentsScan (else the boot class's package) and of the
 * EzyPackagesToScanProvider implementations found there are scanned; beans are loaded (see
 * BeanContainer); routes are registered; @EzyConfigurationAfter configs run; the server starts;
 * @EzyConfigurationAfterApplicationReady configs run. Beans made here when the program provides
 * none: ObjectMapper, HttpClient, FeatureURIManager, RequestURIManager, ResourceDownloadManager,
 * ResourceUploadManager and ViewContext (templates/ on the class path).
 */
public final class EzyHttpApplicationBootstrap {

    private static final Logger LOGGER = LoggerFactory.getLogger(EzyHttpApplicationBootstrap.class);

    private final BeanContainer beanContext;
    private final Server server;

    private EzyHttpApplicationBootstrap(BeanContainer beanContext, Server server) {
        this.beanContext = beanContext;
        this.server = server;
    }

    public static EzyHttpApplicationBootstrap start(Class<?> bootClass) throws Exception {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader() != null
            ? Thread.currentThread().getContextClassLoader()
            : bootClass.getClassLoader();
        Properties properties = readProperties(bootClass, classLoader);
        ComponentsScan componentsScan = bootClass.getAnnotation(ComponentsScan.class);
        List<String> packages = componentsScan != null
            ? Arrays.asList(componentsScan.value())
            : Collections.singletonList(bootClass.getPackage().getName());
        BeanContainer beanContext = new BeanContainer(properties, packages);
        beanContext.addFallback(ObjectMapper.class, () -> new ObjectMapperBuilder().build());
        beanContext.addFallback(HttpClient.class, () -> HttpClient.builder().build());
        beanContext.addFallback(FeatureURIManager.class, FeatureURIManager::new);
        beanContext.addFallback(RequestURIManager.class, RequestURIManager::new);
        beanContext.addFallback(ResourceDownloadManager.class, ResourceDownloadManager::new);
        beanContext.addFallback(ResourceUploadManager.class, ResourceUploadManager::new);
        beanContext.addFallback(ViewContext.class, () -> new ViewContext(classLoader));
        Server server = null;
        try {
            beanContext.load();
            RequestDispatcher dispatcher = new RequestDispatcher(beanContext);
            beanContext.runConfigs(EzyConfigurationAfter.class);
            server = newServer(Integer.parseInt(properties.getProperty("server.port", "8080").trim()), dispatcher);
            server.start();
            EzyHttpApplicationBootstrap bootstrap = new EzyHttpApplicationBootstrap(beanContext, server);
            LOGGER.info("{} started on port {}", bootClass.getSimpleName(), bootstrap.getPort());
            beanContext.runConfigs(EzyConfigurationAfterApplicationReady.class);
            return bootstrap;
        } catch (Exception e) {
            if (server != null) {
                server.stop();
            }
            beanContext.close();
            throw e;
        }
    }

    public EzyBeanContext getBeanContext() {
        return beanContext;
    }

    /**
     * The port the server listens on (the one picked when "server.port" is 0).
     */
    public int getPort() {
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    public void stop() throws Exception {
        try {
            server.stop();
        } finally {
            beanContext.close();
        }
    }

    private static Server newServer(int port, RequestDispatcher dispatcher) {
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setPort(port);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/");
        ServletHolder holder = new ServletHolder(dispatcher);
        holder.setAsyncSupported(true);
        holder.getRegistration().setMultipartConfig(
            new MultipartConfigElement(System.getProperty("java.io.tmpdir"))
        );
        context.addServlet(holder, "/*");
        server.setHandler(context);
        server.setStopAtShutdown(true);
        return server;
    }

    static Properties readProperties(Class<?> bootClass, ClassLoader classLoader) {
        String program = bootClass.getSimpleName().replaceFirst("Startup$", "").toLowerCase(Locale.ROOT);
        PropertiesSources sources = bootClass.getAnnotation(PropertiesSources.class);
        String[] names = Arrays.stream(sources != null ? sources.value() : new String[0])
            .map(name -> name.startsWith("/") ? name.substring(1) : name)
            .toArray(String[]::new);
        Properties properties = new Properties();
        for (String name : names) {
            try (InputStream stream = classLoader.getResourceAsStream(name)) {
                if (stream != null) {
                    load(properties, stream);
                }
            } catch (IOException e) {
                throw new UncheckedIOException("can not read properties: " + name, e);
            }
        }
        for (Path folder : Arrays.asList(Paths.get("settings"), Paths.get(program, "settings"))) {
            for (String name : names) {
                Path file = folder.resolve(name);
                if (Files.isRegularFile(file)) {
                    try (InputStream fileStream = Files.newInputStream(file)) {
                        load(properties, fileStream);
                    } catch (IOException e) {
                        throw new UncheckedIOException("can not read properties: " + file, e);
                    }
                }
            }
        }
        for (String key : System.getProperties().stringPropertyNames()) {
            properties.setProperty(key, System.getProperty(key));
        }
        return properties;
    }

    private static void load(Properties properties, InputStream stream) throws IOException {
        Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
        properties.load(reader);
    }
}
