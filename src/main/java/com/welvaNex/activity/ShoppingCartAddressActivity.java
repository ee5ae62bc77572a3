/*
 * Collects a shipping address for a cart entry and hands it on to order submission. onCreate needs
 * a serialized customer ids bean in the intent extras; its site id drives a request for mailing
 * countries, which fill the spinner, and a failed request offers a retry through a dialog. The
 * submit button validates every field, stores the assembled AddressMessage on the application
 * object and starts ShoppingSubmitOrderActivity with the same extras. Without the bean the
 * activity finishes at once.
 */
package com.welvaNex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welvaNex.MyApp;
import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;
import com.welvaNex.mode.bean.AddressMessage;
import com.welvaNex.mode.bean.CardModel;
import com.welvaNex.utils.AppUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCartAddressActivity extends BaseActivity {

	@BindView(R.id.shoppingAddress_name)
	EditText name;
	@BindView(R.id.shoppingAddress_area)
	Spinner area;
	@BindView(R.id.shoppingAddress_addr)
	EditText address;
	@BindView(R.id.shoppingAddress_postcode)
	EditText postCode;
	@BindView(R.id.shoppingAddress_phone)
	EditText phone;
	@BindView(R.id.shoppingAddress_email)
	EditText email;
	@BindView(R.id.shoppingAddress_btn)
	Button gotoPayment;
	/**
	 * Site id taken from the cart bean; sent with the country request.
	 */
	private String siteId;
	/**
	 * Country names from the last successful request; null until then.
	 */
	private List<String> countrys;
	private int curSelect = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppingcart_address);
		ButterKnife.bind(this);
		Bundle extras = getIntent().getExtras();
		// Both a missing bundle and a missing key lead to finish, so no request or button handler
		// is set up without the bean.
		if(extras != null && extras.containsKey("customerIdsBean")){
			CardModel.CustomerIdsBean cards = (CardModel.CustomerIdsBean) extras.getSerializable("customerIdsBean");
			siteId = cards.getSiteId();
			setTopTitle(R.string.shoppingAddress_title);
			
			getContrys();
			
			// clickListener is a field initializer, so it already exists when onCreate runs.
			gotoPayment.setOnClickListener(clickListener);
		}else{
			this.finish();
		}
	}

	/**
	 * 获取国家列表
	 */
	private void getContrys() {
		showPWProgressDialog();
		Map<String,Object> maps = new HashMap<String, Object>();
		maps.put("siteId", siteId);
		maps.put("lg", AppUtil.formatLanguage());
		// The response is parsed into ProductPostCountry, which onSuccess casts back before
		// reading the country names.
		HttpUtil.getCallback(this, "https://api.photoservice.example/ai/product/getMailLocationsBySiteId", AddressMessage.ProductPostCountry.class, maps, new HttpCallback() {
			@Override
			public void onSuccess(Object entity) {
				super.onSuccess(entity);
				dismissPWProgressDialog();
				AddressMessage.ProductPostCountry product = (AddressMessage.ProductPostCountry) entity;
				countrys = product.getMailLocations();
				initSpinnerAdapter(countrys);
			}

			@Override
			public void onFailure(int error) {
				super.onFailure(error);
				dismissPWProgressDialog();
				tryAgain();
			}
			
			// Each retry calls getContrys again, showing the progress dialog and sending a fresh
			// request; a further failure shows this dialog again, with no limit on attempts.
			private void tryAgain(){
				/** 显示失败弹框 */
				loadFailDialog(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getContrys();
					}
				});
			}
		});
	}

	/**
	 * 初始化国家列表adapter
	 */
	private void initSpinnerAdapter(List<String> countrys) {
		// Each row uses adapter_shoppingcart_countrys and writes the country name into
		// shoppingCountryTv.
		area.setAdapter(new ArrayAdapter<String>(ShoppingCartAddressActivity.this, R.layout.adapter_shoppingcart_countrys, R.id.shoppingCountryTv, countrys));
	}

	/**
	 * 提交地址并进入订单确认页
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The message is created on every tap but filled and stored only when validation
			// passes.
			AddressMessage message = new AddressMessage();
				//检查参数
				if(checkParmeters()){
					message.name = name.getText().toString();
					// checkParmeters made sure a country is selected; the position indexes the
					// same list given to the adapter.
					int position = area.getSelectedItemPosition();
					message.area = countrys.get(position);
					message.address = address.getText().toString();
					message.zip = postCode.getText().toString();
					message.phone = phone.getText().toString();
					message.email = email.getText().toString();
					((MyApp) getApplication()).setAddress(message);
					Intent intent = new Intent(ShoppingCartAddressActivity.this, ShoppingSubmitOrderActivity.class);
					intent.putExtras(getIntent().getExtras());
					startActivity(intent);
				}
		}
	};

	/**
	 * 检查参数，空的输入框标红，第一个空的获取焦点
	 */
	private boolean checkParmeters() {
		// hasFocus lets only the first invalid field, in form order, take focus; isVaild stays
		// false once any check fails, yet every field is still checked and marked.
		boolean hasFocus = false;
		boolean isVaild = true;
		//1.名字
		if (TextUtils.isEmpty(name.getText().toString())) {
			name.requestFocus();
			hasFocus = true;
			isVaild = false;
			name.setBackgroundResource(R.drawable.all_radius_edittext_red);
		} else {
			name.setBackgroundResource(R.drawable.all_radius_edittext_grey);
		}
		//2.国家，列表未取得或为空时没有可选项
		if (area.getSelectedItemPosition() < 0) {
			if(!hasFocus){
				viewShake(area);
				hasFocus = true;
			}
			isVaild = false;
		}
		//3.地址
		if (TextUtils.isEmpty(address.getText().toString())) {
			if(!hasFocus){
				address.requestFocus();
				hasFocus = true;
			}
			isVaild = false;
			address.setBackgroundResource(R.drawable.all_radius_edittext_red);
		}else{
			address.setBackgroundResource(R.drawable.all_radius_edittext_grey);
		}
		//4.邮编
		if (TextUtils.isEmpty(postCode.getText().toString())) {
			if(!hasFocus){
				postCode.requestFocus();
				hasFocus = true;
			}
			isVaild = false;
			postCode.setBackgroundResource(R.drawable.all_radius_edittext_red);
		}else{
			postCode.setBackgroundResource(R.drawable.all_radius_edittext_grey);
		}
		//5.手机
		if (TextUtils.isEmpty(phone.getText().toString())) {
			if(!hasFocus){
				phone.requestFocus();
				hasFocus = true;
			}
			isVaild = false;
			phone.setBackgroundResource(R.drawable.all_radius_edittext_red);
		}else{
			phone.setBackgroundResource(R.drawable.all_radius_edittext_grey);
		}
		//6.邮箱
		if (TextUtils.isEmpty(email.getText().toString())) {
			if(!hasFocus){
				email.requestFocus();
				hasFocus = true;
			}
			isVaild = false;
			email.setBackgroundResource(R.drawable.all_radius_edittext_red);
		}else{
			email.setBackgroundResource(R.drawable.all_radius_edittext_grey);
		}
		// Example: with name and country set but address and email empty, address gets focus,
		// address and email turn red, and the result is false.
		return isVaild;
	}
	
	/**
	 * 抖动提示并获取焦点
	 */
	private void viewShake(View view){
		view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
		view.requestFocus();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	public void finish() {
		super.finish();
	}
}
