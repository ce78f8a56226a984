/*
 * The shared base of the response types, whose fields have getters only; subclasses add a data
 * field for their payload.
 */
package to.done.lib.chekout.entity.webservice;

/**
 * Base class of the server's responses: responseCode 0 means success, any other code comes with
 * responseMsg.
 */
public abstract class AbsResponse {

  /**
   * A primitive, so a reply that carries no code reads as 0, the success value.
   */
  private int responseCode;
  private String responseMsg;

  public int getResponseCode() {
    return responseCode;
  }

  public String getResponseMsg() {
    return responseMsg;
  }
}
