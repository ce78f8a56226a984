/*
 * Serves both as the request body for checkOrder and saveOrder and as the locally kept order
 * record. Only @Expose fields are written when Gson is built to exclude unexposed fields, so id,
 * favorite and favorite_tag never reach the server. Several exposed fields, such as company_id,
 * email and coupon_id, have setters but no getters, so they can be filled here but not read back.
 * Lines go in order_details, one OrderDetail per product.
 */
package to.done.lib.chekout.entity.web;

import com.google.gson.annotations.Expose;

import java.util.List;

import to.done.lib.chekout.entity.Address;

/**
 * An order as checkOrder and saveOrder send it (only the @Expose fields go out), and as order
 * history brings it back. id, favorite and favorite_tag are kept locally.
 */
public class Order {

    /**
     * The local key; it is not exposed and is never sent.
     */
    private Long id;
    @Expose
    private Long company_id;
    @Expose
    private Long user_id;
    @Expose
    private Long outlet_id;
    @Expose
    private String first_name;
    @Expose
    private String mobile;
    @Expose
    private String email;
    /**
     * Null for take away.
     */
    @Expose
    private Address address;
    /**
     * The same ClientDetails type that Coupon and RequestOrderHistory carry.
     */
    @Expose
    private ClientDetails client_details;
    /**
     * "Take away" or "Deliver".
     */
    @Expose
    private String delivery_type;
    /**
     * Taken from a redeemed Coupon's id; it stays null when no coupon was set.
     */
    @Expose
    private Long coupon_id;
    /**
     * Ids of Discount entries; null unless set.
     */
    @Expose
    private Long[] discount_ids;
    /**
     * A primitive, so an order built without a total sends 0.0 rather than leaving the field out.
     */
    @Expose
    private double total_price;
    /**
     * One OrderDetail per product line; the list is stored as given, not copied.
     */
    @Expose
    private List<OrderDetail> order_details;
    /**
     * 1 for an order kept as a favourite, else 0 or null.
     */
    private Integer favorite;
    /**
     * Local only, like favorite; it names the order kept as a favourite.
     */
    private String favorite_tag;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setCompany_id(Long company_id) {
        this.company_id = company_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public void setOutlet_id(Long outlet_id) {
        this.outlet_id = outlet_id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setClient_details(ClientDetails client_details) {
        this.client_details = client_details;
    }

    public void setDelivery_type(String delivery_type) {
        this.delivery_type = delivery_type;
    }

    public void setCoupon_id(Long coupon_id) {
        this.coupon_id = coupon_id;
    }

    public void setDiscount_ids(Long[] discount_ids) {
        this.discount_ids = discount_ids;
    }

    public double getTotal_price() {
        return total_price;
    }

    public void setTotal_price(double total_price) {
        this.total_price = total_price;
    }

    public List<OrderDetail> getOrder_details() {
        return order_details;
    }

    public void setOrder_details(List<OrderDetail> order_details) {
        this.order_details = order_details;
    }

    public Integer getFavorite() {
        return favorite;
    }

    public void setFavorite(Integer favorite) {
        this.favorite = favorite;
    }

    public String getFavorite_tag() {
        return favorite_tag;
    }

    public void setFavorite_tag(String favorite_tag) {
        this.favorite_tag = favorite_tag;
    }
}
