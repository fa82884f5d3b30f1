/*
 * Declares fixed strings for other classes: two scheme prefixes ending in "://" and one full
 * address.
 */
package com.alrira.lswl.util;

public class Constants {
	public static final String KDSVOD_HEADER = "kdsvod://";
	public static final String RTMP_PROXY_HEADER = "rtmphtml://";
	public static final String HTML_CONTENT_INVALID = "http://www.baidu.com";
}
