/*
 * Command handler with no options that runs a Maven dependency version sync over the project and
 * reports success once the syncer returns; any failure propagates from handle.
 */
package org.mideto.ezyplatform.sdk.tools.handler;

import org.mideto.ezyplatform.sdk.tools.arguments.Arguments;
import org.mideto.ezyplatform.sdk.tools.arguments.EmptyArguments;
import org.mideto.ezyplatform.sdk.tools.io.MavenProjectDependenciesSyncer;
import org.mideto.ezyplatform.sdk.tools.io.ProjectDependenciesSyncer;

public class SyncDependenciesVersionCommandHandler
    extends AbstractCommandHandler<Arguments> {
    @Override
    public String handle(Arguments args) throws Exception {
        newProjectDependenciesSyncer().sync();
        return "sync dependencies successfully";
    }

    @Override
    public Arguments parse(String[] args) {
        // Any given words are ignored.
        return EmptyArguments.getInstance();
    }

    private ProjectDependenciesSyncer newProjectDependenciesSyncer() {
        return new MavenProjectDependenciesSyncer();
    }
}
