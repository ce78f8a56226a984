/*
 * Holds one discount's id, title and description; an Order refers to discounts only by such ids,
 * in its Long[] discount_ids.
 */
package to.done.lib.chekout.entity;

public class Discount {

    private Long id;
    private String title;
    private String description;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
