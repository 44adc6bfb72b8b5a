package com.lannorix.opentides.core.entity;

import javax.persistence.Entity;

/**
 * A stored file, found by its full path.
 */
@Entity
public class FileInfo extends BaseEntity {

    private String fullPath;

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }
}
