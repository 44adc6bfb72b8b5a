/*
 * Reads and writes document attachments over the Sync Gateway public API with the inherited
 * cookie-authenticated RestTemplate. Both upload paths PUT the body to
 * {publicApiUrl}/{dbName}/{id}/{name}?rev={rev}, so the caller must supply the document's current
 * revision, and the server's reply is mapped to an Attachment. Reads use the same path without a
 * revision and build the Attachment from the raw bytes and the response headers.
 */
package com.lannorix.opentides.couchbase.service.impl;

import com.lannorix.opentides.couchbase.entity.Attachment;
import com.lannorix.opentides.couchbase.service.AttachmentSyncGatewayService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

@Component
public class AttachmentSyncGatewayServiceImpl extends AbstractSecuredSyncGatewayApiImpl implements AttachmentSyncGatewayService {

    private static final Logger LOGGER = LoggerFactory.getLogger(AttachmentSyncGatewayServiceImpl.class);


    @Override
    public Attachment uploadAttachment(String id, String name, String rev, String content, String... contentTypes) {
        // For id doc1, name a.png and rev 1-abc the URL ends in /doc1/a.png?rev=1-abc.
        String url = cbPublicApiUrl + "/" + cbDbName + "/" + id + "/" + name + "?rev=" + rev;
        LOGGER.debug("Uploading attachment to url {}", url);
        HttpEntity<String> request;
        // Varargs called with no types arrive as an empty array, not null, so this branch is
        // skipped only when null is passed explicitly; each given type becomes a Content-Type
        // value.
        if (contentTypes != null) {
            HttpHeaders headers = new HttpHeaders();
            headers.put("Content-Type", Arrays.asList(contentTypes));
            request = new HttpEntity<>(content, headers);
        } else {
            request = new HttpEntity<>(content);
        }

        ResponseEntity<Attachment> responseEntity = restTemplate.exchange(url, HttpMethod.PUT, request, Attachment.class);
        return responseEntity.getBody();
    }

    @Override
    public Attachment uploadAttachment(String id, String name, String rev, InputStream content) {

        String url = cbPublicApiUrl + "/" + cbDbName + "/" + id + "/" + name + "?rev=" + rev;
        LOGGER.debug("Uploading attachment to url {}", url);

        try {
            // The whole stream is buffered so its first bytes can be sniffed and the full content
            // still sent: ByteArrayInputStream supports mark and reset, so guessing the type
            // leaves its position at the start. The guess can be null when the bytes match no
            // known signature.
            byte[] bytes = IOUtils.toByteArray(content);
            InputStream bais = new ByteArrayInputStream(bytes);
            String mimeType = URLConnection.guessContentTypeFromStream(bais);

            HttpHeaders headers = new HttpHeaders();
            headers.put("Content-Type", Arrays.asList(mimeType));
            InputStreamResource resource = new InputStreamResource(bais);

            HttpEntity<Resource> request = new HttpEntity<>(resource, headers);
            ResponseEntity<Attachment> responseEntity = restTemplate.exchange(url, HttpMethod.PUT, request, Attachment.class);
            return responseEntity.getBody();
        } catch (IOException e) {
            LOGGER.error("Error encountered while uploading attachment", e);
            return null;
        } finally {
            // The caller's stream is closed on every path, including failures.
            IOUtils.closeQuietly(content);
        }
    }

    @Override
    public Attachment getAttachment(String id, String name) {
        String url = cbPublicApiUrl + "/" + cbDbName + "/" + id + "/" + name;
        LOGGER.debug("Getting image from URL {}", url);
        ResponseEntity<byte[]> response = restTemplate.getForEntity(url, byte[].class);
        Attachment attachment = new Attachment();
        attachment.setContent(response.getBody());

        HttpHeaders headers = response.getHeaders();
        // The length is -1 when the response carries no Content-Length, as a chunked one does;
        // this relies on the response carrying a Content-Type header.
        attachment.setLength(headers.getContentLength());
        attachment.setContentType(headers.get("Content-Type").get(0));
        return attachment;
    }
}
