/*
 * A plain name and URL pair; unlike the parsed beans it has no JSON factory and is not
 * Serializable.
 */
package com.alrira.lswl.bean;

public class PlayBean {
    public String name;
    public String url;

    public PlayBean(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
