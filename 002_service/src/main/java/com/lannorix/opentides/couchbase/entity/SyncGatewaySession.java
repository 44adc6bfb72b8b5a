/*
 * Holds a Sync Gateway login session as three mutable values: the cookie name, the cookie value
 * and the expiration date. The accessors only store and return them, with no checks, so any of
 * them may be null.
 */
package com.lannorix.opentides.couchbase.entity;

import java.util.Date;

/**
 * The session cookie that Sync Gateway gives on login, and when it expires.
 */
public class SyncGatewaySession {

    private String cookieName;

    private String cookieValue;

    private Date expiration;

    public String getCookieName() {
        return cookieName;
    }

    public void setCookieName(String cookieName) {
        this.cookieName = cookieName;
    }

    public String getCookieValue() {
        return cookieValue;
    }

    public void setCookieValue(String cookieValue) {
        this.cookieValue = cookieValue;
    }

    public Date getExpiration() {
        return expiration;
    }

    public void setExpiration(Date expiration) {
        this.expiration = expiration;
    }
}
