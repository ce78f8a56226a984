/*
 * Holds one key and value tag of a product, with an optional colour code and image link for
 * showing it, and a display flag.
 */
package to.done.lib.chekout.entity;

public class Property {

    private Long id;
    /**
     * Write-only: it has a setter but no getter, so the product a Property belongs to is read from
     * the Product.properties array that holds it.
     */
    private Long product_id;
    private String key;
    private String value;
    private String color_code;
    private String image_url;
    /**
     * 1 when the property is shown as a filter tab on the menu.
     */
    private int display;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setProduct_id(Long product_id) {
        this.product_id = product_id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getColor_code() {
        return color_code;
    }

    public void setColor_code(String color_code) {
        this.color_code = color_code;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }
}
