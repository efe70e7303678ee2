/*
 * Checks that the CLI can reach its database before commands run. It reads
 * settings/setup.properties, requires a driver class name and a JDBC URL there, and then runs
 * SELECT 1 through the shared connection proxy. run returns true only when both checks pass;
 * otherwise it prints a message telling the user to edit the file.
 */
package org.mideto.ezyplatform.cli;

import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.properties.file.reader.BaseFileReader;
import com.tvd12.properties.file.reader.FileReader;

import java.io.File;
import java.nio.file.Paths;
import java.sql.Statement;
import java.util.Properties;

import org.mideto.ezyplatform.cli.util.DatabaseConnectonProxy;
import org.mideto.ezyplatform.cli.util.FileUtil;

public class Setup {

    protected final File setupPropertiesFile;
    protected final FileReader propertiesFileReader = new BaseFileReader();

    public Setup() {
        this.setupPropertiesFile = Paths.get("settings", "setup.properties").toFile();
    }

    public boolean run() {
        Properties properties = readSetupFile();
        // Stops before testing the connection when either property is missing, so no connection is
        // attempted with incomplete settings.
        boolean isContinue = setupDatabaseConnection(properties);
        if (!isContinue) {
            return false;
        }
        if (testConnection()) {
            return true;
        }
        System.err.println("Can not start cli, please update file: " + setupPropertiesFile + " manually");
        return false;
    }

    private boolean setupDatabaseConnection(Properties properties) {
        String driver = properties.getProperty("datasource.driver_class_name");
        String jdbcUrl = properties.getProperty("datasource.jdbc_url");
        // Absent keys and blank values both count as missing.
        if (EzyStrings.isNotBlank(driver) && EzyStrings.isNotBlank(jdbcUrl)) {
            return true;
        }
        System.err.println("You need setup database connection first, please update file: " + setupPropertiesFile + " manually");
        return false;
    }

    private boolean testConnection() {
        try {
            // Any exception, whether from connecting or from the query, is caught below and
            // reported as false instead of propagating.
            return DatabaseConnectonProxy.getInstance().submit(connection -> {
                try (Statement statement = connection.createStatement()) {
                    statement.execute("SELECT 1");
                }
                System.out.println("Test database connection: OK");
                return true;
            });
        } catch (Exception e) {
            System.out.println("Test database connection failed: "
                + e.getClass().getName() + " (" + e.getMessage() + ")");
            return false;
        }
    }

    private Properties readSetupFile() {
        FileUtil.createFile(setupPropertiesFile);
        return propertiesFileReader.read(setupPropertiesFile);
    }
}
