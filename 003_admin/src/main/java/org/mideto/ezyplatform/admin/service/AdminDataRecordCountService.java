/*
 * Registers an admin-side service bean that adds no behaviour of its own and passes the admin
 * record-count repository and the admin model-to-entity converter to
 * DefaultDataRecordCountService, which does all the work.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminModelToEntityConverter;
import org.mideto.ezyplatform.admin.repo.AdminDataRecordCountRepository;
import org.mideto.ezyplatform.service.DefaultDataRecordCountService;

@Service
public class AdminDataRecordCountService
    extends DefaultDataRecordCountService {

    public AdminDataRecordCountService(
        AdminDataRecordCountRepository dataRecordCountRepository,
        AdminModelToEntityConverter modelToEntityConverter
    ) {
        super(
            dataRecordCountRepository,
            modelToEntityConverter
        );
    }
}
