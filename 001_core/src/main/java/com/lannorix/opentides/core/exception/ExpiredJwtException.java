package com.lannorix.opentides.core.exception;

import org.springframework.security.core.AuthenticationException;

/**
 * Thrown when the token of a request has expired.
 */
public class ExpiredJwtException extends AuthenticationException {

    public ExpiredJwtException(String message, Throwable cause) {
        super(message, cause);
    }
}
