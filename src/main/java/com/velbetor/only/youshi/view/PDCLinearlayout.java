/*
 * Three cascading spinners for choosing a province, city and district from a parsed tree of
 * Province, City and District objects. setCountryProvinceList fills all three. It preselects the
 * district whose id matches, or else province index 24 with its first city and district, and only
 * afterwards registers this class as the province and city listener. Choosing a province reloads
 * the city list and, if a city listener is set, pushes city position 0 through it, which reloads
 * the districts. getSelectDistrictID reads the chosen district's id back.
 */
package com.velbetor.only.youshi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.velbetor.only.youshi.R;

import java.util.ArrayList;

public class PDCLinearlayout extends LinearLayout implements
		AdapterView.OnItemSelectedListener {

	private Spinner provinceSpinner, citySpinner, districtSpinner;
	private SuggestionAdapter provinceAdapter;
	private CityAdapter cityAdapter;
	private DistrictAdapter districtAdapter;

	private ArrayList countryProvinceList; // 全国所有省、市、县列表


	public PDCLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public PDCLinearlayout(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context ctx){
		// getParent() is still null inside the constructor, so the inflated root gets no layout
		// params from a parent; they are set by hand before it is added as the single child.
		LinearLayout view = (LinearLayout) LayoutInflater.from(ctx)
				.inflate(R.layout.pcd_layout, (ViewGroup) getParent(), false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
		provinceSpinner = (Spinner) view.findViewById(R.id.ProviceSpinner);
		citySpinner = (Spinner) view.findViewById(R.id.CitySpinner);
		districtSpinner = (Spinner) view.findViewById(R.id.DistrictSpinner);
		provinceAdapter = new SuggestionAdapter(ctx);
		cityAdapter = new CityAdapter(ctx);
		districtAdapter = new DistrictAdapter(ctx);
		provinceSpinner.setAdapter(provinceAdapter);
		citySpinner.setAdapter(cityAdapter);
		districtSpinner.setAdapter(districtAdapter);
		addView(view);
	}

	public ArrayList getCountryProvinceList() {
		return countryProvinceList;
	}

	public Spinner getDSpinner() {
		return districtSpinner;
	}

	/**
	 * With no selection the position is -1, so the list lookup throws; with a null item list
	 * getItem returns null and the id read throws.
	 */
	public String getSelectDistrictID() {
		int districtPos = districtSpinner.getSelectedItemPosition();
		District selectDistrict = (District) districtAdapter.getItem(districtPos);
		return selectDistrict.getDistrictId();
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		// Dispatches on the spinner's view id, so the layout ids must match these cases; district
		// selections fall to default and change nothing here.
		switch (parent.getId()) {
		case R.id.ProviceSpinner: {
			Province selectProvince = (Province) provinceAdapter.getItem(provinceSpinner
					.getSelectedItemPosition());
			cityAdapter.setItems(selectProvince.getCities());
			// Calls the listener directly instead of relying on setSelection, so the districts are
			// rebuilt even when the city position stays at 0.
			if (citySpinner.getOnItemSelectedListener() != null) {
				citySpinner.setSelection(0, false);
				citySpinner.getOnItemSelectedListener().onItemSelected(citySpinner,
						citySpinner.getChildAt(0), 0, 0);
			}
		}
			break;
		case R.id.CitySpinner: {
			City selectCity = (City) cityAdapter.getItem(citySpinner.getSelectedItemPosition());
			districtAdapter.setItems(selectCity.getDistricts());
			if (districtSpinner.getOnItemSelectedListener() != null) {
				// Same forced notification one level down, reaching whatever listener a caller
				// attached to the district spinner.
				districtSpinner.setSelection(0, false);
				districtSpinner.getOnItemSelectedListener().onItemSelected(
						districtSpinner, districtSpinner.getChildAt(0), 0, 0);
			}
		}
			break;
		default:
			return;
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}


	/**
	 * Preconditions: the list is non-null, and every province on the chosen path has at least one
	 * city and every such city at least one district. With no id match, province index 24 is used,
	 * so a list of 24 or fewer provinces makes get(24) throw.
	 */
	public void setCountryProvinceList(ArrayList countryProvinceList, String selectDistrictID) {
		this.countryProvinceList = countryProvinceList;
		int selectProviceIndex = 24;// 默认选中的省份下标
		int selectCityIndex = 0;
		int selectDistrictIndex = 0;
		// The scan runs to the end with no early exit, so if an id appears twice the last match
		// wins.
		if (!TextUtils.isEmpty(selectDistrictID) && getCountryProvinceList() != null) {
			for (int provinceIndex = 0; provinceIndex < getCountryProvinceList()
					.size(); provinceIndex++) {
				for (int cityIndex = 0; cityIndex < ((Province) getCountryProvinceList()
						.get(provinceIndex)).getCities().size(); cityIndex++) {
					for (int distrctIndex = 0; distrctIndex < ((City) ((Province) getCountryProvinceList()
							.get(provinceIndex))
							.getCities().get(cityIndex))
							.getDistricts().size(); distrctIndex++) {
						if (((District) ((City)((Province) getCountryProvinceList()
								.get(provinceIndex)).getCities()
								.get(cityIndex)).getDistricts().get(distrctIndex)).getDistrictId()
								.equals(selectDistrictID)) {
							selectProviceIndex = provinceIndex;
							selectCityIndex = cityIndex;
							selectDistrictIndex = distrctIndex;
						}
					}
				}
			}

		}
		// Adapters are filled top-down with unanimated selections; no listeners are registered
		// yet, so these calls cannot start the cascade and overwrite the chosen indices.
		provinceAdapter.setItems(getCountryProvinceList());
		provinceSpinner.setSelection(selectProviceIndex, false);
		cityAdapter.setItems(((Province) getCountryProvinceList().get(selectProviceIndex))
				.getCities());
		citySpinner.setSelection(selectCityIndex, false);
		districtAdapter.setItems(((City)((Province) getCountryProvinceList().get(selectProviceIndex))
				.getCities().get(selectCityIndex)).getDistricts());
		districtSpinner.setSelection(selectDistrictIndex, false);
		// Registered last for the reason above. The district spinner's listener is left to callers
		// through getDSpinner, and the cascade notifies it only when one is set.
		provinceSpinner.setOnItemSelectedListener(this);
		citySpinner.setOnItemSelectedListener(this);
	}

	@Override
    public void setEnabled(boolean enabled) {
		provinceSpinner.setEnabled(enabled);
		citySpinner.setEnabled(enabled);
		districtSpinner.setEnabled(enabled);

	}
}
