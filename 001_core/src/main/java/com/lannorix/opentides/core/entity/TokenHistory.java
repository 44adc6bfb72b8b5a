/*
 * JPA entity keyed by subject. lastUsedDate is written by a bulk update using the database's
 * CURRENT_TIMESTAMP, so a row must exist before a use can be recorded.
 */
package com.lannorix.opentides.core.entity;

import java.util.Date;

import javax.persistence.Entity;

/**
 * The last use of the token of a subject.
 */
@Entity
public class TokenHistory extends BaseEntity {

    private String subject;

    private Date lastUsedDate;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Date getLastUsedDate() {
        return lastUsedDate;
    }

    public void setLastUsedDate(Date lastUsedDate) {
        this.lastUsedDate = lastUsedDate;
    }
}
