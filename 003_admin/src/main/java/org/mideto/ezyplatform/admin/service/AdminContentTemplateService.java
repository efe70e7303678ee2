/*
 * Creates and updates content templates stored through the content template repository. Creation
 * converts an add-model into an entity tagged with a creator type and id, saves it, and returns
 * the saved entity's id. The if-absent variants first look a template up by type and name and
 * build one only when none is found, so repeated calls return the existing id. The properties-file
 * variant maps the file's title, content and contentType keys into a COMPLETED template.
 * saveTemplate merges an update model into an existing template.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;
import com.tvd12.properties.file.reader.FileReader;

import java.util.Properties;
import java.util.function.Supplier;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.converter.AdminModelToEntityConverter;
import org.mideto.ezyplatform.admin.converter.AdminResultToModelConverter;
import org.mideto.ezyplatform.admin.model.AddContentTemplateModel;
import org.mideto.ezyplatform.admin.model.UpdateContentTemplateModel;
import org.mideto.ezyplatform.admin.repo.AdminContentTemplateRepository;
import org.mideto.ezyplatform.constant.CommonUserType;
import org.mideto.ezyplatform.entity.ContentTemplate;
import org.mideto.ezyplatform.entity.ContentTemplateStatus;
import org.mideto.ezyplatform.service.DefaultContentTemplateService;

@Service
public class AdminContentTemplateService extends DefaultContentTemplateService {

    private final FileReader propertiesFileReader;
    private final AdminContentTemplateRepository contentTemplateRepository;
    private final AdminModelToEntityConverter modelToEntityConverter;

    public AdminContentTemplateService(
        FileReader propertiesFileReader,
        AdminContentTemplateRepository contentTemplateRepository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminModelToEntityConverter modelToEntityConverter,
        AdminResultToModelConverter resultToModelConverter
    ) {
        super(
            contentTemplateRepository,
            entityToModelConverter,
            modelToEntityConverter,
            resultToModelConverter
        );
        this.propertiesFileReader = propertiesFileReader;
        this.contentTemplateRepository = contentTemplateRepository;
        this.modelToEntityConverter = modelToEntityConverter;
    }

    /**
     * Marks the admin as the creator by using the ADMIN creator type.
     */
    public long addTemplate(
        long adminId,
        String templateType,
        AddContentTemplateModel model
    ) {
        return addTemplate(
            CommonUserType.ADMIN.toString(),
            adminId,
            templateType,
            model
        );
    }

    public long addTemplate(
        String creatorType,
        long creatorId,
        String templateType,
        AddContentTemplateModel model
    ) {
        ContentTemplate entity = modelToEntityConverter.toEntity(
            creatorType,
            creatorId,
            templateType,
            model
        );
        // The id is read from the entity after the save, and that value is what the caller gets
        // back.
        contentTemplateRepository.save(entity);
        return entity.getId();
    }

    /**
     * Without an admin, the template is recorded as created by ADMIN with creator id 0.
     */
    public long addTemplateIfAbsent(
        String templateType,
        String templateName,
        Supplier<AddContentTemplateModel> templateSupplier
    ) {
        return addTemplateIfAbsent(
            0L,
            templateType,
            templateName,
            templateSupplier
        );
    }

    public long addTemplateIfAbsent(
        long adminId,
        String templateType,
        String templateName,
        Supplier<AddContentTemplateModel> templateSupplier
    ) {
        return addTemplateIfAbsent(
            CommonUserType.ADMIN.toString(),
            adminId,
            templateType,
            templateName,
            templateSupplier
        );
    }

    public long addTemplateIfAbsent(
        String creatorType,
        long creatorId,
        String templateType,
        String templateName,
        Supplier<AddContentTemplateModel> templateSupplier
    ) {
        // The supplier is called only when no template matches the type and name, so an existing
        // template is returned unchanged and never built again.
        ContentTemplate entity = contentTemplateRepository.findByTemplateTypeAndTemplateName(
            templateType,
            templateName
        );
        if (entity == null) {
            entity = modelToEntityConverter.toEntity(
                creatorType,
                creatorId,
                templateType,
                templateSupplier.get()
            );
            contentTemplateRepository.save(entity);
        }
        return entity.getId();
    }

    /**
     * Uses creator id 0, as in the supplier-based overload above.
     */
    public long addTemplateIfAbsentFromPropertiesFile(
        String templateType,
        String templateName,
        String propertiesFilePath
    ) {
        return addTemplateIfAbsentFromPropertiesFile(
            0L,
            templateType,
            templateName,
            propertiesFilePath
        );
    }

    public long addTemplateIfAbsentFromPropertiesFile(
        long adminId,
        String templateType,
        String templateName,
        String propertiesFilePath
    ) {
        // The file is read before the existence check, so it is read even when the template
        // already exists. Only the title, content and contentType keys are used, and any of them
        // missing becomes null.
        Properties properties = propertiesFileReader.read(propertiesFilePath);
        return addTemplateIfAbsent(
            adminId,
            templateType,
            templateName,
            () -> AddContentTemplateModel.builder()
                .templateName(templateName)
                .titleTemplate(properties.getProperty("title"))
                .contentTemplate(properties.getProperty("content"))
                .contentType(properties.getProperty("contentType"))
                .status(ContentTemplateStatus.COMPLETED.toString())
                .build()
        );
    }

    /**
     * Loads the template by the model's template id through the inherited lookup, which throws
     * when the template is absent, and then merges and saves it.
     */
    public void saveTemplate(UpdateContentTemplateModel model) {
        ContentTemplate entity = getContentTemplateEntityByIdOrThrow(
            model.getTemplateId()
        );
        modelToEntityConverter.mergeToEntity(model, entity);
        contentTemplateRepository.save(entity);
    }
}
