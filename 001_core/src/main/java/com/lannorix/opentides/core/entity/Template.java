/*
 * Simple JPA entity carrying a key and a category; TemplateRepository finds one template by key
 * and a list by category.
 */
package com.lannorix.opentides.core.entity;

import javax.persistence.Entity;

/**
 * A template, found by its key or its category.
 */
@Entity
public class Template extends BaseEntity {

    private String key;

    private String category;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
