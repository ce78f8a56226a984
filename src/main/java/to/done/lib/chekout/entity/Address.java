/*
 * Holds the parts of an address as plain fields with getters and setters, ready to be written into
 * an order request. The area and the subarea are each carried twice, as display text and as an id,
 * and both forms go out. No field is checked or derived here, so whoever fills an Address must
 * keep each id in step with its text.
 */
package to.done.lib.chekout.entity;

import com.google.gson.annotations.Expose;

/**
 * A delivery address of a user, or an outlet's address. Sent inside an order, so every field
 * carries @Expose. id is null for a new address until the server has assigned one.
 */
public class Address {

    @Expose
    private Long id;
    @Expose
    private String flat_no;
    @Expose
    private String street;
    @Expose
    private String landmark;
    @Expose
    private String area;
    /**
     * Id of the area named in area; it should change whenever area does, because nothing here
     * links the two.
     */
    @Expose
    private Long area_id;
    @Expose
    private String subarea;
    /**
     * Id of the subarea named in subarea, which should belong to the area in area_id, as
     * Subarea.area_id shows.
     */
    @Expose
    private Long subarea_id;
    /**
     * A free label for the address, sent with the rest of its fields.
     */
    @Expose
    private String tag;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFlat_no() {
        return flat_no;
    }

    public void setFlat_no(String flat_no) {
        this.flat_no = flat_no;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public Long getArea_id() {
        return area_id;
    }

    public void setArea_id(Long area_id) {
        this.area_id = area_id;
    }

    public String getSubarea() {
        return subarea;
    }

    public void setSubarea(String subarea) {
        this.subarea = subarea;
    }

    public Long getSubarea_id() {
        return subarea_id;
    }

    public void setSubarea_id(Long subarea_id) {
        this.subarea_id = subarea_id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
