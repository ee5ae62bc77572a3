/*
 * Describes one purchasable product read from JSON by fastjson. It holds display names, a
 * currency, and a price both in its own currency and in CNY. It also keeps two pieces of local
 * state: a buy count and the chosen pickup type. setBuyCount clamps the count into 0 to 50. The
 * chosen pickup type starts at 0 and, when read while still 0, is derived from the pickUpType
 * string; setChoicePickUpType accepts only 0, 1 or 2 and reports whether it stored the value.
 */
package com.welvaNex.mode.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ProductPhotoPlugBean extends BaseModel {
    /**
     * Maps the JSON key "_id" onto id when fastjson parses or writes this bean.
     */
    @JSONField(name = "_id")
    private String id;
    private String name;
    private String nameAlias;
    private String proName;
    private String currency;
    private String proType;
    private String pickUpType;
    private String description;
    private Number price;
    private Number CNYPrice;
    /**
     * Starts at 0 and is kept within 0 to 50 by setBuyCount.
     */
    private int buyCount = 0;
    private int choicePickUpType = 0;

    public String getId() {return id;}

    public void setId(String id) {this.id = id;}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameAlias() {
        return nameAlias;
    }

    public void setNameAlias(String nameAlias) {
        this.nameAlias = nameAlias;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getProType() {
        return proType;
    }

    public void setProType(String proType) {
        this.proType = proType;
    }

    public String getPickUpType() {
        return pickUpType;
    }

    public void setPickUpType(String pickUpType) {
        this.pickUpType = pickUpType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Number getPrice() {
        return price;
    }

    public void setPrice(Number price) {
        this.price = price;
    }

    public Number getCNYPrice() {
        return CNYPrice;
    }

    public void setCNYPrice(Number CNYPrice) {
        this.CNYPrice = CNYPrice;
    }

    /**
     * Clamps instead of rejecting: -3 stores 0, 75 stores 50 and 20 stores 20, so the stored count
     * is always between 0 and 50 inclusive.
     */
    public void setBuyCount(int buyCount) {
        if (buyCount <= 0) {
            this.buyCount = 0;
        } else if (buyCount > 50) {
            this.buyCount = 50;
        } else {
            this.buyCount = buyCount;
        }
    }

    public int getBuyCount() {
        return buyCount;
    }

    /**
     * choicePickUpType 表示产品选择的送货方式 选择之前值为0  选择之后 0 -1 1 2 中任意一个值
     * 值的对应关系为 -1 = DigitalPhoto 1 = counter 2 = post
     * @param type
     */
    public boolean setChoicePickUpType(int type) {
        //首先判断设定的值是否为1或2 是则证明是选择了某种方式 而不是默认方式0
        if (type == 1 || type == 2) {
            // Values 1 and 2 are stored and reported as accepted.
            choicePickUpType = type;
            return true;
        } else if (type == 0) {
            // Setting 0 clears the choice, so the next getChoicePickUpType call derives it again
            // from pickUpType.
            choicePickUpType = type;
            return true;
        } else {
            // Any other value, including -1, leaves the current choice untouched and returns
            // false; -1 is reached only through the lookup in getChoicePickUpType.
            return false;
        }
    }

    /**
     * Fills the choice from pickUpType the first time it is read while still 0. For example, with
     * pickUpType "post" and no prior choice, the first call stores 2 and returns 2. Later calls
     * then return 2 without checking pickUpType again.
     */
    public int getChoicePickUpType() {
        //获取值之前先判断此值是否已经被初始化如果是0 则进行初始化
        if (choicePickUpType == 0) {
            // An unrecognised or missing pickUpType leaves the value at 0, so this lookup repeats
            // on every call.
            if ("DigitalPhoto".equals(pickUpType)) {
                choicePickUpType = -1;
            } else if ("counter".equals(pickUpType)) {
                choicePickUpType = 1;
            } else if ("post".equals(pickUpType)) {
                choicePickUpType = 2;
            }
        }
        return choicePickUpType;
    }
}
