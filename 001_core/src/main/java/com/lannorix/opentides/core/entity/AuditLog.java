/*
 * JPA entity holding one audit entry. The constructors fill the identifying fields and stamp
 * createDate; the old and new JSON snapshots are set afterwards through their setters. Since the
 * id is mapped on a field, JPA reads and writes these fields directly, so the fields without
 * setters are still loaded from the database.
 */
package com.lannorix.opentides.core.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Lob;

/**
 * One audited event of an entity, with JSON snapshots of the entity before and after it.
 */
@Entity
public class AuditLog extends BaseEntity {

    private String message;

    private String entityId;

    private String entityNosqlId;

    private Class<?> entityClass;

    /**
     * Stored here, unlike the reference that BaseEntity only carries.
     */
    private String reference;

    private String userId;

    private String userDisplayName;

    /**
     * Large object columns, since a snapshot holds every stored field of an entity as JSON.
     */
    @Lob
    private String oldObject;

    @Lob
    private String newObject;

    private Date createDate;

    public AuditLog() {
    }

    /**
     * Same as the full constructor, with entityNosqlId left null.
     */
    public AuditLog(String message, String entityId, Class<?> entityClass, String reference,
            String userId, String userDisplayName) {
        this(message, null, entityId, entityClass, reference, userId, userDisplayName);
    }

    public AuditLog(String message, String entityNosqlId, String entityId, Class<?> entityClass,
            String reference, String userId, String userDisplayName) {
        this.message = message;
        this.entityNosqlId = entityNosqlId;
        this.entityId = entityId;
        this.entityClass = entityClass;
        this.reference = reference;
        this.userId = userId;
        this.userDisplayName = userDisplayName;
        // This is the time of construction, not of saving: an entry built now and saved later
        // carries the earlier time.
        this.createDate = new Date();
    }

    public String getMessage() {
        return message;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getEntityNosqlId() {
        return entityNosqlId;
    }

    public Class<?> getEntityClass() {
        return entityClass;
    }

    /**
     * Because this override reads the stored field, code holding the entry as a BaseEntity gets
     * the persisted reference back.
     */
    @Override
    public String getReference() {
        return reference;
    }

    @Override
    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserDisplayName() {
        return userDisplayName;
    }

    public String getOldObject() {
        return oldObject;
    }

    public void setOldObject(String oldObject) {
        this.oldObject = oldObject;
    }

    public String getNewObject() {
        return newObject;
    }

    public void setNewObject(String newObject) {
        this.newObject = newObject;
    }

    public Date getCreateDate() {
        return createDate;
    }
}
