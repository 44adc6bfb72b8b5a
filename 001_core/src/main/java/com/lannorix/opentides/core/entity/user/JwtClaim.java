package com.lannorix.opentides.core.entity.user;

import io.jsonwebtoken.Claims;

import java.util.Map;
import java.util.Set;

/**
 * What a JWT tells of its user, taken from the body of a parsed token.
 */
public interface JwtClaim {

    String getSubject();

    String getId();

    Set<String> getAuths();

    Map<String, Object> getAdditionalProperties();

    Map<String, Object> getProfile();

    void processBody(Claims body);
}
