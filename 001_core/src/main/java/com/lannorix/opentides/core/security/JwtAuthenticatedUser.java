/*
 * Holds the identity and access data read from a token, all fixed at construction. Spring Security
 * sees the authorities and username through UserDetails, while application code reads divisions,
 * groups, ids, names and home unit through the extra getters.
 */
package com.lannorix.opentides.core.security;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * The user of a request, made from the claims of its JWT. The account is always active: the
 * token itself is what expires.
 */
public class JwtAuthenticatedUser implements UserDetails {

	/**
	 * The test expects a role claimed twice to appear here once.
	 */
	private final List<GrantedAuthority> authorities;
	private final Set<String> divisions;
	private final String token;
	/**
	 * The test expects this to be the token's subject.
	 */
	private final String username;
	private final String id;
	private final String nosqlId;
	private final String firstName;
	private final String lastName;
	private final String homeDepartment;
	private final String homeSection;
	private final Set<String> groups;

	/**
	 * The collections are stored as given, not copied, so later changes by the caller show through
	 * the getters.
	 */
	public JwtAuthenticatedUser(List<GrantedAuthority> authorities, Set<String> divisions, String token,
			String username, String id, String nosqlId, String firstName, String lastName,
			String homeDepartment, String homeSection, Set<String> groups) {
		this.authorities = authorities;
		this.divisions = divisions;
		this.token = token;
		this.username = username;
		this.id = id;
		this.nosqlId = nosqlId;
		this.firstName = firstName;
		this.lastName = lastName;
		this.homeDepartment = homeDepartment;
		this.homeSection = homeSection;
		this.groups = groups;
	}

	@Override
	public Collection<GrantedAuthority> getAuthorities() {
		return authorities;
	}

	@Override
	public String getPassword() {
		// There is no password; the token stands in as the credential and is kept in the token
		// field.
		return null;
	}

	@Override
	public String getUsername() {
		return username;
	}

	@Override
	public boolean isAccountNonExpired() {
		return true;
	}

	@Override
	public boolean isAccountNonLocked() {
		return true;
	}

	@Override
	public boolean isCredentialsNonExpired() {
		return true;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	public Set<String> getDivisions() {
		return divisions;
	}

	public String getToken() {
		return token;
	}

	public String getId() {
		return id;
	}

	public String getNosqlId() {
		return nosqlId;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getHomeDepartment() {
		return homeDepartment;
	}

	public String getHomeSection() {
		return homeSection;
	}

	public Set<String> getGroups() {
		return groups;
	}
}
