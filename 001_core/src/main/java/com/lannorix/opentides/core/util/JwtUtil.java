package com.lannorix.opentides.core.util;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;

import java.nio.charset.StandardCharsets;

public class JwtUtil {

    /**
     * Returns the claims of a token signed with the secret. An expired token throws jjwt's
     * ExpiredJwtException, a token signed otherwise its SignatureException.
     */
    public static Claims parseToken(String secret, String token) {
        return Jwts.parser()
                .setSigningKey(secret.getBytes(StandardCharsets.UTF_8))
                .parseClaimsJws(token)
                .getBody();
    }
}
