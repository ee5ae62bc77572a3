/*
 * Builds the shopping-cart product rows for one photo inside a parent ViewGroup and keeps their
 * visibility in line with what is being bought. showProduct inflates an ItemView for each kept
 * product and files it in the digital list, the entity list or the single one-day pass slot. It
 * then calls updateItems to hide or show rows. Each row's plus and minus buttons change its
 * counter text. The row's text watcher writes the new count back to the product bean, may update
 * wantBuyOneDayPass, reruns updateItems and notifies the ItemChangeListener. The bean counts, the
 * tracking lists and the pass flags are therefore shared between the builder and its rows.
 */
package com.welvaNex.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaNex.R;
import com.welvaNex.mode.bean.Photos;
import com.welvaNex.mode.bean.ProductPhotoPlugBean;
import com.welvaNex.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:	    用于展示商品列表生成的视图
 */
public class ShoppingCartProductBuilder {
    private Context context;
    ViewGroup parentView;

    private List<ItemView> digitalGoodsView;
    private List<ItemView> entityGoodsView;

    private ItemView oneDayPassView;

    private List<ItemView> allItems;

    private ItemChangeListener itemChangeListener;
    private boolean hasBuyEntity = false;
    /**
     * wantBuyOneDayPass is also rewritten by the one-day pass row's text watcher, so updateItems
     * always reads the latest choice.
     */
    private boolean hasOneDayPass=false;
    private boolean wantBuyOneDayPass=false;

    public ShoppingCartProductBuilder(Context context, ViewGroup parentView,boolean hasOneDayPass, boolean wantBuyOneDayPass) {
        this.digitalGoodsView = new ArrayList<ItemView>();
        this.entityGoodsView = new ArrayList<ItemView>();
        this.allItems=new ArrayList<ItemView>();
        if (this.parentView != null) {
            this.parentView.removeAllViews();
        }
        this.parentView = parentView;
        this.context = context;
        this.hasOneDayPass=hasOneDayPass;
        this.wantBuyOneDayPass=wantBuyOneDayPass;
    }

    /**
     * 显示照片在购物车上
     *
     * @param currentPhoto
     * @param products
     */
    public void showProduct(final Photos.PhotosBean currentPhoto, List<ProductPhotoPlugBean> products, final ItemChangeListener itemChangeListener) {
        parentView.removeAllViews();
        // The rows of an earlier call are gone from the parent, so they leave the tracking too.
        digitalGoodsView.clear();
        entityGoodsView.clear();
        allItems.clear();
        oneDayPassView = null;

        // The listener is stored before any row exists because updateItems below can reset digital
        // counts. That fires the text watcher, which calls itemChangeListener directly, so the
        // listener must not be null.
        this.itemChangeListener = itemChangeListener;

        // A null or empty list shows only a centered no-product message and leaves the tracking
        // lists empty.
        if (products == null || products.size() <= 0) {
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = 20;
            params.topMargin = 120;
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            textView.setText(R.string.noproduct);
            parentView.addView(textView);
        } else {
            if (products != null && products.size() > 0) {
                for (int i = 0; i < products.size(); i++) {
                    ProductPhotoPlugBean bean = products.get(i);
                    ItemView itemView = new ItemView(bean);
                    // Digital photo and video products are skipped when a one-day pass is already
                    // held, or when the current photo is paid or free. currentPhoto is only read
                    // after the hasOneDayPass check, so it must be non-null once a digital product
                    // is reached without a pass.
                    if (bean.getProType().equals("DigitalPhoto") || bean.getProType().equals("DigitalVideo")) {
                        if (hasOneDayPass||currentPhoto.isIsPaid() || currentPhoto.isIsFree()) {
                            continue;
                        }
                        //判断当前数字图片是否購買 如果是视频 地址是mp4 照片jpg 不能购买其他格式
                        if ((bean.getProType().equals("DigitalVideo") && currentPhoto.getMimeType().equals("jpg"))
                                || (bean.getProType().equals("DigitalPhoto") && currentPhoto.getMimeType().equals("mp4"))) {
                            continue;
                        }
                        itemView.isDigital = true;
                        digitalGoodsView.add(itemView);
                    } else if (bean.getProType().equals("OneDayPass")) {
                        if(hasOneDayPass){
                            continue;
                        }
                        if(wantBuyOneDayPass&&bean.getBuyCount()<0){
                            continue;
                        }
                        itemView.isOneDayPass = true;
                        oneDayPassView = itemView;
                    } else {
                        itemView.isEntity = true;
                        entityGoodsView.add(itemView);
                    }
                    allItems.add(itemView);
                    parentView.addView(itemView.getLayoutView());
                }
                // Visibility is settled only after every row exists, since whether digital rows
                // show depends on the entity counts.
                updateItems();
            }
        }
    }

    /**
     * 让数字类商品同时出现或者消失
     *
     * @param visiable
     */
    public void updateDigitalGoodsView(int visiable) {
        for (int i = 0; i < digitalGoodsView.size(); i++) {
            //如果是隐藏的  则清空数量
            if (visiable == View.GONE) {
                // Hiding resets a row's counter to 0. When the count was not already 0, the text
                // watcher then stores 0 in the bean, reruns updateItems and notifies the listener,
                // so hidden digital rows never keep a count.
                digitalGoodsView.get(i).resetData();
            }
            digitalGoodsView.get(i).setVisiable(visiable);
        }
    }


    /**
     * Returns the counter layout of the first visible row in product order. It returns null when
     * no row is visible or showProduct has added none.
     */
    public View getFirstItem(){
       for (int i=0;i<allItems.size();i++){
           ItemView itemView=allItems.get(i);
           if(itemView.layoutView.getVisibility()==View.VISIBLE){
               return itemView.counterLayout;
           }
       }
       return null;
    }


    /**
     * 处理两个模式下的显示问题
     */
    public void updateItems() {
        boolean entityBought = false;
        //如果购买了实体商品；数字商品需要删除
        for (int i = 0; i < entityGoodsView.size(); i++) {
            if (entityGoodsView.get(i).bean.getBuyCount() > 0) {
                updateDigitalGoodsView(View.GONE);
                entityBought = true;
                break;
            }
        }
        // With a held pass, digital rows and the pass row are hidden. With a wanted pass, digital
        // rows are hidden and the pass row shows only while its count is above 0. Otherwise
        // digital rows show exactly when no physical product is bought; for example, with entity
        // counts 0 and 2, entityBought is true and digital rows stay hidden.
        boolean needHideDigital = true;
        if(hasOneDayPass){
            updateDigitalGoodsView(View.GONE);
            if(oneDayPassView!=null) {
                oneDayPassView.setVisiable(View.GONE);
            }
        }else if(wantBuyOneDayPass){
            updateDigitalGoodsView(View.GONE);
            if(oneDayPassView!=null&&oneDayPassView.bean.getBuyCount()>0){
                oneDayPassView.setVisiable(View.VISIBLE);
            }else if(oneDayPassView!=null){
                oneDayPassView.setVisiable(View.GONE);
            }
        }
        else{
            //否则仅在未购买实体商品时显示数字商品
            needHideDigital = entityBought;
        }
        if (needHideDigital == false) {
            updateDigitalGoodsView(View.VISIBLE);
        }
    }

    /**
     * itemChanged follows every stored count change. wantBuyOneDayPass reports whether the one-day
     * pass count is nonzero after it changes.
     */
    public interface ItemChangeListener {
        void itemChanged();
        void wantBuyOneDayPass(boolean want);
    }

    /**
     * 单个条目的类
     */
    private class ItemView {
        private TextView counterReduce;
        private TextView counterNumber;
        private TextView counterPlus;
        public LinearLayout counterLayout;

        private ImageView productitemLogo;
        private TextView productitemName;
        private TextView productitemPrice;
        private View layoutView;
        private ProductPhotoPlugBean bean;

        private boolean isOneDayPass=false;

        private boolean isDigital = false;

        private boolean isEntity = false;

        public View getLayoutView() {
            return layoutView;
        }

        public void setVisiable(int visiable) {
            layoutView.setVisibility(visiable);
        }

        public ItemView(ProductPhotoPlugBean bean) {
            this.bean = bean;
            layoutView = LayoutInflater.from(ShoppingCartProductBuilder.this.context).inflate(R.layout.item_shoppingcart_choice, null, false);
            counterReduce = layoutView.findViewById(R.id.counter_reduce);
            counterNumber = layoutView.findViewById(R.id.counter_count);
            counterPlus = layoutView.findViewById(R.id.counter_plus);
            counterLayout = layoutView.findViewById(R.id.counter);
            productitemLogo = layoutView.findViewById(R.id.productitem_logo);
            productitemName = layoutView.findViewById(R.id.productitem_name);
            productitemPrice = layoutView.findViewById(R.id.productitem_price);
            // initItem sets the starting count before setListeners adds the text watcher, so
            // filling in the row neither writes back to the bean nor notifies the listener.
            initItem();
            setListeners();
        }

        private static final int isDigitalMax = 1;

        /**
         * 设置加和减的点击事件
         */
        private void setListeners() {
            counterPlus.setOnClickListener(numPlus);
            counterReduce.setOnClickListener(numReduct);
            counterNumber.addTextChangedListener(textWatcher);
        }

        private final View.OnClickListener numReduct = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String number = counterNumber.getText().toString();
                int num = Integer.parseInt(number);
                // Counts stop at 0. The new text reaches the bean only through the text watcher.
                if (num <= 0) return;
                num--;
                counterNumber.setText(Integer.toString(num));

            }
        };

        private final View.OnClickListener numPlus = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String number = counterNumber.getText().toString();
                int num = Integer.parseInt(number);
                // A count of 50 or more is not raised. For a digital row at 1, the incremented
                // value 2 exceeds isDigitalMax and the click is ignored.
                if (num >= 50) return;
                num++;
                if (isDigital) {
                    if (num > isDigitalMax) {
                        return;
                    }
                }
                counterNumber.setText(Integer.toString(num));

            }
        };

        public void resetData() {
            counterNumber.setText("0");
        }

        private void initItem() {
            counterNumber.setText(Integer.toString(bean.getBuyCount()));
            // "post" and "counter" show an icon, and anything else, none included, keeps its
            // space but hides it.
            if ("post".equals(bean.getPickUpType())) {
                productitemLogo.setVisibility(View.VISIBLE);
                productitemLogo.setImageResource(R.drawable.shoppingcart_post);
            } else if ("counter".equals(bean.getPickUpType())) {
                productitemLogo.setVisibility(View.VISIBLE);
                productitemLogo.setImageResource(R.drawable.shoppingcart_auto);
            } else {
                productitemLogo.setVisibility(View.INVISIBLE);
            }
            productitemName.setText(bean.getProName());
            productitemPrice.setText(NumberUtil.getCurreny(bean.getCurrency()) + NumberUtil.getNumber(bean.getPrice().doubleValue(), true));
        }

        private final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter text is only ever set by this class to a decimal integer, so it
                // parses. Returning early when it equals the bean's count stops a repeated reset
                // to 0 from rerunning updateItems and notifying the listener again.
                int num = Integer.parseInt(s.toString());
                if (num == bean.getBuyCount()) {
                    return;
                }
                bean.setBuyCount(num);
                // Moving the one-day pass count to or away from 0 updates the shared
                // wantBuyOneDayPass flag before updateItems reads it, and reports the new choice
                // to the listener.
                if(isOneDayPass){
                    if(num==0){
                        wantBuyOneDayPass=false;
                        itemChangeListener.wantBuyOneDayPass(false);
                    }else{
                        wantBuyOneDayPass=true;
                        itemChangeListener.wantBuyOneDayPass(true);
                    }
                }
                updateItems();
                itemChangeListener.itemChanged();
            }
        };
    }

}
