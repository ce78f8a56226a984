/*
 * Groups extra features under one name and one selection_type, which tells how choices inside the
 * group may be made. Because extraFeatures is filled for one product, a category together with its
 * list describes only that product's options.
 */
package to.done.lib.chekout.entity;

import java.util.List;

public class ExtraFeatureCategory {

    private Long id;
    private String name;
    /**
     * One of ConstChekout.SELECTION_TYPE_SINGLE, SELECTION_TYPE_MULTI, SELECTION_TYPE_SINGLE_UNCHECK.
     */
    private String selection_type;
    /**
     * Getter only; it keeps the value the object was built with, or null.
     */
    private Integer sr;
    /**
     * Filled from the database for one product, not sent by the server.
     */
    private List<ExtraFeature> extraFeatures;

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

    public String getSelection_type() {
        return selection_type;
    }

    public void setSelection_type(String selection_type) {
        this.selection_type = selection_type;
    }

    public Integer getSr() {
        return sr;
    }

    public List<ExtraFeature> getExtraFeatures() {
        return extraFeatures;
    }

    /**
     * Stores the list reference itself, so later changes to the caller's list show through this
     * category.
     */
    public void setExtraFeatures(List<ExtraFeature> extraFeatures) {
        this.extraFeatures = extraFeatures;
    }
}
