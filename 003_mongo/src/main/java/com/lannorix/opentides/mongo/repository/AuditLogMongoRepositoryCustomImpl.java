/*
 * Builds AuditLog records for an entity change and stores them through the injected repository
 * helper. Both logEvent forms take the action, ids, entity class, reference and audit user from
 * one entity, snapshot its auditable fields as JSON, and persist the record with saveEntityModel.
 * The two-entity form also stores a JSON snapshot of the previous state. The helper must be
 * injected before either method runs.
 */
package com.lannorix.opentides.mongo.repository;

import com.lannorix.opentides.core.entity.AuditLog;
import com.lannorix.opentides.core.entity.BaseEntity;
import com.lannorix.opentides.core.repository.BaseEntityRepositoryHelper;
import com.lannorix.opentides.core.util.CrudUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Custom implementation of {@link AuditLogMongoRepository}
 *
 */
class AuditLogMongoRepositoryCustomImpl {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuditLogMongoRepositoryCustomImpl.class);

    @Autowired
    private BaseEntityRepositoryHelper baseEntityRepositoryHelper;

    public void logEvent(String action, BaseEntity entity) {

        String userId = entity.getAuditUserNosqlId();

        // A null audit user id is replaced by an empty string, so the stored log never carries a
        // null user id.
        if (userId == null) {
            userId = "";
        }

        String username = entity.getAuditUsername();

        AuditLog auditLog = new AuditLog(action,
                entity.getNosqlId(),
                entity.getId(),
                entity.getClass(),
                entity.getReference(),
                userId,
                username);

        auditLog.setNewObject(CrudUtil.convertAuditableFieldsToJson(entity));
        // Each call saves a new AuditLog built here, so logging the same event twice stores two
        // records.
        baseEntityRepositoryHelper.saveEntityModel(auditLog);

    }

    /**
     * Identity, class, reference and user come from newData only; oldData contributes just the
     * old-object JSON snapshot.
     */
    public void logEvent(String action, BaseEntity oldData, BaseEntity newData) {

        String userId = newData.getAuditUserNosqlId();

        if (userId == null) {
            userId = "";
        }

        String username = newData.getAuditUsername();

        AuditLog auditLog = new AuditLog(action,
                newData.getNosqlId(),
                newData.getId(),
                newData.getClass(),
                newData.getReference(),
                userId,
                username);

        auditLog.setOldObject(CrudUtil.convertAuditableFieldsToJson(oldData));
        auditLog.setNewObject(CrudUtil.convertAuditableFieldsToJson(newData));
        baseEntityRepositoryHelper.saveEntityModel(auditLog);

    }
}
