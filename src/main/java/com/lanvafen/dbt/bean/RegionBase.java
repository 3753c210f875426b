/*
 * The id and name of a region, with plain getters and setters; Province extends it, and
 * SelectProvinceAdapter shows getName as each row's text.
 */
package com.lanvafen.dbt.bean;

import java.io.Serializable;

/**
 * 行政区划（省、市、区）的公共部分
 */
public class RegionBase implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
