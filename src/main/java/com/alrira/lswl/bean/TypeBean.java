/*
 * A serializable name and icon pair built only through its constructor, with no JSON parsing.
 */
package com.alrira.lswl.bean;

import java.io.Serializable;

public class TypeBean implements Serializable {
    public String name;
    public String icon;
    public TypeBean(String name, String icon) {
        this.name = name;
        this.icon = icon;
    }
}
