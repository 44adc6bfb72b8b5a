package com.lannorix.opentides.core.security;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;

/**
 * A JWT to authenticate, with the secret of the application that it must be signed with.
 */
public class JwtAuthenticationToken extends UsernamePasswordAuthenticationToken {

	private final String token;
	private final String applicationSecret;

	public JwtAuthenticationToken(String token, String applicationSecret) {
		super(null, token);
		this.token = token;
		this.applicationSecret = applicationSecret;
	}

	public String getToken() {
		return token;
	}

	public String getApplicationSecret() {
		return applicationSecret;
	}
}
