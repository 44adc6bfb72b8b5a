/*
 * Writes audit records for entity changes and queries them by entity id and date. Each logEvent
 * builds an AuditLog from the entity's id, class, reference and audit user, stores a JSON copy of
 * the auditable fields, and saves it through the shared helper. The class-level @Transactional
 * runs each public method in a transaction.
 */
package com.lannorix.opentides.core.repository.jpa;

import com.lannorix.opentides.core.entity.AuditLog;
import com.lannorix.opentides.core.entity.BaseEntity;
import com.lannorix.opentides.core.repository.BaseEntityRepositoryHelper;
import com.lannorix.opentides.core.util.CrudUtil;

import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

@Transactional
class AuditLogJpaRepositoryCustomImpl implements AuditLogRepositoryCustom {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuditLogJpaRepositoryCustomImpl.class);

    @Autowired
    private BaseEntityRepositoryHelper baseEntityRepositoryHelper;

    @Override
    public void logEvent(String message, BaseEntity entity) {
        // A missing audit user id is stored as an empty string, while a null username is passed on
        // unchanged.
        String userId = entity.getAuditUserId();
        if(userId == null) {
            userId = "";
        }
        String username = entity.getAuditUsername();
        AuditLog record = new AuditLog(message, entity.getId(), entity.getClass(),
                entity.getReference(), userId, username);
        record.setNewObject(CrudUtil.convertAuditableFieldsToJson(entity));
        baseEntityRepositoryHelper.saveEntityModel(record);
    }

    @Override
    public void logEvent(String message, BaseEntity oldEntity, BaseEntity newEntity) {
        String userId = newEntity.getAuditUserId();
        if(userId == null) {
            userId = "";
        }
        String username = newEntity.getAuditUsername();
        AuditLog record = new AuditLog(message, newEntity.getId(), newEntity.getClass(),
                newEntity.getReference(), userId, username);
        // For updates the record keeps both snapshots, with identity and user taken from
        // newEntity, so oldEntity only supplies the before-image.
        record.setOldObject(CrudUtil.convertAuditableFieldsToJson(oldEntity));
        record.setNewObject(CrudUtil.convertAuditableFieldsToJson(newEntity));
        baseEntityRepositoryHelper.saveEntityModel(record);
    }

    @Override
    public List<AuditLog> searchByEntityNosqlIds(List<String> ids, Date date) {
        // The cast needs the injected helper to be the JPA implementation, since only it exposes
        // the EntityManager.
        EntityManager em = ((BaseEntityRepositoryHelperJpaImpl)baseEntityRepositoryHelper).getEntityManager();
        // Returns entries for any of the given ids created at or before date, oldest first.
        return em.createQuery("select a from AuditLog a where a.entityNosqlId in :ids and a.createDate <= :date"
                + " order by a.createDate", AuditLog.class)
                .setParameter("ids", ids)
                .setParameter("date", date)
                .getResultList();
    }

}
