/*
 * Logs in to Sync Gateway's _session endpoint and caches the resulting session per username.
 * createSession first returns a cached session that has not yet expired; otherwise it POSTs the
 * name and password, parses the first Set-Cookie header for the session cookie value and its
 * Expires attribute, stores the result and returns it.
 */
package com.lannorix.opentides.couchbase.service.impl;

import com.lannorix.opentides.couchbase.entity.SyncGatewaySession;
import com.lannorix.opentides.couchbase.service.SessionSyncGatewayService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class SessionSyncGatewayServiceImpl implements SessionSyncGatewayService{

    private static final Logger LOGGER = LoggerFactory.getLogger(SessionSyncGatewayServiceImpl.class);

    /**
     * Static, so the cache is shared by every instance and lives as long as the class; keyed by
     * username alone, so a different password for the same name still gets the cached session.
     */
    private static final Map<String, SyncGatewaySession> SG_SESSION_MAP = new ConcurrentHashMap<>();

    @Value("${cb.sg.dbName}")
    private String cbDbName;

    @Value("${cb.sg.publicApiUrl}")
    private String cbPublicApiUrl;

    private RestTemplate restTemplate = new RestTemplate();

    @Override
    public SyncGatewaySession createSession(String username, String password) {
        SyncGatewaySession session = SG_SESSION_MAP.get(username);
        // A cached session is reused only while its expiration is known and later than now.
        if (session != null && session.getExpiration() != null && session.getExpiration().after(new Date())) {
            LOGGER.debug("Returning session from cache");
            return session;
        }
        LOGGER.debug("Nothing from cache");
        String url = cbPublicApiUrl + "/" + cbDbName + "/_session";
        // request parameters
        Map<String, Object> params = new HashMap<>();
        params.put("name", username);
        params.put("password", password);
        // send request and parse result
        HttpEntity<Map<String, Object>> request = new HttpEntity<>(params);

        ResponseEntity<String> response = restTemplate.exchange(url, HttpMethod.POST, request, String.class);
        // Any other 2xx status yields null; error statuses make the default RestTemplate error
        // handler throw before this check.
        if (response.getStatusCode().equals(HttpStatus.OK)) {
            HttpHeaders headers = response.getHeaders();
            // For a header like SyncGatewaySession=abc; Path=/db/; Expires=<date> the pieces are
            // the cookie pair, the path and the expiry; the path is ignored, and split("=")[1]
            // takes the text after the first '=' up to any next one, giving abc for the cookie.
            String[] cookies = headers.get("Set-Cookie").get(0).split(";");
            session = new SyncGatewaySession();

            for (String cookie : cookies) {
                if (cookie.trim().startsWith("SyncGatewaySession")) {
                    session.setCookieName("SyncGatewaySession");
                    session.setCookieValue(cookie.trim().split("=")[1]);
                } else if (cookie.trim().startsWith("Expires")) {
                    String expirationString = cookie.trim().split("=")[1];
                    // Day and month names are English whatever the default locale. A failed parse
                    // leaves the expiration unset.
                    String dateFormat = "EEE, d MMM yyyy HH:mm:ss Z";
                    try {
                        LOGGER.debug("Parsing {}", expirationString);
                        Date expirationDate = new SimpleDateFormat(dateFormat, Locale.ENGLISH).parse(expirationString);
                        session.setExpiration(expirationDate);
                    } catch (ParseException e) {
                        LOGGER.error("Failed to parse {}", expirationString);
                    }
                }
            }
            // Replaces any older session for the username; with no Expires piece or a failed parse
            // the expiration stays null, so the next call logs in again. Concurrent misses can
            // both log in, and the last put wins.
            SG_SESSION_MAP.put(username, session);
            return session;
        }
        return null;
    }

}
