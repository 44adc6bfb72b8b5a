/*
 * Declares the hand-written audit operations: logging a created or changed entity with one or both
 * snapshots, and fetching entries for several entity ids up to a date.
 */
package com.lannorix.opentides.core.repository.jpa;

import com.lannorix.opentides.core.entity.AuditLog;
import com.lannorix.opentides.core.entity.BaseEntity;

import java.util.Date;
import java.util.List;

interface AuditLogRepositoryCustom {

    public void logEvent(String message, BaseEntity entity);

    public void logEvent(String message, BaseEntity oldEntity, BaseEntity newEntity);

    public List<AuditLog> searchByEntityNosqlIds(List<String> nosqlIds, Date endDate);
}
