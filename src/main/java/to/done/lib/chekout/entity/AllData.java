/*
 * Bundles one complete data set in a single Serializable object: a version string and arrays of
 * categories, outlets, extra features, extra feature categories, products, product extra features
 * and discounts. It has no logic and no constructor, so every field starts null until its setter
 * runs. Setters keep the caller's array and getters return that same array, so a change made to an
 * element through either side shows up in the holder.
 */
package to.done.lib.chekout.entity;

import java.io.Serializable;

/**
 * Java serialization of an instance succeeds only when every element in the non-null arrays is
 * itself serializable.
 */
public class AllData implements Serializable {

    /**
     * Stored as an opaque string; nothing here parses or compares it.
     */
    private String db_version;
    private Category[] categories;
    private Outlet[] outlets;
    private ExtraFeature[] extraFeatures;
    private ExtraFeatureCategory[] extraFeatureCategories;
    private Product[] products;
    private ProductExtraFeature[] productExtraFeatures;
    private Discount[] discounts;

    public String getDb_version() {
        return db_version;
    }

    public void setDb_version(String db_version) {
        this.db_version = db_version;
    }

    public Category[] getCategories() {
        return categories;
    }

    public void setCategories(Category[] categories) {
        this.categories = categories;
    }

    public Outlet[] getOutlets() {
        return outlets;
    }

    public void setOutlets(Outlet[] outlets) {
        this.outlets = outlets;
    }

    public ExtraFeature[] getExtraFeatures() {
        return extraFeatures;
    }

    public void setExtraFeatures(ExtraFeature[] extraFeatures) {
        this.extraFeatures = extraFeatures;
    }

    public ExtraFeatureCategory[] getExtraFeatureCategories() {
        return extraFeatureCategories;
    }

    public void setExtraFeatureCategories(ExtraFeatureCategory[] extraFeatureCategories) {
        this.extraFeatureCategories = extraFeatureCategories;
    }

    public Product[] getProducts() {
        return products;
    }

    public void setProducts(Product[] products) {
        this.products = products;
    }

    public ProductExtraFeature[] getProductExtraFeatures() {
        return productExtraFeatures;
    }

    public void setProductExtraFeatures(ProductExtraFeature[] productExtraFeatures) {
        this.productExtraFeatures = productExtraFeatures;
    }

    public Discount[] getDiscounts() {
        return discounts;
    }

    public void setDiscounts(Discount[] discounts) {
        this.discounts = discounts;
    }
}
