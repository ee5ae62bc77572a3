/*
 * Lists countries from a string-array resource and returns the tapped country's name and code to
 * the caller through setResult. Each resource entry is split at commas into a name, which
 * CountryAdapter shows, and a code, which is kept in the parallel countryCodes array under the
 * same index.
 */
package com.welvaNex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.util.ActivityManager;

public class NationalListSelectionActivity extends BaseActivity {
	private ListView countryList;
	private ImageView backButton;
	private String[] countryNames;
	String countryName = "", countryCode = "";
	private CountryAdapter countryAdapter;
	String[] countryCodes = { "" };
	boolean isLogin;

	private void initViews() {
		// Registers with ActivityManager here, and onDestroy unregisters.
		ActivityManager.getInstance().addActivity(this);
		backButton = findViewById(R.id.iv_back);
		countryList = findViewById(R.id.lv_country);
		backButton.setOnClickListener(new CountryBackClickListener(this));
		countryList
				.setOnItemClickListener(new CountryItemClickListener(this));
	}

	private void loadCountries(boolean isLogin) {
		String[] countries = this.getCountryArray(isLogin);
		countryNames = new String[countries.length];
		countryCodes = new String[countries.length];
		for (int i = 0; i < countries.length; i++) {
			// An entry "A,1" gives name "A" and code "1". Text after a second comma is ignored,
			// and an entry with no comma throws ArrayIndexOutOfBoundsException.
			String[] country = countries[i].split(",");
			countryNames[i] = country[0];
			countryCodes[i] = country[1];
		}
	}

	private String[] getCountryArray(boolean isLogin) {
		if (isLogin)
			return this.getResources().getStringArray(
					R.array.smssdk_country);
		return this.getResources().getStringArray(R.array.smssdk_country);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_selection);
		initViews();
		// 判断是第一次登陆时，还是注册时的国家代码
		isLogin = true;
		// The isCountrycode extra must be present, or this throws. "Login" selects the login list,
		// and any other value selects the register list; both are the app's country list.
		if (this
				.getIntent()
				.getExtras()
				.getString("isCountrycode")
				.equals("Login")) {
			isLogin = true;
			loadCountries(isLogin);
		} else {
			isLogin = false;
			loadCountries(isLogin);
		}
		// Built after loadCountries has filled countryNames, so a list position indexes both
		// arrays.
		countryAdapter = new CountryAdapter(this, this,
				R.layout.country_list, countryNames);
		countryList.setAdapter(countryAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().removeActivity(this);
	}

	static class CountryBackClickListener implements View.OnClickListener {
		private final NationalListSelectionActivity activity;

		CountryBackClickListener(NationalListSelectionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Finishes without setting a result.
			activity.finish();
		}
	}

	/**
	 * Returns the picked country with result code 222: extras countryCode and country (its name).
	 */
	static class CountryItemClickListener implements AdapterView.OnItemClickListener {
		private final NationalListSelectionActivity activity;

		CountryItemClickListener(NationalListSelectionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The clicked position indexes countryCodes and countryNames, which loadCountries
			// filled in step.
			activity.setResult(222, new Intent().putExtra("countryCode", activity.countryCodes[position])
					.putExtra("country", activity.countryNames[position]));
			activity.finish();
		}
	}

	/**
	 * One row per country name; the row layout is a TextView.
	 */
	static class CountryAdapter extends ArrayAdapter<String> {

		CountryAdapter(Context context, NationalListSelectionActivity activity, int rowLayout, String[] countryNames) {
			// Rows are filled from countryNames in order, and the activity argument is not kept.
			super(context, rowLayout, countryNames);
		}
	}

}
