/*
 * Turns the bearer header into a JwtAuthenticationToken and lets Spring's processing filter run
 * authentication, success and failure handling around it. A missing header and an error from the
 * JWT library both reach the base filter as an AuthenticationException, so both go to the entry
 * point.
 */
package com.lannorix.opentides.core.security;

import com.lannorix.opentides.core.security.exception.JwtTokenGeneralException;

import io.jsonwebtoken.JwtException;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.authentication.AbstractAuthenticationProcessingFilter;

/**
 * Authenticates every request by the JWT of its "Authorization: Bearer" header, then lets it go
 * on. A missing or refused token ends in the entry point.
 */
public class JwtAuthenticationTokenFilter extends AbstractAuthenticationProcessingFilter {

	private static final String BEARER = "Bearer ";

	private final String applicationSecret;

	public JwtAuthenticationTokenFilter(AuthenticationManager authenticationManager,
			AuthenticationEntryPoint entryPoint, String applicationSecret) {
		// The pattern matches every path, so no request skips the token check.
		super("/**");
		this.applicationSecret = applicationSecret;
		setAuthenticationManager(authenticationManager);
		setAuthenticationSuccessHandler(new JwtAuthenticationSuccessHandler());
		setAuthenticationFailureHandler(entryPoint::commence);
	}

	@Override
	public Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse response) {
		String header = request.getHeader("Authorization");
		// The check is case-sensitive and includes the space, so a header of bearer abc is refused
		// here.
		if (header == null || !header.startsWith(BEARER)) {
			throw new JwtTokenGeneralException("No token found.");
		}
		try {
			return getAuthenticationManager().authenticate(
					new JwtAuthenticationToken(header.substring(BEARER.length()), applicationSecret));
		} catch (JwtException e) {
			throw new JwtTokenGeneralException(e.getMessage());
		}
	}

	@Override
	protected void successfulAuthentication(HttpServletRequest request, HttpServletResponse response,
			FilterChain chain, Authentication authResult) throws IOException, ServletException {
		super.successfulAuthentication(request, response, chain, authResult);
		// The base filter stops the chain after a successful authentication, so without this call
		// the request would never reach its controller.
		chain.doFilter(request, response);
	}
}
