/*
 * Carries one discount as plain fields: an id, a type string, a description, an amount and a
 * minimum amount. It has no checks and no logic.
 */
package to.done.lib.chekout.entity.web;

public class DiscountWeb {

    private Long discount_id;
    private String type;
    private String desc;
    /**
     * Primitive floats, so an unset amount or minimum reads 0 rather than null.
     */
    private float discount;
    private float min_amount;

    public DiscountWeb() {
    }

    /**
     * The parameter order differs from the field order: type comes first, then the id.
     */
    public DiscountWeb(String type, Long discount_id, String desc, float discount, float min_amount) {
        this.type = type;
        this.discount_id = discount_id;
        this.desc = desc;
        this.discount = discount;
        this.min_amount = min_amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getDiscount_id() {
        return discount_id;
    }

    public void setDiscount_id(Long discount_id) {
        this.discount_id = discount_id;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getMin_amount() {
        return min_amount;
    }

    public void setMin_amount(float min_amount) {
        this.min_amount = min_amount;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
