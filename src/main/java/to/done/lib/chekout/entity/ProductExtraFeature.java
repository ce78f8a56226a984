/*
 * Holds one product-to-feature mapping together with the price the feature has for that product.
 * Every field has only a getter, so nothing in this class can change a mapping once it is built.
 */
package to.done.lib.chekout.entity;

/**
 * Maps an extra feature to a product. parent_id is the id (mapping id) of the mapping this one
 * sits under, or null for a top-level choice.
 */
public class ProductExtraFeature {

    private Long id;
    private String mapping_name;
    private Long product_id;
    private Long extra_feature_id;
    /**
     * The price the feature carries for this product; ExtraFeature.price is a separate field that
     * is kept on its own.
     */
    private double price;
    private Long parent_id;

    public Long getId() {
        return id;
    }

    public String getMapping_name() {
        return mapping_name;
    }

    public Long getProduct_id() {
        return product_id;
    }

    public Long getExtra_feature_id() {
        return extra_feature_id;
    }

    public double getPrice() {
        return price;
    }

    public Long getParent_id() {
        return parent_id;
    }
}
