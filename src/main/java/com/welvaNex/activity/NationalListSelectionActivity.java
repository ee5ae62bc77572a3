package com.welvaNex.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvaNex.R;
import com.welvaNex.util.ActivityManager;

public class NationalListSelectionActivity extends BaseActivity {
	private ListView countryList;
	private ImageView backButton;
	private String[] countryNames;
	String countryName = "", countryCode = "";
	private CountryAdapter countryAdapter;
	/**
	 * loadCountries replaces this array; afterwards it runs parallel to countryNames, index for
	 * index.
	 */
	String[] countryCodes = { "" };
	boolean isLogin;

	private void initViews() {
		// Registered here and removed in onDestroy.
		ActivityManager.getInstance().addActivity(this);
		backButton = (ImageView) findViewById(R.id.iv_back);
		countryList = (ListView) findViewById(R.id.lv_country);
		backButton.setOnClickListener(new CountryBackClickListener(this));
		countryList
				.setOnItemClickListener(new CountryItemClickListener(this));
	}

	private void loadCountries(boolean isLogin) {
		String[] countries = this.getCountryArray(isLogin);
		countryNames = new String[countries.length];
		countryCodes = new String[countries.length];
		for (int i = 0; i < countries.length; i++) {
			// Each entry is "name,code". "X,Y" gives name X and code Y; any fields after the
			// second are ignored, and an entry without a comma throws.
			String[] country = countries[i].split(",");
			countryNames[i] = country[0];
			countryCodes[i] = country[1];
		}
	}

	private String[] getCountryArray(boolean isLogin) {
		if (isLogin)
			return this.getResources().getStringArray(
					R.array.country_code_netherlands);
		return this.getResources().getStringArray(R.array.register_country_code_netherlands);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_selection);
		initViews();
		// 判断是第一次登陆时，还是注册时的国家代码
		isLogin = true;
		// The isCountrycode extra must be present, or this throws. "Login" selects the login list,
		// and any other value selects the register list.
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
		countryAdapter = new CountryAdapter(this, this,
				R.layout.country_list, countryNames);
		countryList.setAdapter(countryAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().removeActivity(this);
	}

}
