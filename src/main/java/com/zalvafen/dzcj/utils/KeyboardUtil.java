/*
 * Supplies label lists for on-screen keypads: a numeric pad with delete and clear keys, a stock
 * pad with multi-digit keys plus search and back, and lowercase and uppercase letter pads from a
 * through u. Each builder clears and refills a shared static list and returns that same object.
 * keyNum and key_stock both use keyList, so calling one overwrites the list a caller got from the
 * other.
 */
package com.zalvafen.dzcj.utils;

import java.util.ArrayList;
import java.util.List;

public class KeyboardUtil {
	/**
	 * Shared by keyNum and key_stock; either returns this object itself, not a copy.
	 */
	public static List<String> keyList = new ArrayList<String>();
	public static List<String> keyAllList_case = new ArrayList<String>();
	public static List<String> keyAllList_CASE = new ArrayList<String>();

	/**
	 * Twelve labels in display order: delete, 1, 2, 3, then 0, 4, 5, 6, then clear, 7, 8, 9.
	 */
	public static  List<String> keyNum(){
		keyList.clear();
		keyList.add("删除"); keyList.add("1");keyList.add("2");keyList.add("3");
		keyList.add("0");keyList.add("4");keyList.add("5");keyList.add("6");
		keyList.add("清空");keyList.add("7"); keyList.add("8");keyList.add("9");
		return keyList;
	}  
	public static  List<String> key_qwer(){
		keyAllList_case.clear();
		keyAllList_case.add("a");   keyAllList_case.add("b");keyAllList_case.add("c");keyAllList_case.add("d");
		keyAllList_case.add("e");   keyAllList_case.add("f");keyAllList_case.add("g");keyAllList_case.add("h");
		keyAllList_case.add("i");   keyAllList_case.add("j");keyAllList_case.add("k");keyAllList_case.add("l");
		keyAllList_case.add("m");   keyAllList_case.add("n");keyAllList_case.add("o");
		keyAllList_case.add("p");   keyAllList_case.add("q");keyAllList_case.add("r");keyAllList_case.add("s");
		keyAllList_case.add("t");   keyAllList_case.add("u");
		return keyAllList_case;
	}  
	/**
	 * Sixteen labels, where entries like "001" and "600" enter several digits with one key.
	 */
	public static  List<String> key_stock(){
		keyList.clear();
		keyList.add("001");   keyList.add("7");keyList.add("8");
		keyList.add("9");	  keyList.add("002");keyList.add("4");
		keyList.add("5");	  keyList.add("6");keyList.add("600");
		keyList.add("1");     keyList.add("2");keyList.add("3");
		keyList.add("601");   keyList.add("搜索");keyList.add("0");keyList.add("回退");
		return keyList;
	}   
	/**
	 * Uppercase twin of key_qwer, A through U, kept in its own list so both cases can be held at
	 * once.
	 */
	public static  List<String> key_QWER(){
		keyAllList_CASE.clear();
		keyAllList_CASE.add("A");   keyAllList_CASE.add("B");keyAllList_CASE.add("C");keyAllList_CASE.add("D");
		keyAllList_CASE.add("E");   keyAllList_CASE.add("F");keyAllList_CASE.add("G");keyAllList_CASE.add("H");
		keyAllList_CASE.add("I");   keyAllList_CASE.add("J");keyAllList_CASE.add("K");keyAllList_CASE.add("L");
		keyAllList_CASE.add("M");   keyAllList_CASE.add("N");keyAllList_CASE.add("O");
		keyAllList_CASE.add("P");   keyAllList_CASE.add("Q");keyAllList_CASE.add("R");keyAllList_CASE.add("S");
		keyAllList_CASE.add("T");   keyAllList_CASE.add("U");
		return keyAllList_CASE;
	}  
}
