/*
 * Holds the company id and client details that request payloads send together. Subclasses pass
 * both values to the two-argument constructor and add their own fields.
 */
package to.done.lib.chekout.entity.webservice;

import to.done.lib.chekout.entity.web.ClientDetails;

/**
 * Base class for request dtos that carry the company id and client details
 */
public class RequestWithDetails {
  /**
   * Leaves client_details null and company_id at 0 until the setters fill them.
   */
  public RequestWithDetails() {}

  public RequestWithDetails(long company_id, ClientDetails client_details) {
    this.company_id = company_id;
    this.client_details = client_details;
  }

  public ClientDetails getClient_details() {
    return client_details;
  }

  public void setClient_details(ClientDetails client_details) {
    this.client_details = client_details;
  }

  private ClientDetails client_details;

  /**
   * As a primitive long this field cannot be null, and it defaults to 0 when unset.
   */
  private long company_id;

  public long getCompany_id() {
    return company_id;
  }

  public void setCompany_id(long company_id) {
    this.company_id = company_id;
  }

}
