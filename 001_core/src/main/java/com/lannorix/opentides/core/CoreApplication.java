/*
 * Boots the Spring application and wires its security. Spring Data builds the JPA repositories on
 * BaseEntityRepositoryJpaImpl and picks up classes whose names end in CustomImpl as their extra
 * methods, such as the token history update. Every HTTP request passes through
 * JwtAuthenticationTokenFilter, which hands a JwtAuthenticationToken to the authentication
 * manager. That manager knows only jwtAuthenticationProvider, and any refusal is answered by
 * jwtAuthenticationEntryPoint. No session is kept, so each request must carry its own token.
 */
package com.lannorix.opentides.core;

import com.lannorix.opentides.core.repository.BaseEntityRepositoryHelper;
import com.lannorix.opentides.core.repository.jpa.BaseEntityRepositoryHelperJpaImpl;
import com.lannorix.opentides.core.repository.jpa.BaseEntityRepositoryJpaImpl;
import com.lannorix.opentides.core.security.JwtAuthenticationEntryPoint;
import com.lannorix.opentides.core.security.JwtAuthenticationProvider;
import com.lannorix.opentides.core.security.JwtAuthenticationTokenFilter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

/**
 * The REST service on JPA: every repository of core.repository.jpa is exported, and every request
 * needs a JWT signed with the jwt.secret setting. It talks to no MongoDB.
 */
@SpringBootApplication(excludeName = {
        "org.springframework.boot.autoconfigure.mongo.MongoAutoConfiguration",
        "org.springframework.boot.autoconfigure.data.mongo.MongoDataAutoConfiguration",
        "org.springframework.boot.autoconfigure.data.mongo.MongoRepositoriesAutoConfiguration"})
@EnableJpaRepositories(repositoryBaseClass = BaseEntityRepositoryJpaImpl.class,
        repositoryImplementationPostfix = "CustomImpl")
public class CoreApplication extends WebSecurityConfigurerAdapter {

    // Must be set, or the context fails to start; the filter puts it into every
    // JwtAuthenticationToken it builds.
    @Value("${jwt.secret}")
    private String applicationSecret;

    @Autowired
    private JwtAuthenticationProvider jwtAuthenticationProvider;

    @Autowired
    private JwtAuthenticationEntryPoint jwtAuthenticationEntryPoint;

    public static void main(String[] args) {
        SpringApplication.run(CoreApplication.class, args);
    }

    // TokenHistoryJpaRepositoryCustomImpl casts this bean to BaseEntityRepositoryHelperJpaImpl to
    // reach its EntityManager, so the bean has to stay the JPA implementation.
    @Bean
    public BaseEntityRepositoryHelper baseEntityRepositoryHelper() {
        return new BaseEntityRepositoryHelperJpaImpl();
    }

    @Override
    protected void configure(AuthenticationManagerBuilder auth) {
        auth.authenticationProvider(jwtAuthenticationProvider);
    }

    @Override
    protected void configure(HttpSecurity http) throws Exception {
        // Order of setup: CSRF is off and sessions are stateless, so no security context survives
        // between requests. Unauthenticated access goes to the entry point. The JWT filter runs
        // before the username and password filter, so the token is checked first.
        http.csrf().disable()
                .sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS)
                .and().exceptionHandling().authenticationEntryPoint(jwtAuthenticationEntryPoint)
                .and().authorizeRequests().anyRequest().authenticated()
                .and().addFilterBefore(new JwtAuthenticationTokenFilter(authenticationManager(),
                        jwtAuthenticationEntryPoint, applicationSecret), UsernamePasswordAuthenticationFilter.class);
    }
}
