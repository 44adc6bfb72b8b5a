/*
 * Runs the document and attachment services end to end against a Sync Gateway and prints what
 * comes back. start builds a Spring context from fixed cb.sg.* properties and scans the service
 * package. main then creates a Note, chains two attachment uploads by passing each returned rev
 * into the next, and reads the attachments and the note back. SyncGatewayServicesTest reuses
 * start, Note and png.
 */
package com.lannorix.opentides.couchbase;

import com.lannorix.opentides.couchbase.entity.AfterCreateResponse;
import com.lannorix.opentides.couchbase.entity.Attachment;
import com.lannorix.opentides.couchbase.entity.BaseSyncGatewayDocument;
import com.lannorix.opentides.couchbase.service.AttachmentSyncGatewayService;
import com.lannorix.opentides.couchbase.service.BaseSyncGatewayDocumentService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;

/**
 * Example of the services against a Sync Gateway: creates a note, uploads a text and a PNG
 * attachment to it, and reads all back. The cb.sg.* settings below may be overridden with -D.
 */
public class SyncGatewayExample {

    /**
     * Minimal document type with title as its only field beyond _id and _rev; because the base
     * omits nulls, a new Note is posted without _id or _rev.
     */
    public static class Note extends BaseSyncGatewayDocument {

        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static AnnotationConfigApplicationContext start(String publicApiUrl) {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        // addLast puts these values behind the environment's system properties and environment
        // variables, so a -D setting of the same key wins.
        context.getEnvironment().getPropertySources().addLast(new MapPropertySource("example", Map.of(
                "cb.sg.publicApiUrl", publicApiUrl,
                "cb.sg.dbName", "db",
                "cb.sg.publicApi.adminUsername", "admin",
                "cb.sg.publicApi.adminPassword", "secret")));
        context.scan("com.lannorix.opentides.couchbase.service");
        // Refresh has to come after the property source and the scan, since beans are created at
        // refresh from whatever was registered before it.
        context.refresh();
        return context;
    }

    public static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a blank 2x2 RGB image as PNG bytes, giving a small binary payload for the stream
        // upload.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        try (AnnotationConfigApplicationContext context = start("http://127.0.0.1:4984")) {
            BaseSyncGatewayDocumentService documents = context.getBean(BaseSyncGatewayDocumentService.class);
            AttachmentSyncGatewayService attachments = context.getBean(AttachmentSyncGatewayService.class);

            Note note = new Note();
            note.setTitle("Shopping list");
            AfterCreateResponse created = documents.create(note);
            System.out.println("created " + created.getId() + " at rev " + created.getRev());

            // Each upload changes the document's rev, so the next upload must pass the rev this
            // one returns rather than the one from create.
            Attachment text = attachments.uploadAttachment(created.getId(), "list.txt", created.getRev(),
                    "milk, bread", "text/plain");
            Attachment image = attachments.uploadAttachment(created.getId(), "photo.png", text.getRev(),
                    new ByteArrayInputStream(png()));
            System.out.println("uploaded list.txt and photo.png, now at rev " + image.getRev());

            Attachment readText = attachments.getAttachment(created.getId(), "list.txt");
            System.out.println("list.txt: " + readText.getContentType() + ", " + readText.getLength() + " bytes: "
                    + new String(readText.getContent(), StandardCharsets.UTF_8));
            Attachment readImage = attachments.getAttachment(created.getId(), "photo.png");
            System.out.println("photo.png: " + readImage.getContentType() + ", " + readImage.getLength() + " bytes");
            Note read = documents.get(created.getId(), Note.class);
            System.out.println("note " + read.getId() + " at rev " + read.getRev() + ": " + read.getTitle());
        }
    }
}
