package com.lannorix.opentides.core.entity;

import javax.persistence.Entity;

/**
 * A named sequence, found by its key.
 */
@Entity
public class Sequence extends BaseEntity {

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
