/*
 * Store-neutral repository of audit entries, with two ways to log an event: for one entity, or for
 * an entity before and after a change.
 */
package com.lannorix.opentides.core.repository;

import com.lannorix.opentides.core.entity.AuditLog;
import com.lannorix.opentides.core.entity.BaseEntity;

import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface AuditLogRepository<ID> extends BaseEntityRepository<AuditLog, ID> {

    void logEvent(String message, BaseEntity entity);

    void logEvent(String message, BaseEntity oldEntity, BaseEntity newEntity);
}
