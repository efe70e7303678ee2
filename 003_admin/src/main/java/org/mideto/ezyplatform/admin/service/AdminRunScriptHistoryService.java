/*
 * Records which module scripts have been run. containsScript looks up a history entry by the
 * composite key of module type, module name and script name, and saveHistory converts a model to
 * an entity and stores it. Lombok's AllArgsConstructor supplies the constructor.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.converter.AdminModelToEntityConverter;
import org.mideto.ezyplatform.admin.entity.RunScriptHistoryId;
import org.mideto.ezyplatform.admin.model.RunScriptHistoryModel;
import org.mideto.ezyplatform.admin.repo.AdminRunScriptHistoryRepository;

@Service
@AllArgsConstructor
public class AdminRunScriptHistoryService {

    private final AdminModelToEntityConverter modelToEntityConverter;
    private final AdminRunScriptHistoryRepository runScriptHistoryRepository;

    public boolean containsScript(RunScriptHistoryModel runScriptHistory) {
        // The id arguments follow the RunScriptHistoryId constructor order: type, then name, then
        // script; swapping them would miss existing entries.
        return runScriptHistoryRepository.findByIdOptional(
            new RunScriptHistoryId(
                runScriptHistory.getModuleType(),
                runScriptHistory.getModuleName(),
                runScriptHistory.getScriptName()
            )
        ).isPresent();
    }

    public void saveHistory(RunScriptHistoryModel runScriptHistory) {
        runScriptHistoryRepository.save(
            modelToEntityConverter.toEntity(runScriptHistory)
        );
    }
}
