/*
 * Holds pending project installations in first-in, first-out order and refuses a second request
 * for a project while one is queued or running. A project name stays reserved from add() until
 * finishInstallation() is called.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.mideto.ezyplatform.admin.data.ProjectInstallation;

@EzySingleton
public class AdminProjectInstallationQueue {

    private final Set<String> projectNames;
    private final BlockingQueue<ProjectInstallation> queue;

    public AdminProjectInstallationQueue() {
        this.queue = new LinkedBlockingQueue<>();
        this.projectNames = ConcurrentHashMap.newKeySet();
    }

    public boolean containsProject(String projectName) {
        return this.projectNames.contains(projectName);
    }

    public void add(ProjectInstallation installation) {
        // Adding the name doubles as the duplicate check: if the name was already present, the
        // request is dropped without an error or return value.
        if (!this.projectNames.add(installation.getProjectName())) {
            return;
        }
        this.queue.add(installation);
    }

    public ProjectInstallation take() throws InterruptedException {
        return this.queue.take();
    }

    public void finishInstallation(String project) {
        this.projectNames.remove(project);
    }

    public List<ProjectInstallation> getProjectsInQueue() {
        // Returns a copy, so it lists only the installations still waiting and not the one already
        // taken and being installed.
        return new ArrayList<>(queue);
    }
}
