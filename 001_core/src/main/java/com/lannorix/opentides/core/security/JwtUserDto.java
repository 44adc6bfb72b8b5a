/*
 * Holds the id, subject and authorities read from a parsed JWT body; processBody fills them, and
 * the getters return null until it has run.
 */
package com.lannorix.opentides.core.security;

import com.lannorix.opentides.core.entity.user.JwtClaim;

import io.jsonwebtoken.Claims;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JwtUserDto implements JwtClaim{

	private String id;
	private String subject;
	private Set<String> auths;

	@Override
	public String getSubject() {
		return subject;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public Set<String> getAuths() {
		return auths;
	}

	/**
	 * Additional properties and profile are not kept and always come back null, not empty maps.
	 */
	@Override
	public Map<String, Object> getAdditionalProperties() {
		return null;
	}

	@Override
	public Map<String, Object> getProfile() {
		return null;
	}

	/**
	 * The id and auths claims must be present; auths is copied into a set, dropping duplicates.
	 */
	@Override
	public void processBody(Claims body) {
		this.id = body.get("id").toString();
		this.auths = new HashSet<String>((List<String>) body.get("auths"));
		this.subject = body.getSubject();
	}
}
