package com.lannorix.opentides.core.security.exception;

import org.springframework.security.core.AuthenticationException;

/**
 * Thrown when the token of a request is missing or not accepted.
 */
public class JwtTokenGeneralException extends AuthenticationException {

    public JwtTokenGeneralException(String message) {
        super(message);
    }
}
