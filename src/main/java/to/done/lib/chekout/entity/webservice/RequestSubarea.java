/*
 * Request payload that adds a nullable outlet id to the company id and client details kept by
 * RequestWithDetails.
 */
package to.done.lib.chekout.entity.webservice;

import to.done.lib.chekout.entity.web.ClientDetails;

public class RequestSubarea extends RequestWithDetails {

  /**
   * The outlet id goes straight into the public field after the superclass constructor has stored
   * the shared values.
   */
  public RequestSubarea(Long outletId, long company_id, ClientDetails client_details) {
    super(company_id, client_details);
    outlet_id = outletId;
  }

  public Long getOutlet_id() {
    return outlet_id;
  }

  public void setOutlet_id(Long outlet_id) {
    this.outlet_id = outlet_id;
  }

  public Long outlet_id;
}
