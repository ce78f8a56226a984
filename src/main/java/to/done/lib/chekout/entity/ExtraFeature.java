/*
 * Describes one add-on choice for a product: its name, code and price, the category it is grouped
 * under, and whether it starts out selected. One feature can belong to several products, so the
 * mapping fields record which product mapping it was read through. parent_id ties it to another
 * choice, which builds a tree of options. A Product's extraFeatures list holds these objects once
 * the product has been customised.
 */
package to.done.lib.chekout.entity;

public class ExtraFeature {

    private Long id;
    private String name;
    /**
     * A primitive double, so an unset price reads as 0.0 rather than null; it adds to the unit
     * price behind CartItem.priceWithCustom.
     */
    private double price;
    /**
     * Id of the ExtraFeatureCategory this feature is grouped under; that category's selection_type
     * decides how the features in the group may be chosen.
     */
    private Long extra_feature_category_id;
    /**
     * "yes" or "no" (ConstChekout.DEFAULT_SELECTED_YES / DEFAULT_SELECTED_NO).
     */
    private String default_selected;
    /**
     * Getter only, so it keeps the value the object was built with.
     */
    private Integer sr;
    private String code;
    /**
     * mapping_id, mapping_name and parent_id come from the product_extra_feature row this feature
     * was read through; parent_id is the mapping_id of the feature it sits under, 0 for none.
     */
    private Long mapping_id;
    private String mapping_name;
    private Long parent_id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Long getExtra_feature_category_id() {
        return extra_feature_category_id;
    }

    public void setExtra_feature_category_id(Long extra_feature_category_id) {
        this.extra_feature_category_id = extra_feature_category_id;
    }

    public String getDefault_selected() {
        return default_selected;
    }

    public void setDefault_selected(String default_selected) {
        this.default_selected = default_selected;
    }

    public Integer getSr() {
        return sr;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getMapping_id() {
        return mapping_id;
    }

    public void setMapping_id(Long mapping_id) {
        this.mapping_id = mapping_id;
    }

    public String getMapping_name() {
        return mapping_name;
    }

    public void setMapping_name(String mapping_name) {
        this.mapping_name = mapping_name;
    }

    public Long getParent_id() {
        return parent_id;
    }

    public void setParent_id(Long parent_id) {
        this.parent_id = parent_id;
    }
}
