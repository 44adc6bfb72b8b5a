package com.lannorix.opentides.core.entity.user;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tokens that are no longer accepted, such as those of users who signed out.
 */
public class TokenStore {

    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();

    public static void addToStore(String token) {
        TOKENS.add(token);
    }

    public static boolean isSubjectInStore(String token) {
        return TOKENS.contains(token);
    }
}
