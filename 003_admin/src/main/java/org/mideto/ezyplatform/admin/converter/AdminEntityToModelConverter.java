/*
 * Adds five toModel overloads for admin-side entities to those inherited from
 * DefaultEntityToModelConverter. Each overload guards against null and copies fields through the
 * model's builder. Every date field goes through the inherited toTimestamp, which works in the
 * zone given to the constructor.
 */
package org.mideto.ezyplatform.admin.converter;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.time.ZoneId;

import org.mideto.ezyplatform.admin.entity.AdminProject;
import org.mideto.ezyplatform.admin.entity.RunScriptHistory;
import org.mideto.ezyplatform.admin.model.AdminActivityHistoryModel;
import org.mideto.ezyplatform.admin.model.AdminProjectModel;
import org.mideto.ezyplatform.admin.model.RunScriptHistoryModel;
import org.mideto.ezyplatform.admin.model.SettingModel;
import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.entity.AdminActivityHistory;
import org.mideto.ezyplatform.entity.AdminRole;
import org.mideto.ezyplatform.entity.Setting;
import org.mideto.ezyplatform.model.AdminRoleModel;

/**
 * The shared conversions plus the admin's own entities. Null in, null out; times become epoch
 * milliseconds in the given zone.
 */
@EzySingleton
public class AdminEntityToModelConverter extends DefaultEntityToModelConverter {

    /**
     * The zone is only handed to the superclass; this class declares no fields of its own.
     */
    public AdminEntityToModelConverter(ZoneId zoneId) {
        super(zoneId);
    }

    /**
     * Copies one activity record unchanged except for createdAt, the only field that is converted.
     */
    public AdminActivityHistoryModel toModel(AdminActivityHistory entity) {
        if (entity == null) {
            return null;
        }
        return AdminActivityHistoryModel.builder()
            .id(entity.getId())
            .adminId(entity.getAdminId())
            .feature(entity.getFeature())
            .method(entity.getMethod())
            .uri(entity.getUri())
            .uriType(entity.getUriType())
            .parameters(entity.getParameters())
            .createdAt(toTimestamp(entity.getCreatedAt()))
            .build();
    }

    /**
     * adminId and roleId are copied as they are, with no lookup of the admin or the role.
     */
    public AdminRoleModel toModel(AdminRole entity) {
        if (entity == null) {
            return null;
        }
        return AdminRoleModel.builder()
            .id(entity.getId())
            .adminId(entity.getAdminId())
            .roleId(entity.getRoleId())
            .createdAt(toTimestamp(entity.getCreatedAt()))
            .build();
    }

    /**
     * value is copied as stored, whatever dataType says, and both createdAt and updatedAt are
     * converted.
     */
    public SettingModel toModel(Setting entity) {
        if (entity == null) {
            return null;
        }
        return SettingModel.builder()
            .id(entity.getId())
            .name(entity.getName())
            .value(entity.getValue())
            .dataType(entity.getDataType())
            .createdAt(toTimestamp(entity.getCreatedAt()))
            .updatedAt(toTimestamp(entity.getUpdatedAt()))
            .build();
    }

    /**
     * No id is copied: the model gets the project and version names, the admin who last updated
     * the project, and updatedAt.
     */
    public AdminProjectModel toModel(AdminProject entity) {
        if (entity == null) {
            return null;
        }
        return AdminProjectModel.builder()
            .projectName(entity.getProjectName())
            .versionName(entity.getVersionName())
            .updatedByAdminId(entity.getUpdatedByAdminId())
            .updatedAt(toTimestamp(entity.getUpdatedAt()))
            .build();
    }

    /**
     * Only moduleType, moduleName and scriptName are carried over, the three parts of
     * RunScriptHistoryId; no time field reaches the model.
     */
    public RunScriptHistoryModel toModel(RunScriptHistory entity) {
        if (entity == null) {
            return null;
        }
        return RunScriptHistoryModel.builder()
            .moduleType(entity.getModuleType())
            .moduleName(entity.getModuleName())
            .scriptName(entity.getScriptName())
            .build();
    }
}
