/*
 * Plain serializable holder with no Gson mapping, filled through setters. It carries an id, a
 * name, a description and a count, each zero or null until set.
 */
package com.alvalix.videostatus.models;

import java.io.Serializable;

public class Option implements Serializable {

    private int id;
    private String name, description;
    private int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
