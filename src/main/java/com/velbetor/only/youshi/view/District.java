/*
 * Plain data holder for one district's id and display name, created by Province's parser and read
 * by DistrictAdapter and PDCLinearlayout.
 */
package com.velbetor.only.youshi.view;

public class District{
	
	
	private String districtId;
	private String districtName;
	public String getDistrictId() {
		return districtId;
	}
	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}
	public String getDistrictName() {
		return districtName;
	}
	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}
	

}
