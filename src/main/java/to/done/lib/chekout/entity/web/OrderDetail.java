/*
 * Describes one order line as it is sent and stored. The line amounts are stored rather than
 * computed, so whoever fills a line must keep sub_total and total_with_extra in step with
 * quantity, product_price and the extras. sub_total has a setter but no getter, so it can be set
 * here but never read back.
 */
package to.done.lib.chekout.entity.web;

import com.google.gson.annotations.Expose;

import java.util.List;

import to.done.lib.chekout.entity.OrderDetailExtraFeature;

/**
 * One product line of an Order. id and order_id are local keys and are not sent; the fields marked
 * @Expose go to the server.
 */
public class OrderDetail {

    private Long id;
    /**
     * The local id of the Order this line belongs to; it is not exposed and is used only by the
     * local store.
     */
    private Long order_id;
    @Expose
    private Long product_id;
    @Expose
    private String product_name;
    /**
     * Unit price without extras.
     */
    @Expose
    private double product_price;
    /**
     * With product_price 100, extras of 20 and 10, and quantity 2, sub_total is 200 and
     * total_with_extra is 260.
     */
    @Expose
    private int quantity;
    /**
     * quantity times product_price, without extras.
     */
    @Expose
    private double sub_total;
    /**
     * quantity times (product_price plus the extras' prices).
     */
    @Expose
    private double total_with_extra;
    @Expose
    private List<OrderDetailExtraFeature> order_detail_extra_features;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOrder_id() {
        return order_id;
    }

    public void setOrder_id(Long order_id) {
        this.order_id = order_id;
    }

    public Long getProduct_id() {
        return product_id;
    }

    public void setProduct_id(Long product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public double getProduct_price() {
        return product_price;
    }

    public void setProduct_price(double product_price) {
        this.product_price = product_price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSub_total(double sub_total) {
        this.sub_total = sub_total;
    }

    public double getTotal_with_extra() {
        return total_with_extra;
    }

    public void setTotal_with_extra(double total_with_extra) {
        this.total_with_extra = total_with_extra;
    }

    public List<OrderDetailExtraFeature> getOrder_detail_extra_features() {
        return order_detail_extra_features;
    }

    public void setOrder_detail_extra_features(List<OrderDetailExtraFeature> order_detail_extra_features) {
        this.order_detail_extra_features = order_detail_extra_features;
    }
}
