/*
 * Links another project into the current one: parse turns "link <project name> [module types]"
 * into LinkArguments, and handle passes the name and types to a Maven dependencies linker, then
 * reports success under the linked name.
 */
package org.mideto.ezyplatform.sdk.tools.handler;

import java.util.EnumSet;

import org.mideto.ezyplatform.sdk.tools.arguments.LinkArguments;
import org.mideto.ezyplatform.sdk.tools.data.ModuleType;
import org.mideto.ezyplatform.sdk.tools.exception.HandleCommandFailedException;
import org.mideto.ezyplatform.sdk.tools.io.MavenProjectDependenciesLinker;
import org.mideto.ezyplatform.sdk.tools.io.ProjectDependenciesLinker;

public class LinkCommandHandler extends AbstractCommandHandler<LinkArguments> {
    @Override
    public String handle(LinkArguments args) throws Exception {
        newProjectDependenciesLinker().link(
            args.getLinkProjectName(),
            args.getModuleTypes()
        );
        return "link " + args.getLinkProjectName() + " successfully";
    }

    /**
     * link &lt;project name&gt; [module types], the types comma-separated (all when absent).
     */
    @Override
    public LinkArguments parse(String[] args) {
        // With no arguments there is no project to link, so parsing stops before any linker is
        // made.
        if (args.length == 0) {
            throw new HandleCommandFailedException(
                "missing project name, run help to see how to link a project"
            );
        }
        // Arguments after the second are ignored; without a second one every ModuleType constant
        // is selected, so "link blog" links all module types.
        return LinkArguments.builder()
            .linkProjectName(args[0])
            .moduleTypes(
                args.length > 1
                    ? parseModuleTypes(args[1])
                    : EnumSet.allOf(ModuleType.class)
            )
            .build();
    }

    private ProjectDependenciesLinker newProjectDependenciesLinker() {
        return new MavenProjectDependenciesLinker();
    }
}
