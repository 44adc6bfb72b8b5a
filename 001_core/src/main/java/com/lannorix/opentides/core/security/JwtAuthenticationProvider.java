/*
 * Authenticates requests carrying a JWT. Spring Security's
 * AbstractUserDetailsAuthenticationProvider calls retrieveUser for tokens that supports accepts.
 * retrieveUser runs the preProcessToken hook, parses the token with the application secret,
 * rejects revoked or expired tokens in validateClaims, records the subject's last use in token
 * history, and builds a JwtAuthenticatedUser from the claims. No password check follows, since
 * additionalAuthenticationChecks is empty. The transaction template used for the history update is
 * created when setTransactionManager is injected.
 */
package com.lannorix.opentides.core.security;

import com.lannorix.opentides.core.entity.user.TokenStore;
import com.lannorix.opentides.core.repository.TokenHistoryRepository;
import com.lannorix.opentides.core.security.exception.JwtTokenGeneralException;
import com.lannorix.opentides.core.util.JwtUtil;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.dao.AbstractUserDetailsAuthenticationProvider;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

@Component
public class JwtAuthenticationProvider extends AbstractUserDetailsAuthenticationProvider {

	private static final Logger LOGGER = LoggerFactory.getLogger(JwtAuthenticationProvider.class);

	@Autowired
	private TokenHistoryRepository tokenHistoryRepository;

	private PlatformTransactionManager transactionManager;
	private TransactionTemplate transactionTemplate;

	@Override
	public boolean supports(Class<?> authentication) {
		// Only JwtAuthenticationToken and its subclasses are handled, which is what makes the cast
		// in retrieveUser hold.
		return (JwtAuthenticationToken.class.isAssignableFrom(authentication));
	}

	@Override
	protected void additionalAuthenticationChecks(UserDetails userDetails, UsernamePasswordAuthenticationToken usernamePasswordAuthenticationToken) throws AuthenticationException {
		// Do nothing
	}

	@Transactional
	@Override
	protected UserDetails retrieveUser(String username, UsernamePasswordAuthenticationToken authenticationToken) throws AuthenticationException {
		// The username argument is not used; the user's identity comes from the token's subject
		// claim.
		JwtAuthenticationToken jwtAuthenticationToken = (JwtAuthenticationToken)authenticationToken;
		preProcessToken(jwtAuthenticationToken);
		String appSecret = jwtAuthenticationToken.getApplicationSecret();
		String token = jwtAuthenticationToken.getToken();

		Claims claims;
		try {
			// jjwt's expiry exception is rethrown as the project's ExpiredJwtException, keeping
			// the original as its cause; other parse exceptions pass through unchanged.
			claims = JwtUtil.parseToken(appSecret, token);
		} catch (ExpiredJwtException e) {
			throw new com.lannorix.opentides.core.exception.ExpiredJwtException("Token has expired", e);
        }
        LOGGER.debug("Checking token [{}]", token);
		validateClaims(claims, token);

		// The auths, divisions and groups claims must be present as lists; the HashSets drop
		// duplicates, so each authority appears once.
		Set<String> auths = new HashSet<String>((List<String>) claims.get("auths"));
		List<GrantedAuthority> authorityList = new ArrayList<>();
		for (String auth : auths) {
			authorityList.add(new SimpleGrantedAuthority(auth));
		}

		Set<String> divisions = new HashSet<String>((List<String>) claims.get("divisions"));
		Set<String> groups = new HashSet<String>((List<String>) claims.get("groups"));
		// With the default REQUIRED propagation, the template joins a surrounding transaction or
		// starts one that commits when the callback returns.
		transactionTemplate.execute(new TransactionCallbackWithoutResult() {
			
			@Override
			protected void doInTransactionWithoutResult(
					TransactionStatus transactionStatus) {
				tokenHistoryRepository.updateLastUsedDate(claims.getSubject());
			}
		});
		// A missing id claim becomes an empty string, while missing nosqlId, name, and home
		// department or section claims become null.
		return new JwtAuthenticatedUser(
				authorityList,
				divisions,
				token,
				claims.getSubject(),
				(claims.get("id") != null ? claims.get("id").toString() : ""),
				(claims.get("nosqlId") != null ? claims.get("nosqlId").toString() : null),
				(claims.get("firstName") != null ? claims.get("firstName").toString() : null),
				(claims.get("lastName") != null ? claims.get("lastName").toString() : null),
				(claims.get("homeDepartment") != null ? claims.get("homeDepartment").toString() : null),
				(claims.get("homeSection") != null ? claims.get("homeSection").toString() : null),
				groups
		);
	}

	/**
	 * What ever is needed to be done before the token is being utilized, do
	 * it here.
	 * 
	 * @param jwtAuthenticationToken the token to be checked
	 * @throws AuthenticationException
	 */
	public void preProcessToken(JwtAuthenticationToken jwtAuthenticationToken) throws AuthenticationException {

	}

	/**
	 * The checks run in this order: a token found in TokenStore is refused as invalid before
	 * expiry is looked at. The token must carry an expiration claim, which is compared with the
	 * current time.
	 */
	protected void validateClaims(Claims claims, String token) throws AuthenticationException {
		LOGGER.debug("Checking if subject {} is in store", token);
		if (TokenStore.isSubjectInStore(token)) {
			throw new JwtTokenGeneralException("Token is invalid.");
		} 
		if(claims.getExpiration().before(new Date())) {
			throw new JwtTokenGeneralException("Token expired.");
		}
	}

	/**
	 * The template is built from the injected manager, so retrieveUser cannot run its history
	 * update before this setter has been called.
	 */
	@Autowired
	public void setTransactionManager(
			PlatformTransactionManager transactionManager) {
		this.transactionManager = transactionManager;
		this.transactionTemplate = new TransactionTemplate(transactionManager);
	}
}
