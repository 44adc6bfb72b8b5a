/*
 * Mapped superclass that gives every entity a string id, an optional id from the other store, and
 * per-request values that never reach a table or document. The id stays null until the first JPA
 * persist, when assignId fills it, and isNew reports exactly that null check. CrudUtil reads only
 * non-static, non-transient fields, so the transient ones here never appear in search filters or
 * audit snapshots.
 */
package com.lannorix.opentides.core.entity;

import java.util.List;
import java.util.UUID;

import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;

import org.springframework.data.annotation.Transient;

/**
 * Base of every entity, stored by JPA and by MongoDB alike. The transient fields carry what
 * callers set for auditing and searching; they are never stored.
 */
@MappedSuperclass
public abstract class BaseEntity {

    @Id
    private String id;

    private String nosqlId;

    @Transient
    private transient String auditUserId;

    @Transient
    private transient String auditUserNosqlId;

    @Transient
    private transient String auditUsername;

    /**
     * AuditLog overrides these accessors with a stored field of its own, so only there is a
     * reference persisted.
     */
    @Transient
    private transient String reference;

    @Transient
    private transient List<SortField> sortFields;

    @Transient
    private transient String orderOption;

    @Transient
    private transient String orderFlow;

    /**
     * JPA gives a new entity a random id; MongoDB sets its own on the first save.
     */
    @PrePersist
    protected void assignId() {
        // An id already set by the caller is kept, so saving an entity with a chosen id persists
        // it under that id.
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
    }

    public boolean isNew() {
        return id == null;
    }

    public String getId() {
        return id;
    }

    public String getNosqlId() {
        return nosqlId;
    }

    public void setNosqlId(String nosqlId) {
        this.nosqlId = nosqlId;
    }

    public String getAuditUserId() {
        return auditUserId;
    }

    public void setAuditUserId(String auditUserId) {
        this.auditUserId = auditUserId;
    }

    public String getAuditUserNosqlId() {
        return auditUserNosqlId;
    }

    public void setAuditUserNosqlId(String auditUserNosqlId) {
        this.auditUserNosqlId = auditUserNosqlId;
    }

    public String getAuditUsername() {
        return auditUsername;
    }

    public void setAuditUsername(String auditUsername) {
        this.auditUsername = auditUsername;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public List<SortField> getSortFields() {
        return sortFields;
    }

    public void setSortFields(List<SortField> sortFields) {
        this.sortFields = sortFields;
    }

    public String getOrderOption() {
        return orderOption;
    }

    public void setOrderOption(String orderOption) {
        this.orderOption = orderOption;
    }

    public String getOrderFlow() {
        return orderFlow;
    }

    public void setOrderFlow(String orderFlow) {
        this.orderFlow = orderFlow;
    }
}
