/*
 * Serializable bean for a version report, filled by VersionParser with the raw text of child tags
 * under an info element. All nine fields have setters, but only downSpeed and realtimeSpeed have
 * getters.
 */
package com.vo.yunsdk.sdk0.download;

import java.io.Serializable;

public class VersionInfo implements Serializable {

	private static final long serialVersionUID = 8306448338515789412L;

	private String version;
	
	private String buildTime;
	
	private String vliveVersion;
	
	/**
	 * Raw text of the bufratio tag; it is not converted to a number.
	 */
	private String bufRatio;

	/**
	 * Stored as received; no unit is applied or checked here.
	 */
	private String downSpeed;
	
	private String vooletvVersion;
	
	private String agentVersion;
	
	private String realtimeSpeed;
	
	private String averageSpeed;

	public String getDownSpeed() {
		return downSpeed;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	public String getRealtimeSpeed(){
		return realtimeSpeed;
	}

	public void setBuildTime(String build_time){
		this.buildTime = build_time;
	}
	
	public void setBufRatio(String bufratio){
		this.bufRatio = bufratio;
	}
	
	public void setDownSpeed(String downspeed){
		this.downSpeed = downspeed;
	}
	
	public void setVliveVersion(String vlive_version){
		this.vliveVersion = vlive_version;
	}
	
	public void setVooletvVersion(String vooletv_version){
		this.vooletvVersion = vooletv_version;
	}
	
	public void setAgentVersion(String agent_version){
		this.agentVersion = agent_version;
	}
	
	public void setRealtimeSpeed(String realtime_speed){
		this.realtimeSpeed = realtime_speed;
	}
	
	public void setAverageSpeed(String average_speed){
		this.averageSpeed = average_speed;
	}	

}
