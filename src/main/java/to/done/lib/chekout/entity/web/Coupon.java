/*
 * One type serves both the coupon request and the answer: the constructor fills what is sent, and
 * id comes back from the server.
 */
package to.done.lib.chekout.entity.web;

/**
 * A coupon code sent for redemption; the server answers with the coupon, whose id then goes into
 * the order.
 */
public class Coupon {

    /**
     * Getter only; it stays null until the server's answer fills it.
     */
    private Long id;
    private String coupon_code;
    private Long company_id;
    private ClientDetails client_details;

    public Coupon() {
    }

    /**
     * company_id is a primitive long that is boxed into the Long field, so a null cannot be passed
     * here.
     */
    public Coupon(String coupon_code, long company_id, ClientDetails client_details) {
        this.coupon_code = coupon_code;
        this.company_id = company_id;
        this.client_details = client_details;
    }

    public Long getId() {
        return id;
    }
}
