/*
 * Holds one catalogue product with its price, texts, flags and category, plus two kinds of
 * attached data. properties are key and value tags, and those with display 1 become filter tabs.
 * extraFeatures are the add-ons picked when the product is customised. A CartItem wraps one
 * Product and prices a whole line from its price and those extras.
 */
package to.done.lib.chekout.entity;

import java.util.List;

public class Product {

    /**
     * The value matched by ProductExtraFeature.product_id and by a Property's product_id;
     * FavOrdLocal keeps it as text.
     */
    private Long id;
    private String code;
    /**
     * name and properties are protected: a subclass in the app reads them directly.
     */
    protected String name;
    private String comments;
    private String description;
    private String photo_url;
    private String status;
    /**
     * Base unit price without extras, a primitive that reads 0.0 when unset. A CartItem builds on
     * it: price 100 with extras of 20 and 10 at quantity 2 gives a priceWithCustom of 260.
     */
    private double price;
    private String ingredients;
    /**
     * is_combo and is_rule are Integer rather than int, so a missing value stays null and must be
     * checked before it is unboxed.
     */
    private Integer is_combo;
    /**
     * Both dates are kept as text exactly as received; nothing here parses them.
     */
    private String date_created;
    private String date_modified;
    private Long company_id;
    private Integer is_rule;
    /**
     * Null until it is set; each Property in it carries its own key, value and display flag.
     */
    protected Property[] properties;
    /**
     * The extra features chosen for this product when it is customised; not part of the catalogue
     * row.
     */
    private List<ExtraFeature> extraFeatures;
    /**
     * Unlike the sr of Category and ExtraFeature, this one has a setter, so code can change it
     * after loading.
     */
    private Integer sr;
    /**
     * Id of the Category the product is listed under.
     */
    private Long category_id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getIngredients() {
        return ingredients;
    }

    public void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }

    public Integer getIs_combo() {
        return is_combo;
    }

    public void setIs_combo(Integer is_combo) {
        this.is_combo = is_combo;
    }

    public String getDate_created() {
        return date_created;
    }

    public void setDate_created(String date_created) {
        this.date_created = date_created;
    }

    public String getDate_modified() {
        return date_modified;
    }

    public void setDate_modified(String date_modified) {
        this.date_modified = date_modified;
    }

    public Long getCompany_id() {
        return company_id;
    }

    public void setCompany_id(Long company_id) {
        this.company_id = company_id;
    }

    public Integer getIs_rule() {
        return is_rule;
    }

    public void setIs_rule(Integer is_rule) {
        this.is_rule = is_rule;
    }

    public Property[] getProperties() {
        return properties;
    }

    /**
     * Stores the array reference itself, so changes to the caller's array show through this
     * product.
     */
    public void setProperties(Property[] properties) {
        this.properties = properties;
    }

    public List<ExtraFeature> getExtraFeatures() {
        return extraFeatures;
    }

    /**
     * Stores the list reference itself, so adding or removing extras in the caller's list changes
     * this product too.
     */
    public void setExtraFeatures(List<ExtraFeature> extraFeatures) {
        this.extraFeatures = extraFeatures;
    }

    public Integer getSr() {
        return sr;
    }

    public void setSr(Integer sr) {
        this.sr = sr;
    }

    public Long getCategory_id() {
        return category_id;
    }

    public void setCategory_id(Long category_id) {
        this.category_id = category_id;
    }
}
