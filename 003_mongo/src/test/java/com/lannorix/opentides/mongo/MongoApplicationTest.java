/*
 * Exercises the Mongo REST service against an in-memory MongoServer bound once for the class,
 * whose URI reaches Spring Boot through a system property. Some tests go through HTTP with MockMvc
 * to check that resources are exported and searchable. Others call the repositories directly to
 * check category queries, example search with sorting and paging, audit logging and the custom
 * lastUsedDate update.
 */
package com.lannorix.opentides.mongo;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.lannorix.opentides.core.entity.SortField;
import com.lannorix.opentides.core.entity.SortField.OrderFlow;
import com.lannorix.opentides.core.entity.SystemCodes;
import com.lannorix.opentides.core.entity.TokenHistory;
import com.lannorix.opentides.mongo.repository.AuditLogMongoRepository;
import com.lannorix.opentides.mongo.repository.SystemCodesMongoRepository;
import com.lannorix.opentides.mongo.repository.TokenHistoryMongoRepository;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;

@RunWith(SpringRunner.class)
@SpringBootTest
@AutoConfigureMockMvc
public class MongoApplicationTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private SystemCodesMongoRepository systemCodesRepository;

    @Autowired
    private AuditLogMongoRepository auditLogRepository;

    @Autowired
    private TokenHistoryMongoRepository tokenHistoryRepository;

    @BeforeClass
    public static void startServer() {
        // The port is read back from the bound server, and the property must be set before the
        // test context loads, since Spring Boot reads the URI then.
        int port = new MongoServer(new MemoryBackend()).bind().getPort();
        System.setProperty("spring.data.mongodb.uri", "mongodb://127.0.0.1:" + port + "/test");
    }

    private void create(String path, String json) throws Exception {
        mvc.perform(post(path).contentType(MediaType.APPLICATION_JSON).content(json)).andExpect(status().isCreated());
    }

    private SystemCodes code(String key, String value, String category) {
        SystemCodes code = new SystemCodes();
        code.setKey(key);
        code.setValue(value);
        code.setCategory(category);
        return code;
    }

    private static List<String> keys(List<SystemCodes> codes) {
        return codes.stream().map(SystemCodes::getKey).collect(Collectors.toList());
    }

    @Before
    public void clear() {
        // Only system codes are cleared, which keeps the count of 2 in the first test and the
        // counts in the query tests independent of test order.
        systemCodesRepository.deleteAll();
    }

    @Test
    public void resourcesAreExportedAndSearched() throws Exception {
        for (String row : new String[] {"A", "B"}) {
            create("/system-codes", "{\"key\":\"K" + row + "\",\"value\":\"V\",\"category\":\"CAT\"}");
            create("/file-info", "{\"fullPath\":\"/files/" + row + "\"}");
            create("/template", "{\"key\":\"T" + row + "\",\"category\":\"MAIL\"}");
            create("/token-history", "{\"subject\":\"S" + row + "\"}");
            create("/sequences", "{\"key\":\"Q" + row + "\"}");
        }
        // Spring Data REST embeds collections under a pluralized rel, here systemCodeses; exactly
        // the two codes posted above are expected.
        mvc.perform(get("/system-codes")).andExpect(jsonPath("$._embedded.systemCodeses.length()").value(2));
        mvc.perform(get("/system-codes/search/findByKey?key=KB")).andExpect(jsonPath("$.category").value("CAT"));
        mvc.perform(get("/system-codes/search/findByCategory?category=CAT"))
                .andExpect(jsonPath("$._embedded.systemCodeses[*].key", containsInAnyOrder("KA", "KB")));
        // A single-result finder with no match must answer 404, not an empty body.
        mvc.perform(get("/system-codes/search/findByKey?key=NONE")).andExpect(status().isNotFound());
        mvc.perform(get("/file-info/search/findByFullPath?path=/files/B"))
                .andExpect(jsonPath("$._embedded.fileInfoes[*].fullPath", contains("/files/B")));
        mvc.perform(get("/template/search/findByKey?key=TA")).andExpect(jsonPath("$.category").value("MAIL"));
        mvc.perform(get("/template/search/findByCategory?category=MAIL"))
                .andExpect(jsonPath("$._embedded.templates.length()").value(2));
        mvc.perform(get("/token-history/search/findBySubject?subject=SB")).andExpect(jsonPath("$.subject").value("SB"));
        mvc.perform(get("/sequences/search/findByKey?key=QB")).andExpect(jsonPath("$.key").value("QB"));
    }

    @Test
    public void categoryQueriesAnswer() {
        systemCodesRepository.saveAll(Arrays.asList(code("P1-A", "V2", "CAT_B"), code("P1-B", "V1", "CAT_B"),
                code("P2-A", "V0", "CAT_B"), code("K1", "V1", "CAT_A"), code("K2", "V2", null)));
        // K2 has a null category and does not appear; each remaining category comes back once, in
        // ascending order.
        assertEquals(Arrays.asList("CAT_A", "CAT_B"), systemCodesRepository.getAllCategories());
        assertEquals(Arrays.asList("CAT_B"), systemCodesRepository.getAllCategoriesExcept("CAT_A"));
        // Only keys matching ^P1 in CAT_B qualify, so P2-A drops out; the expected order puts P1-B
        // (value V1) before P1-A (value V2).
        assertEquals(Arrays.asList("P1-B", "P1-A"), keys(systemCodesRepository.findByCategoryLikeParentKey("^P1", "CAT_B")));
    }

    @Test
    public void findByExampleFiltersSortsAndPages() {
        systemCodesRepository.saveAll(Arrays.asList(code("AB", "2", "X"), code("A.", "1", "X"),
                code("AC", "3", "X"), code("B", "4", "X"), code("A", "5", "Y")));
        SystemCodes example = code("A", null, "X");
        example.setOrderOption("value");
        example.setOrderFlow("ASC");
        // With the flag false, key A matches A., AB and AC in category X; A is excluded by its
        // category and B by its key. Sorted by value ascending, they come out as 1, 2, 3.
        assertEquals(Arrays.asList("A.", "AB", "AC"), keys(systemCodesRepository.findByExample(example, false, 0, 0)));
        // With the flag true nothing matches, since the only row whose key is exactly A lies in
        // category Y.
        assertEquals(Arrays.asList(), systemCodesRepository.findByExample(example, true, 0, 0));
        example.setOrderFlow("DESC");
        // Descending by value gives AC, AB, A.; page 1 of size 1 skips one row and returns AB, so
        // pages count from 0.
        assertEquals(Arrays.asList("AB"), keys(systemCodesRepository.findByExample(example, false, 1, 1)));
        example.setKey("A.");
        // Only A. is counted, so the dot is taken literally; as a regex wildcard it would also
        // match AB and AC.
        assertEquals(1, systemCodesRepository.countByExample(example, false));
        example.setKey(null);
        example.setSortFields(Arrays.asList(new SortField("category", OrderFlow.DESC), new SortField("key", OrderFlow.ASC)));
        // With the key cleared and the flag true, category X selects four rows. Category
        // descending ties them, and key ascending puts A. before AB because '.' sorts before 'B'.
        assertEquals(Arrays.asList("A.", "AB", "AC", "B"), keys(systemCodesRepository.findByExample(example, true, 0, 0)));
        assertEquals(4, systemCodesRepository.countByExample(example, true));
        assertEquals(5, systemCodesRepository.countAll());
        // Page 2 of size 2 starts at the fifth of five rows, so one row comes back.
        assertEquals(1, systemCodesRepository.findAll(2, 2).size());
    }

    @Test
    public void eventsAreLoggedAndListed() throws Exception {
        SystemCodes oldCode = systemCodesRepository.save(code("AUDIT", "OLD", "LOG"));
        SystemCodes newCode = code("AUDIT", "NEW", "LOG");
        newCode.setAuditUsername("John Doe");
        auditLogRepository.logEvent("created", oldCode);
        auditLogRepository.logEvent("changed", oldCode, newCode);
        // Sorting by createDate lists the events in logging order. The second entry holds both
        // snapshots: the old one carries its saved id, and the new one has a null id because it
        // was never saved.
        mvc.perform(get("/auditLogs?sort=createDate"))
                .andExpect(jsonPath("$._embedded.auditLogs[*].message", contains("created", "changed")))
                .andExpect(jsonPath("$._embedded.auditLogs[1].entityClass").value(SystemCodes.class.getName()))
                .andExpect(jsonPath("$._embedded.auditLogs[1].oldObject").value(
                        "{\"key\":\"AUDIT\",\"value\":\"OLD\",\"category\":\"LOG\",\"id\":\"" + oldCode.getId() + "\",\"nosqlId\":null}"))
                .andExpect(jsonPath("$._embedded.auditLogs[1].newObject").value(
                        "{\"key\":\"AUDIT\",\"value\":\"NEW\",\"category\":\"LOG\",\"id\":null,\"nosqlId\":null}"))
                .andExpect(jsonPath("$._embedded.auditLogs[1].userDisplayName").value("John Doe"));
        // Read directly from the repository, entityClass must be the SystemCodes Class itself, not
        // only its name.
        auditLogRepository.findAll().forEach(log -> assertEquals(SystemCodes.class, log.getEntityClass()));
    }

    @Test
    public void lastUsedDateIsUpdated() {
        TokenHistory history = new TokenHistory();
        history.setSubject("jdoe");
        tokenHistoryRepository.save(history);
        // Calls the CustomImpl fragment, which sets lastUsedDate on every token history with this
        // subject.
        tokenHistoryRepository.updateLastUsedDate("jdoe");
        assertNotNull(tokenHistoryRepository.findBySubject("jdoe").getLastUsedDate());
    }
}
