/*
 * Prints an indented tree of installed modules. It shows each target, the container folders under
 * it and the module folders in each container. With "-a" it also shows the visible files of each
 * module.
 */
package org.mideto.ezyplatform.cli.handler;

import java.io.File;

import org.mideto.ezyplatform.cli.arguments.Arguments;
import org.mideto.ezyplatform.cli.arguments.ListArguments;
import org.mideto.ezyplatform.cli.io.CliFolderProxy;
import org.mideto.ezyplatform.entity.TargetType;

public class ListCommandHandler extends AbstractCommandHandler<ListArguments> {

    @Override
    public void handle(ListArguments args) throws Exception {
        StringBuilder builder = new StringBuilder();
        // Every TargetType is printed, even one with no container folders.
        for (TargetType targetType : TargetType.values()) {
            String target = targetType.getName();
            builder.append(target);

            File[] containerFolders = CliFolderProxy.getContainerFoldersByTarget(
                target
            );
            for (File containerFolder : containerFolders) {
                // Plain files next to the containers are skipped; only folders become tree
                // entries.
                if (containerFolder.isFile()) {
                    continue;
                }
                // Two spaces mark a container, four a module and six a file, so a target line is
                // followed by "  <container>" and then "    <module>".
                builder
                    .append("\n  ")
                    .append(containerFolder.getName());
                File[] moduleFolders = CliFolderProxy.listFiles(containerFolder);
                for (File moduleFolder : moduleFolders) {
                    if (moduleFolder.isFile()) {
                        continue;
                    }
                    builder
                        .append("\n    ")
                        .append(moduleFolder.getName());
                    if (args.isAll()) {
                        File[] files = CliFolderProxy.listFiles(moduleFolder);
                        for (File file : files) {
                            // Hidden files are skipped only at this level. Containers and modules
                            // are filtered by isFile instead.
                            if (file.isHidden()) {
                                continue;
                            }
                            builder
                                .append("\n      ")
                                .append(file.getName());
                        }
                    }
                }
            }
            builder.append("\n");
        }
        // Each target ends with a newline so the blocks stay separate; trim removes the last one
        // before printing.
        println(builder.toString().trim());
    }

    @Override
    public Arguments parse(String string) {
        // Only the exact text "-a" turns on file listing; any other text lists modules only.
        return new ListArguments("-a".equals(string));
    }
}
