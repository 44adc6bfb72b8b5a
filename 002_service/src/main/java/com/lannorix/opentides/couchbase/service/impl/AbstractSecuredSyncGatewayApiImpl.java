/*
 * Base for Sync Gateway clients that need an authenticated RestTemplate: injected settings give
 * subclasses the public API URL and database name for building request URLs, and after injection a
 * RestTemplate is built whose only interceptor attaches a session cookie obtained with the admin
 * credentials.
 */
package com.lannorix.opentides.couchbase.service.impl;

import com.lannorix.opentides.couchbase.service.SessionSyncGatewayService;

import java.util.Arrays;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.RestTemplate;

public abstract class AbstractSecuredSyncGatewayApiImpl {

    @Value("${cb.sg.publicApiUrl}")
    protected String cbPublicApiUrl;

    @Value("${cb.sg.dbName}")
    protected String cbDbName;

    @Value("${cb.sg.publicApi.adminUsername}")
    private String username;

    @Value("${cb.sg.publicApi.adminPassword}")
    private String password;


    @Autowired
    private SessionSyncGatewayService sessionSyncGatewayService;

    protected RestTemplate restTemplate;

    /**
     * Runs once after injection, so restTemplate is null until then and subclasses must not use it
     * from their constructors.
     */
    @PostConstruct
    public void afterPropertiesSet() {
        restTemplate = new RestTemplate();
        CbSyncGatewayCookieInterceptor cookieInterceptor = new CbSyncGatewayCookieInterceptor(sessionSyncGatewayService, username, password);
        restTemplate.setInterceptors(Arrays.<ClientHttpRequestInterceptor>asList(cookieInterceptor));
    }
}
