/*
 * Applies the SQL script files that the module manager lists for one or more projects, at most
 * once per module and script name. Both entry points open a connection from AdminJdbcProxy and
 * hand it to runScripts. runScripts runs each module's non-alter files in sorted order, then all
 * alter files across every module. runModuleScript checks the run-history service before calling
 * the proxy, and records the script only when the proxy reports that it ran. The single-project
 * path stops at the first failed file, while the multi-project path logs each failure and
 * continues.
 */
package org.mideto.ezyplatform.admin.jdbc;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.util.EzyEntry;
import com.tvd12.ezyfox.util.EzyLoggable;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.data.Module;
import org.mideto.ezyplatform.admin.manager.AdminModuleManager;
import org.mideto.ezyplatform.admin.model.RunScriptHistoryModel;
import org.mideto.ezyplatform.admin.service.AdminRunScriptHistoryService;
import org.mideto.ezyplatform.io.SqlFileNameComparator;

@AllArgsConstructor
@EzySingleton
public class AdminSqlScriptsRunner extends EzyLoggable {

    private final AdminJdbcProxy jdbcProxy;
    private final AdminModuleManager moduleManager;
    private final AdminRunScriptHistoryService runScriptHistoryService;

    public void runProjectsScripts(
        Collection<String> projectNames
    ) throws Exception {
        // Files from several projects are merged under the same Module key. A module key that
        // appears in more than one project's map therefore has all its files sorted and run
        // together.
        Map<Module, List<File>> sqlScripFiles = new HashMap<>();
        for (String projectName : projectNames) {
            Map<Module, List<File>> map =
                moduleManager.listSqlScripFilesOfProject(projectName);
            for (Map.Entry<Module, List<File>> e : map.entrySet()) {
                sqlScripFiles.computeIfAbsent(
                    e.getKey(),
                    k -> new ArrayList<>()
                ).addAll(e.getValue());
            }
        }
        try (
            Connection connection = jdbcProxy.createConnection()
        ) {
            // With false, a failing file is logged and the remaining files still run.
            runScripts(sqlScripFiles, connection, Boolean.FALSE);
        }
    }

    public void runProjectScripts(String projectName) throws Exception {
        try (
            Connection connection = jdbcProxy.createConnection()
        ) {
            Map<Module, List<File>> sqlScripFiles =
                moduleManager.listSqlScripFilesOfProject(projectName);
            // With true, the first failing file aborts the run. Files that ran before it keep
            // their saved history.
            runScripts(sqlScripFiles, connection, Boolean.TRUE);
        }
    }

    private void runScripts(
        Map<Module, List<File>> sqlScripFiles,
        Connection connection,
        boolean throwException)
        throws Exception {
        SqlFileNameComparator comparator = new SqlFileNameComparator();
        List<Map.Entry<Module, File>> alterEntries = new ArrayList<>();
        // Modules are visited in HashMap order, which is not defined. Only the files within one
        // module are ordered, by SqlFileNameComparator.
        for (Module module : sqlScripFiles.keySet()) {
            List<File> scriptFiles = sqlScripFiles.get(module)
                .stream()
                .sorted(comparator)
                .collect(Collectors.toList());
            for (File scriptFile : scriptFiles) {
                String fileName = scriptFile.getName();
                // alter scripts run after all other scripts
                if (fileName.contains("alter")) {
                    alterEntries.add(new EzyEntry<>(module, scriptFile));
                } else {
                    runModuleScript(
                        connection,
                        module,
                        scriptFile,
                        throwException
                    );
                }
            }
        }
        // Alter files are ordered together across all modules: first by the file comparator, then
        // by module name, then by file name to break ties. For example, with modules A and B, an
        // alter file of A runs only after every non-alter file of both A and B.
        alterEntries.sort(
            Map.Entry.<Module, File>comparingByValue(comparator)
                .thenComparing(e -> e.getKey().getName())
                .thenComparing(e -> e.getValue().getName())
        );
        for (Map.Entry<Module, File> e : alterEntries) {
            runModuleScript(
                connection,
                e.getKey(),
                e.getValue(),
                throwException
            );
        }
    }

    private void runModuleScript(
        Connection connection,
        Module module,
        File scriptFile,
        boolean throwException) throws Exception {
        try {
            RunScriptHistoryModel history =
                RunScriptHistoryModel.builder()
                    .moduleType(module.getType().toString())
                    .moduleName(module.getName())
                    .scriptName(scriptFile.getName())
                    .build();
            // History is keyed by module type, module name and bare file name. A renamed file
            // therefore counts as a new script, and a same-named file elsewhere in the module
            // counts as already run.
            boolean hasRun = runScriptHistoryService.containsScript(history);
            // Because of the short-circuit, the proxy is never called for scripts already
            // recorded. History is saved only after a successful run, so a failed script stays
            // unrecorded and is attempted again next time.
            if (!hasRun
                && jdbcProxy.runScriptFile(connection, scriptFile.toString())
            ) {
                runScriptHistoryService.saveHistory(history);
            }
        } catch (Throwable e) {
            logger.error(
                "module: {} ({}), can not run script file: {}",
                module.getName(),
                module.getType(),
                scriptFile.getName(),
                e
            );
            // The error is always logged first. It is rethrown only for the single-project path.
            if (throwException) {
                throw e;
            }
        }
    }
}
