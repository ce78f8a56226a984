/*
 * Request body for paging through order history. With start 20 and count 10 it asks for ten orders
 * from position 20.
 */
package to.done.lib.chekout.entity.webservice;

import to.done.lib.chekout.entity.web.ClientDetails;

/**
 * Request for a user's past orders: count orders from position start, on top of the company id
 * and client details.
 */
public class RequestOrderHistory extends RequestWithDetails {

  private Long user_id;
  private int start;
  private int count;

  /**
   * Passes company_id and client_details up to RequestWithDetails before storing its own fields.
   */
  public RequestOrderHistory(Long user_id, Long company_id, int start, int count,
      ClientDetails client_details) {
    super(company_id, client_details);
    this.user_id = user_id;
    this.start = start;
    this.count = count;
  }
}
