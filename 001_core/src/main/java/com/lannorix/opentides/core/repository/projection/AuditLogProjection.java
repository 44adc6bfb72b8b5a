/*
 * Spring Data REST projection limiting AuditLog responses to who changed which entity, when, with
 * what message, and the old and new JSON snapshots.
 */
package com.lannorix.opentides.core.repository.projection;

import com.lannorix.opentides.core.entity.AuditLog;

import java.util.Date;

import org.springframework.data.rest.core.config.Projection;

@Projection(types = {AuditLog.class})
public interface AuditLogProjection {

    String getEntityId();
    Class getEntityClass();

    String getReference();
    String getMessage();
    String getOldObject();
    String getNewObject();
    String getUserId();
    String getUserDisplayName();
    Date getCreateDate();
}
