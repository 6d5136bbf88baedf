/*
 * Plain data holder for one city: an id, a display name and an untyped list of districts, filled
 * in by Province while parsing.
 */
package com.velbetor.only.youshi.view;

import java.util.ArrayList;

public class City{
	
	private String cityId;
	private String cityName;
	/**
	 * Raw list holding District objects, which DistrictAdapter and PDCLinearlayout cast back on
	 * read.
	 */
	private ArrayList districts;	

	
	public String getCityName() {
		return cityName;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public void setDistricts(ArrayList districts) {
		this.districts = districts;
	}
	public ArrayList getDistricts() {
		return districts;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	
}
