/*
 * Removes modules from disk as the REMOVE step of the module-deactivation flow inherited from
 * DeactivateModuleCommandHandler, which supplies the module types, metadata maps and selected
 * names. For each type that has selected names, each module folder is deleted if present, printing
 * every deleted path in verbose mode, and the module's entry is dropped in place from the metadata
 * map the caller passed in.
 */
package org.mideto.ezyplatform.cli.handler;

import com.tvd12.ezyfox.util.EzyDirectories;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.mideto.ezyplatform.cli.Command;
import org.mideto.ezyplatform.cli.data.ModuleMetadata;
import org.mideto.ezyplatform.cli.io.CliFolderProxy;

public class RemoveModuleCommandHandler extends DeactivateModuleCommandHandler {

    @Override
    protected void handle(
        List<String> moduleTypes,
        Map<String, Map<String, ModuleMetadata>> moduleMetadataByNameByModuleType,
        Map<String, List<String>> updatedModuleNamesByModuleType,
        boolean verbose
    ) throws Exception {
        for (String moduleType : moduleTypes) {
            List<String> updatedModuleNames = updatedModuleNamesByModuleType.get(moduleType);
            // Types with no selected names are skipped entirely, so their metadata map is left
            // untouched.
            if (updatedModuleNames == null) {
                continue;
            }
            Map<String, ModuleMetadata> moduleMetadataByName =
                moduleMetadataByNameByModuleType.get(moduleType);
            for (String moduleName : updatedModuleNames) {
                File moduleFolder = CliFolderProxy.getModuleFolder(moduleType, moduleName);
                if (moduleFolder.exists()) {
                    EzyDirectories.deleteFolder(moduleFolder, it -> {
                        if (verbose) {
                            println("Deleted: " + it);
                        }
                    });
                }
                // A type may have names selected but no metadata map; the folder is still deleted
                // in that case.
                if (moduleMetadataByName != null) {
                    moduleMetadataByName.remove(moduleName);
                }
            }
        }
    }

    @Override
    protected Command getActCommand() {
        return Command.REMOVE;
    }

    @Override
    protected String resultString() {
        return "removed";
    }
}
