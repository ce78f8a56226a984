/*
 * Holds one menu category with its name, texts, picture link and sr. Categories form a tree
 * through parent_category_id, which points at another category's id.
 */
package to.done.lib.chekout.entity;

public class Category {

    /**
     * Other categories point at this value through parent_category_id, and products point at it
     * through Product.category_id.
     */
    private Long id;
    private String name;
    private String description;
    /**
     * 0 for a top-level category.
     */
    private Long parent_category_id;
    private String photo_url;
    /**
     * sr has a getter but no setter, so it keeps whatever value the object was built with, or null
     * if there was none.
     */
    private Integer sr;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getParent_category_id() {
        return parent_category_id;
    }

    public void setParent_category_id(Long parent_category_id) {
        this.parent_category_id = parent_category_id;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public Integer getSr() {
        return sr;
    }
}
