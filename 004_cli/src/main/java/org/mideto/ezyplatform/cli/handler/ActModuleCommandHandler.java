/*
 * Shared activate/deactivate flow for installed modules. parse turns "<type|all> [name] [-v]" into
 * arguments. handle reads the current metadata per type and sets the requested active flag on one
 * named module, or on every module folder of that type. It then runs a subclass hook, writes each
 * type's metadata back to its JSON file and prints a summary. Subclasses supply the command, the
 * minimum token count and whether a name is required.
 */
package org.mideto.ezyplatform.cli.handler;

import com.tvd12.ezyfox.io.EzyStrings;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.NoArgsConstructor;

import org.mideto.ezyplatform.cli.Command;
import org.mideto.ezyplatform.cli.arguments.ActModuleArguments;
import org.mideto.ezyplatform.cli.arguments.Arguments;
import org.mideto.ezyplatform.cli.constant.CliConstants;
import org.mideto.ezyplatform.cli.data.ModuleMetadata;
import org.mideto.ezyplatform.cli.io.CliFolderProxy;
import org.mideto.ezyplatform.cli.io.CliModuleMetadataMapReader;
import org.mideto.ezyplatform.cli.util.FileUtil;

@NoArgsConstructor
public abstract class ActModuleCommandHandler
    extends AbstractCommandHandler<ActModuleArguments> {

    /**
     * Initialized by calling the subclass's getActCommand during construction, before subclass
     * fields are set, so overrides must return a constant.
     */
    private final Command actCommand = getActCommand();

    @Override
    public final void handle(ActModuleArguments args) throws Exception {
        List<String> moduleTypes = args.getModuleTypes();
        Map<String, List<String>> moduleNamesByModuleType =
            CliFolderProxy.getModuleNamesMapByModuleTypes(moduleTypes);

        Map<String, Map<String, ModuleMetadata>> moduleMetadataByNameByModuleType =
            CliModuleMetadataMapReader
                .getInstance()
                .readByModuleTypes(moduleTypes);
        String moduleName = args.getModuleName();
        // A blank module name means every module of each listed type is updated.
        boolean applyToAllModule = EzyStrings.isBlank(moduleName);
        boolean active = actCommand == Command.ACTIVATE;
        Map<String, List<String>> updatedModuleNamesByModuleType = new HashMap<>();
        for (String moduleType : moduleTypes) {
            Map<String, ModuleMetadata> moduleMetadataByName =
                moduleMetadataByNameByModuleType.get(moduleType);
            if (applyToAllModule) {
                List<String> moduleNames = moduleNamesByModuleType.get(moduleType);
                // The existing metadata for this type is replaced entirely. Each module folder
                // found gets a fresh entry with the new state, and entries for modules without a
                // folder are dropped.
                moduleMetadataByName = moduleNames
                    .stream()
                    .collect(
                        Collectors.toMap(
                            it -> it,
                            it -> new ModuleMetadata(it, active)
                        )
                    );
                updatedModuleNamesByModuleType.put(moduleType, moduleNames);
            } else {
                // Only the named module's entry is added or overwritten. This relies on the reader
                // returning a non-null, mutable map for each type.
                moduleMetadataByName.put(
                    moduleName,
                    new ModuleMetadata(moduleName, active)
                );
                updatedModuleNamesByModuleType.put(
                    moduleType,
                    Collections.singletonList(moduleName)
                );
            }
            moduleMetadataByNameByModuleType.put(
                moduleType,
                moduleMetadataByName
            );
        }

        // Subclass hook that runs after the in-memory maps are updated and before anything is
        // written to disk.
        handle(
            moduleTypes,
            moduleMetadataByNameByModuleType,
            updatedModuleNamesByModuleType,
            args.isVerbose()
        );
        // Each type's metadata file is rewritten with only the map's values, serialized as a JSON
        // array.
        for (String moduleType : moduleTypes) {
            Map<String, ModuleMetadata> moduleMetadataByName =
                moduleMetadataByNameByModuleType.get(moduleType);
            if (moduleMetadataByName == null) {
                continue;
            }
            File moduleMetadataFile =
                CliFolderProxy.getModuleMetadataFileByModuleType(moduleType);
            // Makes sure the file and its folders exist before Jackson writes to it.
            FileUtil.createFile(moduleMetadataFile);
            objectMapper.writeValue(
                moduleMetadataFile,
                moduleMetadataByName.values()
            );
        }
        // For example, activating "blog" with type "theme" prints "blog (theme) is activated";
        // with a blank name the name prefix is left out.
        println(
            (EzyStrings.isBlank(moduleName) ? "" : moduleName + " ") +
            "(" + args.getModuleType() + ")" + " is " + resultString()
        );
    }

    /**
     * Default is a no-op. It receives only the names changed per type, alongside the full metadata
     * map.
     */
    protected void handle(
        List<String> moduleTypes,
        Map<String, Map<String, ModuleMetadata>> moduleMetadataByNameByModuleType,
        Map<String, List<String>> updatedModuleNamesByModuleType,
        boolean verbose
    ) throws Exception {
    }

    /**
     * Word placed at the end of the summary line; subclasses override it.
     */
    protected String resultString() {
        return "activated";
    }

    @Override
    public Arguments parse(String string) {
        // Splits on single spaces, so "theme  blog" yields an empty second token and a blank
        // module name.
        String[] strs = string.split(" ");
        // For example, "theme" alone is one token, below activate's 2, and fails with the usage
        // message.
        if (strs.length < getMinArgumentCount()) {
            String command = actCommand.getName();
            throw new IllegalArgumentException(
                "Usage: \"" + command + " all|" +
                String.join("|", CliConstants.MODULE_TYPES) +
                " " + getModuleNameParam() + "\""
            );
        }
        String moduleType = strs[0].trim();
        if (!moduleType.equals("all") &&
            !CliConstants.MODULE_TYPES.contains(moduleType)) {
            throw new IllegalArgumentException(
                "Module type must be in all|" +
                String.join("|", CliConstants.MODULE_TYPES)
            );
        }

        // A lone type token gives an empty name, which is only allowed when requiredModuleName is
        // false.
        String moduleName = strs.length == 1 ? "" : strs[1].trim();
        if (EzyStrings.isBlank(moduleName) && requiredModuleName()) {
            throw new IllegalArgumentException("Module name is required");
        }
        // Existence is checked only for a specific type; with "all" any name passes this check.
        if (!moduleType.equals("all") &&
            !CliFolderProxy.containsModule(moduleType, moduleName)) {
            throw new IllegalArgumentException(
                "Module: " + moduleName + " not found"
            );
        }

        // The optional third token must be exactly "-v"; anything else leaves verbose off.
        boolean verbose = strs.length >= 3 && strs[2].trim().equals("-v");

        return new ActModuleArguments(moduleType, moduleName, verbose);
    }

    /**
     * Fewest space-separated tokens accepted before the usage message is thrown.
     */
    protected abstract int getMinArgumentCount();

    protected abstract Command getActCommand();

    protected abstract String getModuleNameParam();

    /**
     * Whether parse rejects a blank module name.
     */
    protected abstract boolean requiredModuleName();
}
