/*
 * A serializable channel record holding an id, a display name, a sort order and a selected flag.
 */
package com.lanvafen.dbt.zixun.bean;

import java.io.Serializable;

/**
 * 资讯栏目（频道）
 */
public class ChannelItem implements Serializable {

    /**
     * The fixed version for Java serialization; changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private int orderId;// 排序
    private int selected;// 1 = 用户栏目

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
