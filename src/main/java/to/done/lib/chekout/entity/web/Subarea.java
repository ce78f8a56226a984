/*
 * Holds one subarea of an area, linked to it by area_id, which matches Area.id.
 */
package to.done.lib.chekout.entity.web;

public class Subarea {

    private Long id;
    private String subarea;
    private Long area_id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSubarea() {
        return subarea;
    }

    public void setSubarea(String subarea) {
        this.subarea = subarea;
    }

    public Long getArea_id() {
        return area_id;
    }

    public void setArea_id(Long area_id) {
        this.area_id = area_id;
    }

    /**
     * The subarea spinner shows this text.
     */
    @Override
    public String toString() {
        // Returns only the name, or null when none is set; the id is never shown.
        return subarea;
    }
}
