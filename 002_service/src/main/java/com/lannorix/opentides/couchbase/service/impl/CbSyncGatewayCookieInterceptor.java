/*
 * Authenticates every request of a RestTemplate it is registered on by adding a Sync Gateway
 * session cookie, asking the session service for a session with the stored credentials before each
 * execution. The service and credentials come from the full constructor or from the setters, and
 * must be set before the first request.
 */
package com.lannorix.opentides.couchbase.service.impl;

import com.lannorix.opentides.couchbase.entity.SyncGatewaySession;
import com.lannorix.opentides.couchbase.service.SessionSyncGatewayService;

import java.io.IOException;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class CbSyncGatewayCookieInterceptor implements ClientHttpRequestInterceptor{

    private SessionSyncGatewayService sessionSyncGatewayService;

    private String username;

    private String password;

    public CbSyncGatewayCookieInterceptor() {
    }

    public CbSyncGatewayCookieInterceptor(SessionSyncGatewayService sessionSyncGatewayService, String username, String password) {
        this.sessionSyncGatewayService = sessionSyncGatewayService;
        this.username = username;
        this.password = password;
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        // Called for each request; with SessionSyncGatewayServiceImpl an unexpired cached session
        // is reused instead of a new login. The header is added, so any Cookie values already
        // present are kept.
        SyncGatewaySession session = sessionSyncGatewayService.createSession(username, password);
        HttpHeaders headers = request.getHeaders();
        headers.add("Cookie", session.getCookieName() + "=" + session.getCookieValue());
        return execution.execute(request, body);
    }

    public void setSessionSyncGatewayService(SessionSyncGatewayService sessionSyncGatewayService) {
        this.sessionSyncGatewayService = sessionSyncGatewayService;
    }

    public void setCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
