/*
 * init is empty here, while JPush's own starts its push service.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Stand-in for the push service's client, whose SDK is served only as an AAR. It sends and
 * receives nothing: it keeps the last alias and tags it was given.
 */
public class JPushInterface {

	private static String alias = null;
	private static Set<String> tags = null;

	public static void init(Context context) {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags;
	}

	public static Set<String> getTags() {
		return tags;
	}
}
