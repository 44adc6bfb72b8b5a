/*
 * Starts the whole application on the JPA store and drives it through MockMvc and the
 * repositories. It covers the exported REST resources and their finders, the custom category
 * queries, searches by example, audit logging, and token handling from acceptance to refusal.
 * Every HTTP call outside the refusal test carries a fresh token signed with SECRET, the same
 * value the application is started with. Only system codes are cleared before each test, so other
 * entities keep their rows for the whole run.
 */
package com.lannorix.opentides.core;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.lannorix.opentides.core.entity.AuditLog;
import com.lannorix.opentides.core.entity.SortField;
import com.lannorix.opentides.core.entity.SortField.OrderFlow;
import com.lannorix.opentides.core.entity.SystemCodes;
import com.lannorix.opentides.core.entity.TokenHistory;
import com.lannorix.opentides.core.entity.user.TokenStore;
import com.lannorix.opentides.core.repository.jpa.AuditLogJpaRepository;
import com.lannorix.opentides.core.repository.jpa.SystemCodesJpaRepository;
import com.lannorix.opentides.core.repository.jpa.TokenHistoryJpaRepository;
import com.lannorix.opentides.core.security.JwtAuthenticatedUser;
import com.lannorix.opentides.core.security.JwtAuthenticationProvider;
import com.lannorix.opentides.core.security.JwtAuthenticationToken;
import com.lannorix.opentides.core.security.JwtUserDto;
import com.lannorix.opentides.core.util.JwtUtil;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@RunWith(SpringRunner.class)
@SpringBootTest(properties = "jwt.secret=" + CoreApplicationTest.SECRET)
@AutoConfigureMockMvc
public class CoreApplicationTest {

    static final String SECRET = "test-secret";

    @Autowired
    private MockMvc mvc;

    @Autowired
    private SystemCodesJpaRepository systemCodesRepository;

    @Autowired
    private AuditLogJpaRepository auditLogRepository;

    @Autowired
    private TokenHistoryJpaRepository tokenHistoryRepository;

    @Autowired
    private JwtAuthenticationProvider jwtAuthenticationProvider;

    /**
     * The roles list repeats ROLE_USER so principalIsMadeFromTheClaims can check that duplicates
     * collapse. A negative minutes value gives a token that has already expired, and the long
     * literal keeps the product from overflowing int.
     */
    private static String token(String secret, String subject, int minutes) {
        return Jwts.builder().setSubject(subject)
                .setExpiration(new Date(System.currentTimeMillis() + minutes * 60_000L))
                .claim("auths", Arrays.asList("ROLE_USER", "ROLE_ADMIN", "ROLE_USER"))
                .claim("divisions", Arrays.asList("HQ")).claim("groups", Arrays.asList("staff"))
                .claim("id", "7").claim("firstName", "John").claim("lastName", "Doe")
                .signWith(SignatureAlgorithm.HS256, secret.getBytes(StandardCharsets.UTF_8)).compact();
    }

    private ResultActions call(MockHttpServletRequestBuilder request) throws Exception {
        // Each call gets a new five-minute token for subject tester, the subject that
        // validTokenIsAcceptedAndItsUseRecorded looks up.
        return mvc.perform(request.header("Authorization", "Bearer " + token(SECRET, "tester", 5)));
    }

    private void create(String path, String json) throws Exception {
        // The export answers a successful POST with 201 Created.
        call(post(path).contentType(MediaType.APPLICATION_JSON).content(json)).andExpect(status().isCreated());
    }

    private SystemCodes code(String key, String value, String category) {
        SystemCodes code = new SystemCodes();
        code.setKey(key);
        code.setValue(value);
        code.setCategory(category);
        return code;
    }

    @Before
    public void clear() {
        systemCodesRepository.deleteAll();
    }

    @Test
    public void resourcesAreExportedAndSearched() throws Exception {
        // Two rows of each exported entity, so list finders return two rows and single finders
        // must pick one.
        for (String row : new String[] {"A", "B"}) {
            create("/system-codes", "{\"key\":\"K" + row + "\",\"value\":\"V\",\"category\":\"CAT\"}");
            create("/file-info", "{\"fullPath\":\"/files/" + row + "\"}");
            create("/template", "{\"key\":\"T" + row + "\",\"category\":\"MAIL\"}");
            create("/token-history", "{\"subject\":\"S" + row + "\"}");
            create("/sequences", "{\"key\":\"Q" + row + "\"}");
        }
        // Collection responses nest their items under _embedded, with the plural names
        // systemCodeses, fileInfoes and templates.
        call(get("/system-codes")).andExpect(jsonPath("$._embedded.systemCodeses.length()").value(2));
        // A finder that returns one entity renders it at the top level, so its fields are read
        // straight from $.
        call(get("/system-codes/search/findByKey?key=KB")).andExpect(jsonPath("$.category").value("CAT"));
        call(get("/system-codes/search/findByCategory?category=CAT"))
                .andExpect(jsonPath("$._embedded.systemCodeses[*].key", containsInAnyOrder("KA", "KB")));
        // A single-result finder with no match answers 404.
        call(get("/system-codes/search/findByKey?key=NONE")).andExpect(status().isNotFound());
        call(get("/file-info/search/findByFullPath?fullPath=/files/B"))
                .andExpect(jsonPath("$._embedded.fileInfoes[*].fullPath", contains("/files/B")));
        call(get("/template/search/findByKey?key=TA")).andExpect(jsonPath("$.category").value("MAIL"));
        call(get("/template/search/findByCategory?category=MAIL"))
                .andExpect(jsonPath("$._embedded.templates.length()").value(2));
        call(get("/token-history/search/findBySubject?subject=SB")).andExpect(jsonPath("$.subject").value("SB"));
        call(get("/sequences/search/findByKey?key=QB")).andExpect(jsonPath("$.key").value("QB"));
    }

    @Test
    public void categoryQueriesAnswer() {
        systemCodesRepository.saveAll(Arrays.asList(code("P1-A", "V2", "CAT_B"), code("P1-B", "V1", "CAT_B"),
                code("P2-A", "V0", "CAT_B"), code("K1", "V1", "CAT_A"), code("K2", "V2", null)));
        // K2 has a null category and is not expected among the categories, which come back sorted.
        assertEquals(Arrays.asList("CAT_A", "CAT_B"), systemCodesRepository.getAllCategories());
        assertEquals(Arrays.asList("CAT_B"), systemCodesRepository.getAllCategoriesExcept("CAT_A"));
        // P1% takes P1-A and P1-B but not P2-A. The expected order, P1-B then P1-A, is the reverse
        // of key order and follows their values V1 and V2.
        assertEquals(Arrays.asList("P1-B", "P1-A"), keys(systemCodesRepository.findByCategoryLikeParentKey("P1%", "CAT_B")));
    }

    private static List<String> keys(List<SystemCodes> codes) {
        return codes.stream().map(SystemCodes::getKey).collect(Collectors.toList());
    }

    @Test
    public void findByExampleFiltersSortsAndPages() {
        systemCodesRepository.saveAll(Arrays.asList(code("AB", "2", "X"), code("A_", "1", "X"),
                code("AC", "3", "X"), code("B", "4", "X"), code("A", "5", "Y")));
        // Key A and category X are set and value is null, so only key and category filter.
        SystemCodes example = code("A", null, "X");
        example.setOrderOption("value");
        example.setOrderFlow("ASC");
        // Prefix A in category X matches AB, A_ and AC; B fails the prefix and A is in Y. Sorted
        // by value ascending, that gives A_ (1), AB (2), AC (3).
        assertEquals(Arrays.asList("A_", "AB", "AC"), keys(systemCodesRepository.findByExample(example, false, 0, 0)));
        // Exact matching needs a key equal to A in X, and there is none.
        assertEquals(Collections.emptyList(), systemCodesRepository.findByExample(example, true, 0, 0));
        example.setOrderFlow("DESC");
        // Descending by value gives AC, AB, A_; offset 1 and limit 1 leave AB.
        assertEquals(Arrays.asList("AB"), keys(systemCodesRepository.findByExample(example, false, 1, 1)));
        example.setKey("A_");
        // The underscore is escaped, so A_ is a literal prefix and AB and AC are left out.
        assertEquals(1, systemCodesRepository.countByExample(example, false));
        example.setKey(null);
        example.setSortFields(Arrays.asList(new SortField("category", OrderFlow.DESC), new SortField("key", OrderFlow.ASC)));
        // Sort fields override orderOption. With key null, only category X filters, giving four
        // rows; all are in X, so key order decides: AB, AC, A_, B.
        assertEquals(Arrays.asList("AB", "AC", "A_", "B"), keys(systemCodesRepository.findByExample(example, true, 0, 0)));
        assertEquals(4, systemCodesRepository.countByExample(example, true));
        // countAll ignores the example and counts all five rows.
        assertEquals(5, systemCodesRepository.countAll());
        // Page index 2 of size 2 holds only the fifth row.
        assertEquals(1, systemCodesRepository.findAll(2, 2).size());
    }

    @Test
    public void eventsAreLoggedListedAndSearched() throws Exception {
        // Saved, so its snapshot carries an id; newCode is never saved, and its snapshot shows a
        // null id.
        SystemCodes oldCode = systemCodesRepository.save(code("AUDIT", "OLD", "LOG"));
        SystemCodes newCode = code("AUDIT", "NEW", "LOG");
        // The test expects the audit username to appear as userDisplayName and the reference to be
        // stored with the entry.
        newCode.setAuditUsername("John Doe");
        newCode.setReference("ref-1");
        auditLogRepository.logEvent("created", oldCode);
        auditLogRepository.logEvent("changed", oldCode, newCode);
        // The expected snapshots list the entity's own fields before those of BaseEntity and leave
        // out the transient ones.
        call(get("/auditLogs?sort=createDate"))
                .andExpect(jsonPath("$._embedded.auditLogs[*].message", contains("created", "changed")))
                .andExpect(jsonPath("$._embedded.auditLogs[1].entityClass").value(SystemCodes.class.getName()))
                .andExpect(jsonPath("$._embedded.auditLogs[1].oldObject").value(
                        "{\"key\":\"AUDIT\",\"value\":\"OLD\",\"category\":\"LOG\",\"id\":\"" + oldCode.getId() + "\",\"nosqlId\":null}"))
                .andExpect(jsonPath("$._embedded.auditLogs[1].newObject").value(
                        "{\"key\":\"AUDIT\",\"value\":\"NEW\",\"category\":\"LOG\",\"id\":null,\"nosqlId\":null}"))
                .andExpect(jsonPath("$._embedded.auditLogs[1].userDisplayName").value("John Doe"))
                .andExpect(jsonPath("$._embedded.auditLogs[1].reference").value("ref-1"));

        auditLogRepository.save(new AuditLog("synced", "NOSQL-1", "1", SystemCodes.class, null, "", null));
        Date end = new Date();
        // The pause puts the createDate of the later entry strictly after end, so the search must
        // stop at end to leave it out; NOSQL-2 has no entries at all.
        Thread.sleep(5);
        auditLogRepository.save(new AuditLog("later", "NOSQL-1", "1", SystemCodes.class, null, "", null));
        List<AuditLog> found = auditLogRepository.searchByEntityNosqlIds(Arrays.asList("NOSQL-1", "NOSQL-2"), end);
        assertEquals(Arrays.asList("synced"), found.stream().map(AuditLog::getMessage).collect(Collectors.toList()));
    }

    @Test
    public void validTokenIsAcceptedAndItsUseRecorded() throws Exception {
        TokenHistory history = new TokenHistory();
        history.setSubject("tester");
        // The row has to exist first, since recording a use only updates an existing row.
        tokenHistoryRepository.save(history);
        call(get("/system-codes")).andExpect(status().isOk());
        // The request itself, not the test, is expected to have set the date.
        assertNotNull(tokenHistoryRepository.findBySubject("tester").getLastUsedDate());
    }

    @Test
    public void refusedTokensGet401() throws Exception {
        String stored = token(SECRET, "signed-out", 5);
        // TokenStore is static and has no way to remove a token, so this token stays refused for
        // the rest of the run.
        TokenStore.addToStore(stored);
        // A request with no header at all is refused too.
        mvc.perform(get("/system-codes")).andExpect(status().isUnauthorized());
        // Refused in turn: a token signed with the wrong secret, one expired a minute ago, one
        // signed correctly but stored, and text that is not a JWT.
        for (String token : new String[] {token("other-secret", "x", 5), token(SECRET, "x", -1), stored, "garbage"}) {
            mvc.perform(get("/system-codes").header("Authorization", "Bearer " + token))
                    .andExpect(status().isUnauthorized());
        }
    }

    @Test
    public void principalIsMadeFromTheClaims() {
        String token = token(SECRET, "jdoe", 5);
        // Calls the provider directly, without the filter or HTTP.
        JwtAuthenticatedUser user = (JwtAuthenticatedUser) jwtAuthenticationProvider
                .authenticate(new JwtAuthenticationToken(token, SECRET)).getPrincipal();
        Set<String> auths = user.getAuthorities().stream().map(GrantedAuthority::getAuthority).collect(Collectors.toSet());
        // Three roles are claimed with ROLE_USER twice, leaving two authorities.
        assertEquals(2, user.getAuthorities().size());
        assertEquals(Set.of("ROLE_USER", "ROLE_ADMIN"), auths);
        assertEquals(Set.of("HQ"), user.getDivisions());
        assertEquals(Set.of("staff"), user.getGroups());
        // The username comes from the subject; the id and the names come from their own claims.
        assertEquals(Arrays.asList("jdoe", "7", "John", "Doe"),
                Arrays.asList(user.getUsername(), user.getId(), user.getFirstName(), user.getLastName()));

        JwtUserDto dto = new JwtUserDto();
        // JwtUserDto reads the same parsed claims, and its auths set also drops the duplicate.
        dto.processBody(JwtUtil.parseToken(SECRET, token));
        assertEquals(Arrays.asList("7", "jdoe", Set.of("ROLE_USER", "ROLE_ADMIN")),
                Arrays.asList(dto.getId(), dto.getSubject(), dto.getAuths()));
    }
}
