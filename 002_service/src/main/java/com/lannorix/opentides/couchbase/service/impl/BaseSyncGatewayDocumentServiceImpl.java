/*
 * Reads and creates Sync Gateway documents over HTTP, using the restTemplate, public API URL and
 * database name inherited from AbstractSecuredSyncGatewayApiImpl. A read sends a GET to the
 * document URL and maps the JSON into the caller's class. A create sends a POST to the database
 * root.
 */
package com.lannorix.opentides.couchbase.service.impl;

import com.lannorix.opentides.couchbase.entity.AfterCreateResponse;
import com.lannorix.opentides.couchbase.entity.BaseSyncGatewayDocument;
import com.lannorix.opentides.couchbase.service.BaseSyncGatewayDocumentService;

import org.springframework.stereotype.Component;

@Component
public class BaseSyncGatewayDocumentServiceImpl extends AbstractSecuredSyncGatewayApiImpl implements BaseSyncGatewayDocumentService {

    @Override
    public <T extends BaseSyncGatewayDocument> T get(String id, Class<T> clazz) {
        return restTemplate.getForObject(cbPublicApiUrl + "/" + cbDbName + "/" + id, clazz);
    }

    @Override
    public <T extends BaseSyncGatewayDocument> AfterCreateResponse create(T syncGatewayDocument) {
        return restTemplate.postForObject(cbPublicApiUrl + "/" + cbDbName + "/", syncGatewayDocument, AfterCreateResponse.class);
    }
}
