/*
 * Plain holder for one area: its id, its name and the id of its city. city_id has a getter but no
 * setter, so code can read it but never change it.
 */
package to.done.lib.chekout.entity;

public class Area {

    private Long id;
    private String area;
    private Long city_id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public Long getCity_id() {
        return city_id;
    }
}
