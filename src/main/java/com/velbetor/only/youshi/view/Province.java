/*
 * Serves two roles: a data holder for one province (id, name, cities) and a SAX handler that
 * builds a list of such provinces from XML. startDocument creates the list. Province and city
 * start tags create objects from their attributes, and district tags attach directly to the
 * current city. End tags add the finished city to its province and the province to the list, which
 * getProvinces returns after parsing.
 */
package com.velbetor.only.youshi.view;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class Province extends BaseXmlHandler {

	/**
	 * Set only in startDocument, so it stays null until a parse begins.
	 */
	private ArrayList provinces;	
	private Province currentProvince;
	private City currentCity;

	private String provinceId;
	private String provinceName;
	private ArrayList cities;

	
	public ArrayList getProvinces() {
		return provinces;
	}

	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
	public void setCities(ArrayList cities) {
		this.cities = cities;
	}
	
	public ArrayList getCities() {
		return cities;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}



	@Override
	public void endElement(String uri, String localName, String qName) {
		// Matching uses localName, which SAX leaves empty unless namespace processing is on; a
		// city joins its province only at the city's end tag.
		if (localName.equals("city")) {
			currentProvince.getCities().add(currentCity);
		}
		if (localName.equals("province")) {
			provinces.add(currentProvince);
		}
	}
	
	@Override
	public void startDocument() {
		provinces = new ArrayList();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if (localName.equals("province")) {
			// Each parsed province is a fresh Province used only as data, so its own parser fields
			// stay unset.
			currentProvince = new Province();
			currentProvince.setProvinceId(attributes.getValue("provinceid"));
			currentProvince.setProvinceName(attributes.getValue("provincename"));
			currentProvince.setCities(new ArrayList());
		}
		if (localName.equals("city")) {
			currentCity = new City();
			currentCity.setCityId(attributes.getValue("cityid"));
			currentCity.setCityName(attributes.getValue("cityname"));
			currentCity.setDistricts(new ArrayList());
		}
		if (localName.equals("district")) {
			District district = new District();
			district.setDistrictId(attributes.getValue("districtid"));
			district.setDistrictName(attributes.getValue("districtname"));
			// Relies on an enclosing city start tag; a district before any city finds currentCity
			// null and throws.
			currentCity.getDistricts().add(district);
		}
	}

}
