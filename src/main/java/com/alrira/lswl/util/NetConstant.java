/*
 * The endpoint URLs, all built from one base.
 */
package com.alrira.lswl.util;

/**
 * The API's URLs. The system property lswl.api points them at another server (the stand-in in
 * stubs/ on this machine).
 */
public class NetConstant {
    /**
     * Read once, when the class loads; setting lswl.api later does not change any constant, so it
     * must be set before first use.
     */
    public static final String BASE_URL = System.getProperty("lswl.api", "http://dnw.app.example/apilswl/");
    /**
     * Each endpoint is the base plus a path segment, so the base must end with "/".
     */
    public static final String START = BASE_URL + "start";
    public static final String LOGIN = BASE_URL + "login";
    public static final String ITEM_LIST = BASE_URL + "itemList";
    public static final String ITEM_DETAIL = BASE_URL + "itemDetail";
    public static final String ADD_RECORD = BASE_URL + "addRecord";
    public static final String UPDATE_RECORD = BASE_URL + "updateRecord";
    public static final String SEARCH = BASE_URL + "search";
    public static final String SEND_RECEIVE = BASE_URL + "sendReceive";
    public static final String USER_INFO = BASE_URL + "userInfo";
    public static final String DELETE_USER = BASE_URL + "deleteUser";
}
