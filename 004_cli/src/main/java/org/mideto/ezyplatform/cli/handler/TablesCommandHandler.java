/*
 * Prints the table names of the configured database, sorted and numbered with zero padding. The
 * names are read through the JDBC metadata of the connection that DatabaseConnectonProxy hands to
 * the callback.
 */
package org.mideto.ezyplatform.cli.handler;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.mideto.ezyplatform.cli.arguments.Arguments;
import org.mideto.ezyplatform.cli.arguments.EmptyArguments;
import org.mideto.ezyplatform.cli.util.DatabaseConnectonProxy;

public class TablesCommandHandler extends AbstractCommandHandler<Arguments> {

    @Override
    public void handle(Arguments args) throws Exception {
        List<String> tableNames = new ArrayList<>();
        DatabaseConnectonProxy conn = DatabaseConnectonProxy.getInstance();
        String databaseName = conn.getDatabaseName();
        conn.execute(connection -> {
            DatabaseMetaData metadata = connection.getMetaData();
            // The database name is passed as both catalog and schema, and only TABLE-type entries
            // are requested.
            try (ResultSet resultSet = metadata.getTables(
                databaseName,
                databaseName,
                null,
                new String[]{"TABLE"}
            )) {
                while (resultSet.next()) {
                    String name = resultSet.getString("TABLE_NAME");
                    tableNames.add(name);
                }
            }
        });
        tableNames.sort(String::compareTo);
        // The width is the number of digits in the table count: 12 tables give width 2, so lines
        // read 01. through 12. With no tables, nothing is printed.
        int maxPadding = String.valueOf(tableNames.size()).length();
        for (int i = 0; i < tableNames.size(); ++i) {
            System.out.printf(
                "%0" + maxPadding + "d. %s%n",
                i + 1,
                tableNames.get(i)
            );
        }
    }

    @Override
    public Arguments parse(String string) {
        return EmptyArguments.getInstance();
    }
}
