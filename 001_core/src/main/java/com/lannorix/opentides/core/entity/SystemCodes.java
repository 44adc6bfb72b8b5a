/*
 * Simple JPA entity pairing a key with a value, grouped by a category that may be null; the
 * repositories filter and list codes by these three fields.
 */
package com.lannorix.opentides.core.entity;

import javax.persistence.Entity;

/**
 * A code of the system: its key and value, in a category.
 */
@Entity
public class SystemCodes extends BaseEntity {

    private String key;

    private String value;

    private String category;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
