/*
 * Describes one extra feature attached to an order detail by id, name and price. Cart.addFavToCart
 * reads only the id, and uses it to look the full feature up again.
 */
package to.done.lib.chekout.entity;

import com.google.gson.annotations.Expose;

public class OrderDetailExtraFeature {

    @Expose
    private Long extra_feature_id;
    @Expose
    private String extra_feature_name;
    /**
     * A primitive, so it reads 0.0 rather than null when the no-argument constructor is used and
     * nothing sets it.
     */
    @Expose
    private double extra_feature_price;

    public OrderDetailExtraFeature() {
    }

    public OrderDetailExtraFeature(Long extra_feature_id, String extra_feature_name, double extra_feature_price) {
        this.extra_feature_id = extra_feature_id;
        this.extra_feature_name = extra_feature_name;
        this.extra_feature_price = extra_feature_price;
    }

    public Long getExtra_feature_id() {
        return extra_feature_id;
    }

    public void setExtra_feature_id(Long extra_feature_id) {
        this.extra_feature_id = extra_feature_id;
    }

    public String getExtra_feature_name() {
        return extra_feature_name;
    }

    public void setExtra_feature_name(String extra_feature_name) {
        this.extra_feature_name = extra_feature_name;
    }

    public double getExtra_feature_price() {
        return extra_feature_price;
    }

    public void setExtra_feature_price(double extra_feature_price) {
        this.extra_feature_price = extra_feature_price;
    }

}
