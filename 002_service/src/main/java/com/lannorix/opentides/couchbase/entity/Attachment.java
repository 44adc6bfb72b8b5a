package com.lannorix.opentides.couchbase.entity;

/**
 * An attachment of a Sync Gateway document. An upload answers with the id and the new rev of the
 * document; a read fills in the content, its length and its type.
 */
public class Attachment {

    private String id;

    private String rev;

    private byte[] content;

    private Long length;

    private String contentType;

    public String getId() {
        return id;
    }

    public String getRev() {
        return rev;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public Long getLength() {
        return length;
    }

    public void setLength(Long length) {
        this.length = length;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
