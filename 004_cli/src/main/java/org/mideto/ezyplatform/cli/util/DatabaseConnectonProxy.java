/*
 * Opens a fresh JDBC connection for each call, runs a callback against it and closes it
 * afterwards; the callback either returns nothing or produces a value that is passed back to the
 * caller. Settings come from settings/setup.properties, which is read on first use and then kept.
 * The same settings also give the database name, parsed from the JDBC URL.
 */
package org.mideto.ezyplatform.cli.util;

import com.tvd12.ezyfox.function.EzyExceptionApply;
import com.tvd12.ezyfox.function.EzyExceptionFunction;
import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.properties.file.reader.BaseFileReader;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

public final class DatabaseConnectonProxy {

    private Properties properties;
    private static final DatabaseConnectonProxy INSTANCE =
        new DatabaseConnectonProxy();

    private DatabaseConnectonProxy() {
    }

    public static DatabaseConnectonProxy getInstance() {
        return INSTANCE;
    }

    public void execute(
        final EzyExceptionApply<Connection> script
    ) throws Exception {
        Connection conn = getConnection();
        Throwable failure = null;
        try {
            script.apply(conn);
        } catch (Throwable e) {
            failure = e;
            throw e;
        } finally {
            if (conn != null) {
                if (failure != null) {
                    try {
                        conn.close();
                    } catch (Throwable e) {
                        failure.addSuppressed(e);
                    }
                } else {
                    conn.close();
                }
            }
        }
    }

    public <T> T submit(
        final EzyExceptionFunction<Connection, T> script
    ) throws Exception {
        Connection conn = getConnection();
        Throwable failure = null;
        try {
            return script.apply(conn);
        } catch (Throwable e) {
            failure = e;
            throw e;
        } finally {
            if (conn != null) {
                if (failure != null) {
                    try {
                        conn.close();
                    } catch (Throwable e) {
                        failure.addSuppressed(e);
                    }
                } else {
                    conn.close();
                }
            }
        }
    }

    private Connection getConnection() throws Exception {
        if (this.properties == null) {
            this.properties = readSetupFile();
        }
        String driver = properties.getProperty("datasource.driver_class_name");
        String jdbcUrl = properties.getProperty("datasource.jdbc_url");
        String username = properties.getProperty("datasource.username");
        String password = properties.getProperty("datasource.password");
        // Loads the configured driver class by name before DriverManager is asked for a
        // connection.
        Class.forName(driver);
        // If either the username or the password has no content, both are dropped and the
        // connection is opened from the URL alone.
        if (EzyStrings.isNoContent(username) || EzyStrings.isNoContent(password)) {
            return DriverManager.getConnection(jdbcUrl);
        }
        return DriverManager.getConnection(jdbcUrl, username, password);
    }

    public String getDatabaseName() {
        if (this.properties == null) {
            this.properties = readSetupFile();
        }
        String jdbcUrl = properties.getProperty("datasource.jdbc_url");
        // the database name is the path after the host, up to any query string
        int startFromIndex = jdbcUrl.indexOf("://");
        int index = jdbcUrl.indexOf('/', startFromIndex + 3);
        int toIndex = jdbcUrl.indexOf('?');
        return jdbcUrl.substring(index + 1, toIndex < 0 ? jdbcUrl.length() : toIndex);
    }

    private Properties readSetupFile() {
        return new BaseFileReader()
            .read(Paths.get("settings", "setup.properties").toFile());
    }
}
