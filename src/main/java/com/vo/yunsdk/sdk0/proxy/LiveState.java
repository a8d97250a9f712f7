/*
 * Holder for a name and state code filled by LiveStateParser; only the state code has a getter,
 * and the name shows only in toString.
 */
package com.vo.yunsdk.sdk0.proxy;

public class LiveState {

	/** 名字 */
	private String  name;
	/** 状态 */
	private String  statecode;
	
	public String getStatecode() {
		return statecode;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setStatecode(String statecode) {
		this.statecode = statecode;
	}
	
	@Override
	public String toString() {
		return "LiveState [name=" + name + ", statecode=" + statecode + "]";
	}
}
