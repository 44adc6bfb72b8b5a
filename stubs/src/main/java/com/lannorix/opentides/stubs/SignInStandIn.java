package com.lannorix.opentides.stubs;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;

/**
 * Stand-in for the sign-in service that issues the tokens of the core start; it is not part of
 * this project. Prints a JWT signed with the given secret:
 * secret subject minutesValid auths divisions groups id firstName lastName
 * where auths, divisions and groups are comma-separated, and a negative minutesValid gives an
 * expired token.
 */
public class SignInStandIn {

    public static void main(String[] args) {
        Date expiration = new Date(System.currentTimeMillis() + Long.parseLong(args[2]) * 60_000);
        System.out.println(Jwts.builder()
                .setSubject(args[1])
                .setExpiration(expiration)
                .claim("auths", Arrays.asList(args[3].split(",")))
                .claim("divisions", Arrays.asList(args[4].split(",")))
                .claim("groups", Arrays.asList(args[5].split(",")))
                .claim("id", args[6])
                .claim("firstName", args[7])
                .claim("lastName", args[8])
                .signWith(SignatureAlgorithm.HS256, args[0].getBytes(StandardCharsets.UTF_8))
                .compact());
    }
}
