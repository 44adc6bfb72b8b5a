package com.lannorix.opentides.couchbase.service;

import com.lannorix.opentides.couchbase.entity.Attachment;

import java.io.InputStream;

/**
 * The implementation closes the InputStream passed to uploadAttachment on every path, and returns
 * null when reading it fails.
 */
public interface AttachmentSyncGatewayService {

    /**
     * Upload content as attachment.
     *
     * @param content Upload a String as attachment
     */
    Attachment uploadAttachment(String id, String name, String rev, String content, String... contentTypes);

    /**
     * Upload inputstream as attachment.
     *
     * @param content Upload an InputStream as attachment
     */
    Attachment uploadAttachment(String id, String name, String rev, InputStream content);

    /**
     * Get attachment
     */
    Attachment getAttachment(String id, String name);
}
