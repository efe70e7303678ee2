/*
 * Runs SQL script files against a JDBC connection built from the datasource properties.
 * runScriptFile loads a script through readScriptFile, which drops comment lines. runScript then
 * splits the script into statements on semicolons, passes each one through the SqlScriptsConverter
 * singleton and executes it. The caller supplies the connection, typically from createConnection,
 * and runScriptFile never closes it. When createTablesManually is set, every script run does
 * nothing and reports false.
 */
package org.mideto.ezyplatform.admin.jdbc;

import com.tvd12.ezyfox.annotation.EzyProperty;
import com.tvd12.ezyfox.bean.EzySingletonFactory;
import com.tvd12.ezyfox.bean.annotation.EzyAutoBind;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyfox.stream.EzyAnywayInputStreamLoader;
import com.tvd12.ezyfox.util.EzyLoggable;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import lombok.Setter;

import org.mideto.ezyplatform.converter.SqlScriptsConverter;
import org.mideto.ezyplatform.util.Strings;

@EzySingleton
public class AdminJdbcProxy extends EzyLoggable {

    @Setter
    @EzyProperty("datasource.driver_class_name")
    private String driverClassName;

    @Setter
    @EzyProperty("datasource.jdbc_url")
    private String jdbcUrl;

    @Setter
    @EzyProperty("datasource.username")
    private String username;

    @Setter
    @EzyProperty("datasource.password")
    private String password;

    @Setter
    @EzyProperty("tables.create_manually")
    private boolean createTablesManually;

    @EzyAutoBind
    @Setter
    private EzySingletonFactory singletonFactory;

    /**
     * A line is dropped whole when it starts with any of these, ignoring leading spaces, so a
     * comment after SQL on the same line stays in the script. The "*" prefix also drops the inner
     * lines of block comments.
     */
    private static final String[] COMMENT_PREFIXES = new String[] {
        "/*", "*/", "*", "--", "#" 
    };

    public boolean runScriptFile(
        Connection connection,
        String scriptFile) throws Exception {
        // Returning false tells callers that nothing ran, so AdminSqlScriptsRunner saves no
        // history for the script and will try it again on a later run.
        if (createTablesManually) {
            return Boolean.FALSE;
        }
        SqlScriptsConverter scriptsConverter = singletonFactory.getSingletonCast(
            SqlScriptsConverter.class
        );
        String script = readScriptFile(scriptFile);
        runScript(scriptFile, connection, script, scriptsConverter);
        return Boolean.TRUE;
    }

    private void runScript(
        String scriptFile,
        Connection connection,
        String script,
        SqlScriptsConverter scriptsConverter) throws Exception {
        // Each semicolon-separated fragment runs as its own statement. Blank fragments, such as
        // the trailing text after the last semicolon, are skipped.
        String[] fragments = script.split(";");
        for (String fragment : fragments) {
            if (EzyStrings.isNotBlank(fragment)) {
                // When no converter is available, the fragment runs exactly as written.
                if (scriptsConverter != null) {
                    fragment = scriptsConverter.convert(fragment);
                }
                try (
                    Statement statement = connection.createStatement()
                ) {
                    statement.execute(fragment);
                }
                catch (Throwable e) {
                    // failures in alter scripts are only logged
                    String fileName = new File(scriptFile).getName();
                    // Only the file's own name is checked, not its directories. For alter files a
                    // failing fragment is logged and the loop goes on to the next fragment. In any
                    // other file the first failure propagates, and the fragments before it have
                    // already been executed.
                    if (fileName.contains("alter")) {
                        logger.info(
                            "can not run script fragment: {} "
                                + "in file: {} cause by: {} ({})",
                            fragment,
                            scriptFile,
                            e.getClass(),
                            e.getMessage()
                        );
                    } else {
                        throw e;
                    }
                }
            }
        }
    }

    public Connection createConnection() throws Exception {
        // Driver class and URL are both required. Without them no connection can be built, so the
        // call fails before any driver is loaded.
        if (EzyStrings.isNoContent(driverClassName)
            || EzyStrings.isNoContent(jdbcUrl)) {
            throw new IllegalStateException("did not setup server");
        }
        Class.forName(driverClassName);
        // Credentials are passed only when both are non-empty. If either is missing, the
        // connection is opened with the URL alone.
        if (EzyStrings.isNoContent(username)
            || EzyStrings.isNoContent(password)) {
            return DriverManager.getConnection(jdbcUrl);
        } else {
            return DriverManager.getConnection(jdbcUrl, username, password);
        }
    }

    /**
     * Loads the file with this class as the loader context and keeps only the non-comment lines.
     * Joining them with newlines keeps statements that span several lines intact for the semicolon
     * split in runScript.
     */
    private String readScriptFile(String scriptFile) throws Exception {
        try (
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(
                    EzyAnywayInputStreamLoader.builder()
                        .context(getClass())
                        .build()
                        .load(scriptFile)
                )
            )
        ) {
            List<String> lines = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                boolean isValid = Boolean.TRUE;
                for (String commentPrefix : COMMENT_PREFIXES) {
                    if (Strings.startsWithIgnoreSpaces(line, commentPrefix)) {
                        isValid = Boolean.FALSE;
                        break;
                    }
                }
                if (isValid) {
                    lines.add(line);
                }
            }
            return String.join("\n", lines);
        }
    }
}
