package com.lannorix.opentides.couchbase.entity;

/**
 * What Sync Gateway answers when it stores a document: its id and first rev.
 */
public class AfterCreateResponse {

    private String id;

    private boolean ok;

    private String rev;

    public String getId() {
        return id;
    }

    public boolean isOk() {
        return ok;
    }

    public String getRev() {
        return rev;
    }
}
