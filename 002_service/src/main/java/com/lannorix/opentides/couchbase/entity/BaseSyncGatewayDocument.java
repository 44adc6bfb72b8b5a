package com.lannorix.opentides.couchbase.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Base of the documents stored in Sync Gateway, which gives each its _id and _rev.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class BaseSyncGatewayDocument {

    @JsonProperty("_id")
    private String id;

    @JsonProperty("_rev")
    private String rev;

    public String getId() {
        return id;
    }

    public String getRev() {
        return rev;
    }
}
