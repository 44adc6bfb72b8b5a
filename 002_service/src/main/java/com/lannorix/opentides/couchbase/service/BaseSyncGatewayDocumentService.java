package com.lannorix.opentides.couchbase.service;

import com.lannorix.opentides.couchbase.entity.AfterCreateResponse;
import com.lannorix.opentides.couchbase.entity.BaseSyncGatewayDocument;

/**
 * Typed access to Sync Gateway documents; the clazz argument fixes the return type of get.
 */
public interface BaseSyncGatewayDocumentService {

    /**
     * Get {@link BaseSyncGatewayDocument} by id
     */
    <T extends BaseSyncGatewayDocument>T get(String id, Class<T> clazz);


    /**
     * Inserts the syncGatewayDocument
     *
     * @return the AfterCreateResponse of the document created
     */
    <T extends BaseSyncGatewayDocument> AfterCreateResponse create(T syncGatewayDocument);



}
