/*
 * Shows the order summary for the shopping cart and submits the order. onCreate reads siteId and
 * PPCode from the required customerIdsBean extra. filterProducts then totals the app-wide cart
 * from MyApp into productPrice and mShoppingCartProducts, and only after that can init fill the
 * price views and show or hide the post, address and counter sections. The submit button posts
 * token, site, code, language, an optional delivery address and a carts array built by
 * allProducts. A non-null OrderModel in the reply opens PaymentActivity.
 */
package com.welvaNex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvaNex.MyApp;
import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;
import com.welvaNex.mode.bean.AddressMessage;
import com.welvaNex.mode.bean.CardModel;
import com.welvaNex.mode.bean.OrderModel;
import com.welvaNex.mode.bean.Photos;
import com.welvaNex.mode.bean.ProductPhotoPlugBean;
import com.welvaNex.utils.AppUtil;
import com.welvaNex.utils.NumberUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShoppingSubmitOrderActivity extends BaseActivity {
    @BindView(R.id.shoppingOrder_products)
    TextView tvProductMoney;
    @BindView(R.id.shoppingOrder_post)
    TextView tvPostMoney;
    @BindView(R.id.shoppingOrder_total)
    TextView tvTotalMoney;
    @BindView(R.id.post_body)
    RelativeLayout rlPostBody;
    @BindView(R.id.counter_body)
    RelativeLayout rlCounterBody;
    @BindView(R.id.submitOrder)
    Button submitOrder;
    @BindView(R.id.shoppingOrder_counter)
    TextView tvCounterMessage;
    @BindView(R.id.address_body)
    LinearLayout addressBody;
    /**
     * Maps each kept photo to its full product list; photos with no positive total are left out.
     */
    private Map<Photos.PhotosBean, List<ProductPhotoPlugBean>> mShoppingCartProducts = new HashMap<>();
    /**
     * Sum of all kept photos' totals, built up by filterProducts and shown by init.
     */
    private double productPrice;
    /**
     * Stays 0 unless a mailed product exists, in which case it takes the logistics cost. With no
     * mailed product the total equals productPrice.
     */
    private double postMoney = 0;
    /**
     * Starts as a yuan sign followed by a space. filterProducts overwrites it with the currency of
     * each product it counts, so it ends as the currency of the last counted product.
     */
    String curreny = "￥ ";
    /**
     * siteId and PPCode are copied from customerIdsBean and sent under those names when the order
     * is submitted.
     */
    private String siteId;
    private String PPCode;
    @BindView(R.id.address_name)
    TextView nameTV;
    @BindView(R.id.address_area)
    TextView areaTV;
    @BindView(R.id.address_addr)
    TextView addressTV;
    @BindView(R.id.address_postcode)
    TextView postCodeTV;
    @BindView(R.id.address_phone)
    TextView phoneTV;
    @BindView(R.id.email_rl)
    RelativeLayout emailBody;
    @BindView(R.id.address_email)
    TextView emailTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppingcart_order);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null || !bundle.containsKey("customerIdsBean")) {
            finish();
            return;
        }
        CardModel.CustomerIdsBean customerIdsBean = (CardModel.CustomerIdsBean) bundle.getSerializable("customerIdsBean");
        siteId = customerIdsBean.getSiteId();
        PPCode = customerIdsBean.getCode();
        setTopTitle(R.string.shoppingOrder_title);
        // The order of these calls matters, because init reads productPrice, curreny and the map,
        // and only filterProducts sets them.
        filterProducts();
        init(customerIdsBean);
    }

    /**
     * Each amount is shown as the currency prefix from NumberUtil.getCurreny followed by
     * NumberUtil.getNumber of the value.
     */
    private void init(CardModel.CustomerIdsBean customerIdsBean) {
        tvProductMoney.setText(NumberUtil.getCurreny(curreny) + NumberUtil.getNumber(productPrice, true));
        if (hasPostProduct()) {
            rlPostBody.setVisibility(View.VISIBLE);
            addressBody.setVisibility(View.VISIBLE);
            setAddressMessage();
            // The logistics cost is added only when at least one product is to be mailed. For
            // example, products of 7.5 and logistics of 10 show a total of 17.5, while a cart of
            // only self-pickup products shows 7.5.
            postMoney = customerIdsBean.getLogisticsCost().doubleValue();
            tvPostMoney.setText(NumberUtil.getCurreny(curreny) + NumberUtil.getNumber(postMoney, true));
        } else {
            rlPostBody.setVisibility(View.GONE);
            addressBody.setVisibility(View.GONE);
        }

        // Both the post and counter sections can be visible at once when the cart mixes mailed and
        // self-pickup products.
        if (hasCouterProduct()) {
            rlCounterBody.setVisibility(View.VISIBLE);
            tvCounterMessage.setText(customerIdsBean.getPickUpCounter());
        } else {
            rlCounterBody.setVisibility(View.GONE);
        }


        tvTotalMoney.setText(NumberUtil.getCurreny(curreny) + NumberUtil.getNumber(productPrice + postMoney, true));
        submitOrder.setOnClickListener(clickListener);
    }

    /**
     * Copies the address stored on MyApp into the address views. With no stored address, the
     * address section is hidden even though mailed products exist.
     */
    private void setAddressMessage() {
        AddressMessage addressMessage = ((MyApp) getApplication()).getAddressMessage();
        if (addressMessage != null) {
            nameTV.setText(addressMessage.name);
            areaTV.setText(addressMessage.area);
            addressTV.setText(addressMessage.address);
            phoneTV.setText(addressMessage.phone);
            postCodeTV.setText(addressMessage.zip);
            emailTv.setText(addressMessage.email);
        } else
            addressBody.setVisibility(View.GONE);

    }

    /**
     * Filters the cart the same way as the detail screen. Instead of keeping a per-photo price
     * map, it adds each kept photo's total into productPrice; for example, photos totalling 7.5
     * and 12 give 19.5. A missing or empty cart list or product map calls finish().
     */
    private void filterProducts() {
        List<Photos.PhotosBean> lstPhotos = ((MyApp) getApplication()).getShoppingCart();
        Map<Photos.PhotosBean, List<ProductPhotoPlugBean>> lstProducts = ((MyApp) getApplication()).getShoppingCartProducts();
        if (lstPhotos != null && lstPhotos.size() > 0 &&
                lstProducts != null && lstProducts.size() > 0) {

        } else {
            finish();
            return;
        }

        for (int i = 0; i < lstPhotos.size(); i++) {
            Photos.PhotosBean photosBean = lstPhotos.get(i);
            //照片，有可能已删除
            if (photosBean == null) {
                continue;
            }
            List<ProductPhotoPlugBean> lstProdoctByPhoto = lstProducts.get(photosBean);
            //产品,有可能已删除
            if (lstProdoctByPhoto == null || lstProdoctByPhoto.size() <= 0) continue;

            double productMoney = 0;
            for (int j = 0; j < lstProdoctByPhoto.size(); j++) {
                ProductPhotoPlugBean productPhotoPlugBean = lstProdoctByPhoto.get(j);
                if (productPhotoPlugBean.getBuyCount() > 0) {
                    // Only products with a positive count change the currency.
                    curreny = productPhotoPlugBean.getCurrency();
                    productMoney += productPhotoPlugBean.getPrice().doubleValue() * productPhotoPlugBean.getBuyCount();
                }
            }
            // A photo whose products all have a zero count is neither kept nor added to
            // productPrice.
            if (productMoney > 0) {
                mShoppingCartProducts.put(photosBean, lstProdoctByPhoto);
                productPrice += productMoney;
            }
        }
    }

    /**
     * 购物车中是否有配送产品
     *
     * @return true or false
     */
    private boolean hasPostProduct() {
        // Checks only kept photos and returns true at the first positive-count product whose
        // chosen pickup type is 2.
        Iterator<List<ProductPhotoPlugBean>> iterator = mShoppingCartProducts.values().iterator();
        while (iterator.hasNext()) {
            List<ProductPhotoPlugBean> lstProdoctByPhoto = iterator.next();
            if (lstProdoctByPhoto == null || lstProdoctByPhoto.size() <= 0) continue;
            for (int j = 0; j < lstProdoctByPhoto.size(); j++) {
                ProductPhotoPlugBean productPhotoPlugBean = lstProdoctByPhoto.get(j);
                //邮寄， 产品数量，选择的取货方式， 1 自取， 2，外寄
                if (productPhotoPlugBean.getBuyCount() > 0 && productPhotoPlugBean.getChoicePickUpType() == 2) {

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 购物车中是否有自取产品
     *
     * @return true or false
     */
    private boolean hasCouterProduct() {
        // Runs the same scan as hasPostProduct, but looks for choice 1.
        Iterator<List<ProductPhotoPlugBean>> iterator = mShoppingCartProducts.values().iterator();
        while (iterator.hasNext()) {
            List<ProductPhotoPlugBean> lstProdoctByPhoto = iterator.next();
            if (lstProdoctByPhoto == null || lstProdoctByPhoto.size() <= 0) continue;
            for (int j = 0; j < lstProdoctByPhoto.size(); j++) {
                ProductPhotoPlugBean productPhotoPlugBean = lstProdoctByPhoto.get(j);
                //邮寄， 产品数量，选择的取货方式， 1 自取， 2，外寄
                if (productPhotoPlugBean.getBuyCount() > 0 && productPhotoPlugBean.getChoicePickUpType() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Attached to the button in init, so the button does nothing until init has run.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submitOrder();
        }
    };

    private void submitOrder() {
        // The progress dialog is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        showPWProgressDialog();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", MyApp.getInstance().getTokenId());
        params.put("siteId", siteId);
        params.put("PPCode", PPCode);
        // terminal and sys are fixed codes sent with every order.
        params.put("terminal", "01");
        params.put("sys", "02");
        params.put("lg", AppUtil.formatLanguage());

        JSONObject address = addressJson();
        // deliveryInfo is left out when MyApp holds no address.
        if (address != null)
            params.put("deliveryInfo", address.toJSONString());
        JSONArray products = allProducts();
        // carts is sent as a JSON string, not as a nested object.
        params.put("carts", products.toJSONString());

        HttpUtil.postCallback(this,
                "https://api.photoshop-app.example/ai/product/submitOrder",
                OrderModel.class, params, new HttpCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        super.onSuccess(response);
                        dismissPWProgressDialog();
                        OrderModel orderModel = (OrderModel) response;
                        // A null reply only closes the dialog; nothing else happens.
                        if (orderModel != null) {
                            // The OrderModel is passed to PaymentActivity under the key
                            // mOrderModel.
                            startActivity(PaymentActivity.class, "mOrderModel", orderModel);
                        }
                    }

                    @Override
                    public void onFailure(int errorNo) {
                        super.onFailure(errorNo);
                        dismissPWProgressDialog();
                    }
                });
    }

    /**
     * 将收货地址转成json传给服务器
     *
     * @return JSONObject
     */
    private JSONObject addressJson() {
        // Maps the stored address onto the server's field names, sending area as country and phone
        // as mobile. Returns null when no address is stored.
        AddressMessage addressMessage = ((MyApp) getApplication()).getAddressMessage();
        if (addressMessage == null)
            return null;
        JSONObject addressJson = new JSONObject();
        addressJson.put("country", addressMessage.area);
        addressJson.put("address", addressMessage.address);
        addressJson.put("name", addressMessage.name);
        addressJson.put("mobile", addressMessage.phone);
        addressJson.put("zip", addressMessage.zip);
        addressJson.put("email", addressMessage.email);
        return addressJson;
    }

    /**
     * 将购物车里的所有产品转成json传给服务器
     *
     * @return JSONArray
     */
    private JSONArray allProducts() {
        // Builds one entry per kept photo, each holding photoId and a products array of only
        // positive-count items. For example, one mailed product with count 3 becomes count 3, its
        // productId and pickUpType post. Photos come from a HashMap key set, so their order in the
        // array is not the cart order.
        JSONArray carts = new JSONArray();
        Iterator<Photos.PhotosBean> photoIterator = mShoppingCartProducts.keySet().iterator();
        while (photoIterator.hasNext()) {
            Photos.PhotosBean photosBean = photoIterator.next();
            JSONObject orderItem = new JSONObject();
            orderItem.put("photoId", photosBean.getId());
            List<ProductPhotoPlugBean> lstProdoctByPhoto = mShoppingCartProducts.get(photosBean);
            JSONArray products = new JSONArray();
            // This list is not null here, since filterProducts stores only non-empty lists.
            for (int i = 0; i < lstProdoctByPhoto.size(); i++) {
                ProductPhotoPlugBean productPhotoPlugBean = lstProdoctByPhoto.get(i);
                if (productPhotoPlugBean.getBuyCount() > 0) {
                    JSONObject product = new JSONObject();
                    product.put("count", productPhotoPlugBean.getBuyCount());
                    product.put("productId", productPhotoPlugBean.getId());
                    // Only products offered as "counter" can switch: choice 2 sends "post", any
                    // other choice sends "counter". Other types, none included, are sent as offered.
                    if ("counter".equals(productPhotoPlugBean.getPickUpType())) {
                        if (productPhotoPlugBean.getChoicePickUpType() == 2) {
                            product.put("pickUpType", "post");
                        } else {
                            product.put("pickUpType", "counter");
                        }
                    } else {
                        product.put("pickUpType", productPhotoPlugBean.getPickUpType());
                    }
                    products.add(product);
                }
            }
            orderItem.put("products", products);
            carts.add(orderItem);
        }
        return carts;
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
