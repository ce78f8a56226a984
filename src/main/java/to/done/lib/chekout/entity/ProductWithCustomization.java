/*
 * Extends Product with three comma-separated strings for customization keys, values and custom
 * products. It also offers an array view of the custom products, derived from the CSV.
 */
package to.done.lib.chekout.entity;

import java.io.Serializable;

public class ProductWithCustomization extends Product implements Serializable {

    private String key_csv;
    private String value_csv;
    private String custom_products_csv;
    private String[] custom_products_list;

    public String getCustom_products_csv() {
        return custom_products_csv;
    }

    public void setCustom_products_csv(String custom_products_csv) {
        this.custom_products_csv = custom_products_csv;
    }

    /**
     * Splits the stored CSV on commas on every call, so "3,7" gives ["3","7"]. It returns null
     * when the CSV is null, and String.split drops trailing empty pieces.
     */
    public String[] getCustom_products_list() {
        return custom_products_csv != null ? custom_products_csv.split(",") : null;
    }

    public void setCustom_products_list(String[] custom_products_list) {
        this.custom_products_list = custom_products_list;
    }

    public String getValue_csv() {
        return value_csv;
    }

    public void setValue_csv(String value_csv) {
        this.value_csv = value_csv;
    }

    public String getKey_csv() {
        return key_csv;
    }

    public void setKey_csv(String key_csv) {
        this.key_csv = key_csv;
    }
}
