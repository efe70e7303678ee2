/*
 * Admin operations on projects, each keyed by project name. Adding converts the incoming model to
 * an entity and saves it, removal deletes by name, and lookup finds the entity by name and
 * converts it back to a model. Lombok's AllArgsConstructor builds the constructor from the three
 * final fields.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.converter.AdminModelToEntityConverter;
import org.mideto.ezyplatform.admin.model.AddAdminProjectModel;
import org.mideto.ezyplatform.admin.model.AdminProjectModel;
import org.mideto.ezyplatform.admin.repo.AdminProjectRepository;

@Service
@AllArgsConstructor
public class AdminProjectService {

    private final AdminProjectRepository projectRepository;
    private final AdminModelToEntityConverter modelToEntityConverter;
    private final AdminEntityToModelConverter entityToModelConverter;

    public void addProject(AddAdminProjectModel model) {
        projectRepository.save(
            modelToEntityConverter.toEntity(model)
        );
    }

    public void removeProject(String projectName) {
        // Removal goes straight to the repository by name, with no lookup first.
        projectRepository.deleteByProjectName(projectName);
    }

    public AdminProjectModel getProject(String projectName) {
        // The found entity is handed to the converter as is, so the result for an unknown name
        // depends on what the repository and converter do with it.
        return entityToModelConverter.toModel(
            projectRepository.findByProjectName(projectName)
        );
    }
}
