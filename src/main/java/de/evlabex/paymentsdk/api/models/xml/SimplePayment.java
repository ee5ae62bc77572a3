/*
 * Shared base for XML payment requests written by Simple XML. The constructor copies the mandatory
 * fields and a few optional ones from an EvlabexPayment, and the setters fill the other optional
 * ones afterwards, before the object is written. Simple treats elements without required = false
 * as mandatory, so what the constructor copies decides whether those elements have values when
 * written.
 */
package de.evlabex.paymentsdk.api.models.xml;

import de.evlabex.paymentsdk.api.models.xml.helpers.AccountHolder;
import de.evlabex.paymentsdk.api.models.xml.helpers.Notification;
import de.evlabex.paymentsdk.api.models.xml.helpers.OrderItem;
import de.evlabex.paymentsdk.api.models.xml.helpers.PaymentMethods;
import de.evlabex.paymentsdk.api.models.xml.helpers.RequestedAmount;
import de.evlabex.paymentsdk.api.models.xml.helpers.Shipping;
import de.evlabex.paymentsdk.models.EvlabexPayment;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Base class for another payments
 */
public abstract class SimplePayment {
    /**
     * Optional data
     */
    @Element(name = "ip-address", required = false)
    private String ipAddress;
    @Element(name = "order-number", required = false)
    private String orderNumber;
    @Element(name = "order-detail", required = false)
    private String orderDetail;
    @Element(name = "descriptor", required = false)
    private String descriptor;
    /**
     * Each list is written inside its named wrapping element, with one child per item of the given
     * type, and a null list is left out.
     */
    @ElementList(name = "notifications", required = false, type = Notification.class)
    private ArrayList<Notification> notifications;
    @ElementList(name = "order-items", required = false, type = OrderItem.class)
    private ArrayList<OrderItem> orderItems;
    @Element(name = "shipping", required = false)
    private Shipping shipping;

    /**
     * Mandatory data
     */
    @Element(name = "merchant-account-id")
    private String merchantAccountId;
    /**
     * No setter exists for the mandatory fields, so within this class they keep the values the
     * constructor copied.
     */
    @Element(name = "request-id")
    private String requestId;
    @Element(name = "requested-amount")
    private RequestedAmount requestedAmount;
    @Element(name = "payment-methods")
    private PaymentMethods paymentMethods;
    @Element(name = "transaction-type")
    private String transactionType;

    @Element(name = "parent-transaction-id", required = false)
    private String parentTransactionId;
    @Element(name = "account-holder", required = false)
    private AccountHolder accountHolder;

    /**
     * Locale data
     */
    @Element(name = "locale", required = false)
    private String locale;

    /**
     * MerchantAccountResolver data
     */
    @Element(name = "merchant-account-resolver-category", required = false)
    private String merchantAccountResolverCategory;

    /**
     * The amount and currency are combined into one RequestedAmount, and paymentMethod is wrapped
     * in PaymentMethods. getValue is called on the payment's transaction type, so a payment
     * without one fails here with NullPointerException.
     */
    public SimplePayment(final EvlabexPayment evlabexPayment, final String paymentMethod, final AccountHolder accountHolder) {
        this.merchantAccountId = evlabexPayment.getMerchantAccountID();
        this.requestId = evlabexPayment.getRequestID();
        this.requestedAmount = new RequestedAmount(evlabexPayment.getAmount(), evlabexPayment.getCurrency());
        this.paymentMethods = new PaymentMethods(paymentMethod);
        this.transactionType = evlabexPayment.getTransactionType().getValue();
        this.parentTransactionId = evlabexPayment.getParentTransactionID();
        this.accountHolder = accountHolder;
        this.locale = evlabexPayment.getLocale();
        this.merchantAccountResolverCategory = evlabexPayment.getMerchantAccountResolverCategory();

    }

    /**
     * Replaces the account holder given to the constructor, and passing null leaves the element
     * out of the XML.
     */
    public void setAccountHolder(AccountHolder accountHolder) {
        this.accountHolder = accountHolder;
    }

    /**
     * Optional elements that the constructor does not take are set only through these setters, and
     * any left unset stays null and is omitted.
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setOrderDetail(String orderDetail) {
        this.orderDetail = orderDetail;
    }

    public void setDescriptor(String descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * The list is stored as given, not copied, so later changes to it show up in the written XML.
     */
    public void setNotifications(ArrayList<Notification> notifications) {
        this.notifications = notifications;
    }

    public void setOrderItems(ArrayList<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public void setShipping(Shipping shipping) {
        this.shipping = shipping;
    }


}
