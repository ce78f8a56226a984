/*
 * Pairs an order with the discount ids, final price and message array that go with it. These are
 * plain fields with getters and setters, and nothing here checks one against another.
 */
package to.done.lib.chekout.entity;

import to.done.lib.chekout.entity.web.Order;
import to.done.lib.chekout.entity.webservice.MessageArray;

public class CheckOrder {

    private Order order;
    private Long[] discount_ids;
    /**
     * Boxed, so it stays null until set; unboxing a null result into a double throws
     * NullPointerException.
     */
    private Double final_price;
    private MessageArray[] msgArray;

    public MessageArray[] getMsgArray() {
        return msgArray;
    }

    public void setMsgArray(MessageArray[] msgArray) {
        this.msgArray = msgArray;
    }

    public Double getFinal_price() {
        return final_price;
    }

    public void setFinal_price(Double final_price) {
        this.final_price = final_price;
    }

    public Long[] getDiscount_ids() {
        return discount_ids;
    }

    public void setDiscount_ids(Long[] discount_ids) {
        this.discount_ids = discount_ids;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
