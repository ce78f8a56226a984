/*
 * data holds the user the reply carried, or null if it held none.
 */
package to.done.lib.chekout.entity.webservice;

import to.done.lib.chekout.entity.User;

/**
 * The user found by mobile number, with the user's addresses, in data.
 */
public class ResponseFindMe extends AbsResponse {

  private User data;

  public User getData() {
    return data;
  }
}
