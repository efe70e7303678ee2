// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezydata.database.support;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.EntityManagerFactory;

import org.hibernate.SessionFactory;
import org.hibernate.boot.Metadata;
import org.hibernate.boot.MetadataSources;
import org.hibernate.boot.registry.BootstrapServiceRegistryBuilder;
import org.hibernate.boot.registry.StandardServiceRegistry;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.AvailableSettings;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

/**
 * Opens the database and makes the {@code @EzyRepository} interfaces work on it.
 *
 * <p>The settings read are {@code datasource.driver_class_name}, {@code datasource.jdbc_url},
 * {@code datasource.username} and {@code datasource.password}; keys starting with
 * {@code hibernate.} or {@code javax.persistence.} are handed to Hibernate as they are (for
 * example {@code hibernate.dialect} or {@code hibernate.show_sql}). The schema is never generated
 * or changed: the tables come from the project's SQL scripts.
 *
 * <p>A repository made by {@link #createRepository(Class)} offers:
 * <ul>
 * <li>the operations of {@link com.tvd12.ezydata.database.EzyDatabaseRepository};</li>
 * <li>{@code @EzyQuery} JPQL, whose ordinal parameters start at {@code ?0}; a {@code Next}
 * argument is the page limit; {@code UPDATE}/{@code DELETE} queries run in a transaction;</li>
 * <li>methods named {@code findBy/countBy/deleteBy/existsBy} conditions joined by {@code And},
 * each an attribute optionally followed by {@code In/Gt/Gte/Lt/Lte}, then optionally
 * {@code OrderBy<Attribute>Asc|Desc}; the parameters follow the conditions in name order;</li>
 * <li>default methods of the interface, called as written.</li>
 * </ul>
 * The return type decides the result: one row or null, {@code Optional}, {@code List},
 * {@code Collection}, {@code Set}, a number or boolean, or a result class filled from the row's
 * select items by alias/path name, else by position.
 *
 * <p>Every call uses its own entity manager; every write runs in its own transaction.
 */
public class DatabaseRepositoryFactory implements AutoCloseable {

    private final HikariDataSource dataSource;
    private final StandardServiceRegistry registry;
    private final SessionFactory sessionFactory;
    private final Map<Class<?>, EntityInfo> entityInfos = new ConcurrentHashMap<>();

    public DatabaseRepositoryFactory(
        Properties properties,
        Collection<Class<?>> entityClasses
    ) {
        this.dataSource = newDataSource(properties);
        StandardServiceRegistry builtRegistry = null;
        try {
            BootstrapServiceRegistryBuilder bootstrap = new BootstrapServiceRegistryBuilder();
            for (ClassLoader classLoader : classLoaders(entityClasses)) {
                bootstrap.applyClassLoader(classLoader);
            }
            builtRegistry = new StandardServiceRegistryBuilder(bootstrap.build())
                .applySettings(settings(properties, dataSource))
                .build();
            MetadataSources sources = new MetadataSources(builtRegistry);
            for (Class<?> entityClass : entityClasses) {
                sources.addAnnotatedClass(entityClass);
            }
            Metadata metadata = sources.getMetadataBuilder()
                .applyImplicitNamingStrategy(new SnakeCaseColumnNamingStrategy())
                .build();
            this.sessionFactory = metadata.getSessionFactoryBuilder().build();
            this.registry = builtRegistry;
        }
        catch (RuntimeException e) {
            if (builtRegistry != null) {
                StandardServiceRegistryBuilder.destroy(builtRegistry);
            }
            dataSource.close();
            throw e;
        }
    }

    /**
     * A proxy implementing the repository interface on this database.
     *
     * @throws IllegalStateException when a method of the interface can not be implemented (the
     *                               message names each one and why)
     */
    public <T> T createRepository(Class<T> repositoryInterface) {
        if (!repositoryInterface.isInterface()) {
            throw new IllegalArgumentException(repositoryInterface.getName() + " is not an interface");
        }
        RepositoryHandler handler = new RepositoryHandler(
            repositoryInterface,
            sessionFactory,
            type -> entityInfos.computeIfAbsent(type, it -> new EntityInfo(sessionFactory, it))
        );
        Object proxy = Proxy.newProxyInstance(
            repositoryInterface.getClassLoader(),
            new Class<?>[] {repositoryInterface},
            handler
        );
        return repositoryInterface.cast(proxy);
    }

    public EntityManagerFactory getEntityManagerFactory() {
        return sessionFactory;
    }

    @Override
    public void close() {
        try {
            if (sessionFactory.isOpen()) {
                sessionFactory.close();
            }
        }
        finally {
            try {
                StandardServiceRegistryBuilder.destroy(registry);
            }
            finally {
                dataSource.close();
            }
        }
    }

    private static HikariDataSource newDataSource(Properties properties) {
        String url = properties.getProperty("datasource.jdbc_url");
        if (url == null || url.trim().isEmpty()) {
            throw new IllegalArgumentException("the setting datasource.jdbc_url is missing");
        }
        HikariConfig config = new HikariConfig();
        config.setPoolName("ezydata");
        config.setJdbcUrl(url.trim());
        String driver = properties.getProperty("datasource.driver_class_name");
        if (driver != null && !driver.trim().isEmpty()) {
            config.setDriverClassName(driver.trim());
        }
        String username = properties.getProperty("datasource.username");
        if (username != null) {
            config.setUsername(username);
        }
        String password = properties.getProperty("datasource.password");
        if (password != null) {
            config.setPassword(password);
        }
        return new HikariDataSource(config);
    }

    private static Map<String, Object> settings(Properties properties, HikariDataSource dataSource) {
        Map<String, Object> settings = new HashMap<>();
        for (String key : properties.stringPropertyNames()) {
            if (key.startsWith("hibernate.") || key.startsWith("javax.persistence.")) {
                settings.put(key, properties.getProperty(key));
            }
        }
        settings.put(AvailableSettings.DATASOURCE, dataSource);
        settings.put(AvailableSettings.HBM2DDL_AUTO, "none");
        settings.putIfAbsent(AvailableSettings.JPA_VALIDATION_MODE, "none");
        // @GeneratedValue without a strategy uses the tables' AUTO_INCREMENT ids, not a sequence
        settings.putIfAbsent(AvailableSettings.USE_NEW_ID_GENERATOR_MAPPINGS, "false");
        return settings;
    }

    private static List<ClassLoader> classLoaders(Collection<Class<?>> entityClasses) {
        Set<ClassLoader> loaders = new LinkedHashSet<>();
        for (Class<?> entityClass : entityClasses) {
            if (entityClass.getClassLoader() != null) {
                loaders.add(entityClass.getClassLoader());
            }
        }
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        if (context != null) {
            loaders.add(context);
        }
        loaders.add(DatabaseRepositoryFactory.class.getClassLoader());
        return new ArrayList<>(loaders);
    }
}
