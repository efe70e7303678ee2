/*
 * Stores admin projects keyed by Long id; the framework derives the name lookup and name delete
 * from the method names.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.admin.entity.AdminProject;

@EzyRepository
public interface AdminProjectRepository
    extends EzyDatabaseRepository<Long, AdminProject> {

    AdminProject findByProjectName(String projectName);

    void deleteByProjectName(String projectName);
}
