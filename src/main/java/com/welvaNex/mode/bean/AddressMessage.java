package com.welvaNex.mode.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The delivery address typed in ShoppingCartAddressActivity, kept in MyApp until the order is sent.
 */
public class AddressMessage implements Serializable {
    public String name;
    public String area;
    public String address;
    public String zip;
    public String phone;
    public String email;

    /**
     * The countries that a park posts to.
     */
    public static class ProductPostCountry extends BaseModel {
        private List<String> mailLocations;

        public List<String> getMailLocations() {
            return mailLocations;
        }

        public void setMailLocations(List<String> mailLocations) {
            this.mailLocations = mailLocations;
        }
    }
}
