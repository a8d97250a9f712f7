/*
 * Process-wide mutable settings kept in public static fields, shared by every reader and writer.
 */
package com.vo.yunsdk.sdk0.download;

public class GlobalConfig {
	public static String primaryUrl, backupUrl;
	public static boolean enabled= true;
	public static String text = "";
	public static String extra = "";
	public static String localPath;
}
