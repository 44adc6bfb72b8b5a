package com.lannorix.opentides.couchbase.service;

import com.lannorix.opentides.couchbase.entity.SyncGatewaySession;

/**
 * The implementation caches sessions per username and returns null on a non-OK response.
 */
public interface SessionSyncGatewayService {

    /**
     * Creates a session based on username and password then returns it.
     *
     * @param username - the username
     * @param password  - the password
     * @return SyncGatewaySession the session
     */
    SyncGatewaySession createSession(String username, String password);
}
