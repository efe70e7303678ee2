/*
 * Stores and reads key/value rows per admin through two repositories. Plain reads go through
 * AdminMetaRepository. saveAdminMetaUniqueKey uses the transactional repository, so the lookup of
 * the existing row and its update or insert happen in one transaction under a pessimistic write
 * lock. Several rows per key can exist, so each reader picks either the lowest-id or the
 * highest-id row; getDescriptionByAdminId uses the highest-id one.
 */
package org.mideto.ezyplatform.service;

import com.tvd12.ezyfox.util.Next;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.converter.DefaultModelToEntityConverter;
import org.mideto.ezyplatform.entity.AdminMeta;
import org.mideto.ezyplatform.repo.AdminMetaRepository;
import org.mideto.ezyplatform.repo.AdminMetaTransactionalRepository;

/**
 * The meta values of admins.
 */
public class DefaultAdminMetaService {

    /**
     * Key read by getDescriptionByAdminId, which takes the latest row under it.
     */
    public static final String META_KEY_DESCRIPTION = "description";

    protected final AdminMetaRepository adminMetaRepository;
    /**
     * Supplies the locked read and the commit used by saveAdminMetaUniqueKey.
     */
    protected final AdminMetaTransactionalRepository adminMetaTransactionalRepository;
    protected final DefaultEntityToModelConverter entityToModelConverter;
    protected final DefaultModelToEntityConverter modelToEntityConverter;

    public DefaultAdminMetaService(
        AdminMetaRepository adminMetaRepository,
        AdminMetaTransactionalRepository adminMetaTransactionalRepository,
        DefaultEntityToModelConverter entityToModelConverter,
        DefaultModelToEntityConverter modelToEntityConverter
    ) {
        this.adminMetaRepository = adminMetaRepository;
        this.adminMetaTransactionalRepository = adminMetaTransactionalRepository;
        this.entityToModelConverter = entityToModelConverter;
        this.modelToEntityConverter = modelToEntityConverter;
    }

    /**
     * Keeps one value under the key: the admin's first row with the key is updated, or a row is
     * added when there is none. The value is stored as its text.
     */
    public void saveAdminMetaUniqueKey(long adminId, String metaKey, Object metaValue) {
        // Built before the transaction only to carry the stored text and its timestamp; a null
        // metaValue is stored as the text "null", as String.valueOf gives for null.
        AdminMeta newEntity = modelToEntityConverter.toAdminMetaEntity(
            adminId,
            metaKey,
            String.valueOf(metaValue)
        );
        // Keys must be AdminMeta attribute names, since findForUpdate puts them into the query and
        // rejects names that are not letters and digits.
        Map<String, Object> fieldValues = new HashMap<>();
        fieldValues.put("adminId", adminId);
        fieldValues.put("metaKey", metaKey);
        // The lookup and the write share one entity manager and transaction, so two saves for an
        // existing key wait on each other's row lock, and a failure rolls both back.
        adminMetaTransactionalRepository.executeInTransaction(entityManager -> {
            List<AdminMeta> entities = adminMetaTransactionalRepository
                .findForUpdate(entityManager, fieldValues);
            if (entities.isEmpty()) {
                entityManager.persist(newEntity);
            } else {
                // With several matching rows only the lowest-id one is updated, since
                // findForUpdate sorts by ascending id; the others keep their values.
                AdminMeta entity = entities.get(0);
                // The entity is managed by this entity manager, so its changes are written at
                // commit without an explicit save.
                entity.setMetaValue(newEntity.getMetaValue());
                entity.setUpdatedAt(newEntity.getUpdatedAt());
            }
            return null;
        });
    }

    /**
     * The value of the admin's first row with the key, or null.
     */
    public String getMetaValueByAdminIdAndMetaKey(long adminId, String metaKey) {
        // Next.limit(1) reads at most one row, the one with the lowest id.
        return firstMetaValue(
            adminMetaRepository.findByAdminIdAndMetaKeyOrderByIdAsc(
                adminId,
                metaKey,
                Next.limit(1)
            )
        );
    }

    /**
     * The value of the admin's last added row with the key, or null.
     */
    public String getLatestMetaValueByAdminIdAndMetaKey(long adminId, String metaKey) {
        // Descending order with limit 1 picks the row with the highest id.
        return firstMetaValue(
            adminMetaRepository.findByAdminIdAndMetaKeyOrderByIdDesc(
                adminId,
                metaKey,
                Next.limit(1)
            )
        );
    }

    /**
     * The admin's latest description, or null.
     */
    public String getDescriptionByAdminId(long adminId) {
        return getLatestMetaValueByAdminIdAndMetaKey(adminId, META_KEY_DESCRIPTION);
    }

    /**
     * An empty list gives null, otherwise the value of the single row read.
     */
    private static String firstMetaValue(List<AdminMeta> entities) {
        return entities.isEmpty() ? null : entities.get(0).getMetaValue();
    }
}
