/*
 * Tests strings. isEmpty counts null and whitespace-only text such as "  " as empty. The pattern
 * needs at least one allowed character, so "" is invalid.
 */
package cq.magic.jmj.jpush;

import java.util.regex.Pattern;

public class ExampleUtil {

	private static final Pattern TAG_ALIAS = Pattern.compile("^[\\u4E00-\\u9FA50-9a-zA-Z_-]+$");

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	// 校验Tag和Alias：只能是字母、数字、下划线、"-"和汉字
	public static boolean isValidTagAndAlias(String s) {
		return TAG_ALIAS.matcher(s).matches();
	}
}
