/*
 * Checks the Sync Gateway services against a SyncGatewayStandIn started once for the class, using
 * the same context setup as SyncGatewayExample.start. Each test creates its own note, so tests
 * share no documents. Together they cover document round trips, session caching and refusal,
 * attachment uploads and reads, and conflict on a stale rev. Errors from the server arrive as
 * HttpClientErrorException carrying the HTTP status.
 */
package com.lannorix.opentides.couchbase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lannorix.opentides.couchbase.SyncGatewayExample.Note;
import com.lannorix.opentides.couchbase.entity.AfterCreateResponse;
import com.lannorix.opentides.couchbase.entity.Attachment;
import com.lannorix.opentides.couchbase.service.AttachmentSyncGatewayService;
import com.lannorix.opentides.couchbase.service.BaseSyncGatewayDocumentService;
import com.lannorix.opentides.couchbase.service.SessionSyncGatewayService;
import com.lannorix.opentides.stubs.SyncGatewayStandIn;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class SyncGatewayServicesTest {

    private static SyncGatewayStandIn standIn;
    private static AnnotationConfigApplicationContext context;
    private static BaseSyncGatewayDocumentService documents;
    private static AttachmentSyncGatewayService attachments;
    /**
     * Captured when the class loads, before start changes the default, so stop can restore it for
     * other tests in the same JVM.
     */
    private static Locale defaultLocale = Locale.getDefault();

    @BeforeClass
    public static void start() throws IOException {
        // The session's Expires date must parse on a server whose default locale is not English.
        Locale.setDefault(Locale.GERMANY);
        // The context is pointed at the port getPort reports, not at the 0 passed in.
        standIn = new SyncGatewayStandIn(0, "db", "admin", "secret");
        context = SyncGatewayExample.start("http://127.0.0.1:" + standIn.getPort());
        documents = context.getBean(BaseSyncGatewayDocumentService.class);
        attachments = context.getBean(AttachmentSyncGatewayService.class);
    }

    @AfterClass
    public static void stop() {
        context.close();
        standIn.stop();
        Locale.setDefault(defaultLocale);
    }

    private static AfterCreateResponse createNote(String title) {
        Note note = new Note();
        note.setTitle(title);
        return documents.create(note);
    }

    @Test
    public void documentIsCreatedAndRead() {
        AfterCreateResponse created = createNote("first");
        Note note = documents.get(created.getId(), Note.class);
        assertEquals(created.getId(), note.getId());
        assertEquals(created.getRev(), note.getRev());
        assertEquals("first", note.getTitle());
    }

    @Test
    public void sessionIsCachedAndOthersAreRefused() {
        SessionSyncGatewayService sessions = context.getBean(SessionSyncGatewayService.class);
        // assertSame requires the service to return the very same session object for repeated
        // logins with one user and password, not an equal copy.
        assertSame(sessions.createSession("admin", "secret"), sessions.createSession("admin", "secret"));
        // Requires the cached session's expiration to be later than now, as read under the locale
        // set in start.
        assertTrue(sessions.createSession("admin", "secret").getExpiration().getTime() > System.currentTimeMillis());
        try {
            // Wrong credentials must surface as a 401 exception rather than as a null or empty
            // session.
            sessions.createSession("guest", "wrong");
            fail();
        } catch (HttpClientErrorException e) {
            assertEquals(HttpStatus.UNAUTHORIZED, e.getStatusCode());
        }
    }

    @Test
    public void attachmentsAreUploadedAndRead() throws IOException {
        AfterCreateResponse created = createNote("with attachments");
        Attachment typed = attachments.uploadAttachment(created.getId(), "a.csv", created.getRev(), "x,y", "text/csv");
        Attachment untyped = attachments.uploadAttachment(created.getId(), "b.txt", typed.getRev(), "plain");
        // The flag records a close call, so the test can require that uploading from a stream
        // closes that stream.
        AtomicBoolean closed = new AtomicBoolean();
        byte[] png = SyncGatewayExample.png();
        Attachment image = attachments.uploadAttachment(created.getId(), "c.png", untyped.getRev(),
                new ByteArrayInputStream(png) {
                    @Override
                    public void close() {
                        closed.set(true);
                    }
                });
        // Each upload must move the rev on, and the last rev returned must match the document's
        // current rev as read back.
        assertNotEquals(typed.getRev(), untyped.getRev());
        assertEquals(image.getRev(), documents.get(created.getId(), Note.class).getRev());
        assertTrue(closed.get());

        Attachment csv = attachments.getAttachment(created.getId(), "a.csv");
        assertEquals("text/csv", csv.getContentType());
        assertEquals("x,y", new String(csv.getContent(), StandardCharsets.UTF_8));
        assertEquals("plain", new String(attachments.getAttachment(created.getId(), "b.txt").getContent(), StandardCharsets.UTF_8));
        Attachment readImage = attachments.getAttachment(created.getId(), "c.png");
        assertEquals("image/png", readImage.getContentType());
        // Length is compared as a Long because Attachment keeps it boxed; it must equal the byte
        // count of the uploaded PNG.
        assertEquals(Long.valueOf(png.length), readImage.getLength());
        assertArrayEquals(png, readImage.getContent());
    }

    @Test
    public void staleRevIsRefused() {
        AfterCreateResponse created = createNote("conflict");
        attachments.uploadAttachment(created.getId(), "a.txt", created.getRev(), "one", "text/plain");
        try {
            // Reusing the create rev after one upload has already moved the document on must be
            // refused with 409 Conflict.
            attachments.uploadAttachment(created.getId(), "a.txt", created.getRev(), "two", "text/plain");
            fail();
        } catch (HttpClientErrorException e) {
            assertEquals(HttpStatus.CONFLICT, e.getStatusCode());
        }
    }
}
