/*
 * Reduces a phone number to its digits: "+86 139 1234 5678" becomes 8613912345678, which is longer
 * than 11 digits and starts with 86, so 13912345678 is returned.
 */
package cq.magic.jmj.intent;

/**
 * A picked contact's number as the recommendation form wants it.
 */
public class ImageDispose {

	// 只保留数字，去掉开头的国家代码86
	public static String GetNumber(String number) {
		String digits = number.replaceAll("[^0-9]", "");
		if (digits.startsWith("86") && digits.length() > 11) {
			digits = digits.substring(2);
		}
		return digits;
	}
}
