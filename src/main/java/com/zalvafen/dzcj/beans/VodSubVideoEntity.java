/*
 * Wraps a response that has a code, a msg, a success flag and a data block holding a list of
 * VodVideoEntity.VideoInfoEntity items, and builds year and month views from that list.
 * getAllYears and getAllMonths keep one item per distinct year or month string, found with the
 * linear hasYear and hasMonth scans, then sort newest first by the parsed integer. getSingleMonth
 * instead filters on both fields by number. Every view reads data.getContent() directly, so data
 * and its content must be set before any of them is called.
 */
package com.zalvafen.dzcj.beans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VodSubVideoEntity {
	private String code;
	private VodSubVideoinfo data;
	private String msg;
	private boolean success;

	public void setCode(String code)
	{
		this.code = code;
	}
	public String getCode()
	{
		return this.code;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}
	public String getMsg()
	{
		return this.msg;
	}

	public void setData(VodSubVideoinfo data)
	{
		this.data = data;
	}
	public VodSubVideoinfo getData()
	{
		return this.data;
	}

	public void setSuccess(boolean success)
	{
		this.success = success;
	}
	public boolean isSuccess()
	{
		return this.success;
	}

	///////////////////////数据//////////////////////////////////
	public static class VodSubVideoinfo{
		/**
		 * The query methods put these same item references into their result lists; they do not
		 * build new items.
		 */
		private ArrayList<VodVideoEntity.VideoInfoEntity> content;

		public void setContent(ArrayList<VodVideoEntity.VideoInfoEntity> content)
		{
			this.content = content;
		}
		public ArrayList<VodVideoEntity.VideoInfoEntity> getContent()
		{
			return this.content;
		}
	}

	///////////////////////actional data/////////////////////////
	public boolean hasYear(ArrayList<VodVideoEntity.VideoInfoEntity> arr, VodVideoEntity.VideoInfoEntity data){
		for(int i = 0; i < arr.size(); i++){
			if(arr.get(i).getYear().equals(data.getYear())){
				return true;
			}
		}
		return false;
	}

	public boolean hasMonth(ArrayList<VodVideoEntity.VideoInfoEntity> arr, VodVideoEntity.VideoInfoEntity data){
		for(int i = 0; i < arr.size(); i++){
			if(arr.get(i).getMonth().equals(data.getMonth())){
				return true;
			}
		}
		return false;
	}

	public ArrayList<VodVideoEntity.VideoInfoEntity> getAllYears(){
		ArrayList<VodVideoEntity.VideoInfoEntity> yearArrays = new ArrayList<VodVideoEntity.VideoInfoEntity>();
		for(int i = 0; i < data.getContent().size(); i++){
			// Only the first item seen for each year string is kept, so the result item only
			// stands for its year. For example, years 2021, 2023, 2021 keep the index-0 item for
			// 2021 and the item for 2023.
			if(!hasYear(yearArrays, data.getContent().get(i))) {
				yearArrays.add(data.getContent().get(i));
			}
		}
		// Dedup compares strings but this sort parses integers and reverses compareTo to put the
		// newest first, so 2021 and 2023 come out as 2023 then 2021. A non-numeric year throws
		// NumberFormatException.
		Collections.sort(yearArrays, new Comparator<VodVideoEntity.VideoInfoEntity>() {
			@Override
			public int compare(VodVideoEntity.VideoInfoEntity t1, VodVideoEntity.VideoInfoEntity t2) {
				Integer t1_year = Integer.valueOf(t1.getYear());
				Integer t2_year = Integer.valueOf(t2.getYear());
				return t2_year.compareTo(t1_year);
			}
		});
		return yearArrays;
	}

	public ArrayList<VodVideoEntity.VideoInfoEntity> getAllMonths(String year){
		ArrayList<VodVideoEntity.VideoInfoEntity> monthArrays = new ArrayList<VodVideoEntity.VideoInfoEntity>();
		for(int i = 0; i < data.getContent().size(); i++){
			// Here the year must match as an exact string, not by number as in getSingleMonth. A
			// year written with different formatting, such as leading zeros, matches nothing here
			// even though getSingleMonth would accept it.
			if(data.getContent().get(i).getYear().equals(year))
				if(!hasMonth(monthArrays, data.getContent().get(i))) {
					monthArrays.add(data.getContent().get(i));
				}
		}
		Collections.sort(monthArrays, new Comparator<VodVideoEntity.VideoInfoEntity>() {
			@Override
			public int compare(VodVideoEntity.VideoInfoEntity t1, VodVideoEntity.VideoInfoEntity t2) {
				Integer t1_month = Integer.valueOf(t1.getMonth());
				Integer t2_month = Integer.valueOf(t2.getMonth());
				return t2_month.compareTo(t1_month);
			}
		});
		return monthArrays;
	}

	public ArrayList<VodVideoEntity.VideoInfoEntity> getSingleMonth(String year, String month){
		ArrayList<VodVideoEntity.VideoInfoEntity> monthArrays = new ArrayList<VodVideoEntity.VideoInfoEntity>();
		for(int i = 0; i < data.getContent().size(); i++){
			// Both the arguments and each item's fields are parsed on every pass. A non-numeric
			// year or month anywhere in content throws NumberFormatException, even for items of
			// another year.
			int year_t1 = Integer.valueOf(data.getContent().get(i).getYear());
			int year_t2 = Integer.valueOf(year);
			int month_t1 = Integer.valueOf(data.getContent().get(i).getMonth());
			int month_t2 = Integer.valueOf(month);
			if(year_t1 == year_t2) {
				if (month_t1 == month_t2)
					monthArrays.add(data.getContent().get(i));
			}
		}
		// Every kept item has the same month, so this comparator returns 0 for every pair.
		// Collections.sort is stable, so the original content order is kept.
		Collections.sort(monthArrays, new Comparator<VodVideoEntity.VideoInfoEntity>() {
			@Override
			public int compare(VodVideoEntity.VideoInfoEntity t1, VodVideoEntity.VideoInfoEntity t2) {
				Integer t1_month = Integer.valueOf(t1.getMonth());
				Integer t2_month= Integer.valueOf(t2.getMonth());
				return t2_month.compareTo(t1_month);
			}
		});
		return monthArrays;
	}
}
