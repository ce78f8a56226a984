/*
 * Carries the saveOrder reply; its payload, SavedOrder, holds the ids that the server created.
 * Check responseCode before reading data.
 */
package to.done.lib.chekout.entity.webservice;

/**
 * Answer to saveOrder: the ids the server gave the user, the new address and the order.
 */
public class ResponseSaveOrder extends AbsResponse {

  private SavedOrder data;

  public SavedOrder getData() {
    return data;
  }

  /**
   * A static nested class, so it can be built without a ResponseSaveOrder around it; all of its
   * fields are read-only.
   */
  public static class SavedOrder {
    private Long user_id;
    /**
     * Null when the order carried no new address.
     */
    private Long address_id;
    /**
     * The number that identifies the saved order.
     */
    private Long order_no;

    public Long getUser_id() {
      return user_id;
    }

    public Long getAddress_id() {
      return address_id;
    }

    public Long getOrder_no() {
      return order_no;
    }
  }
}
