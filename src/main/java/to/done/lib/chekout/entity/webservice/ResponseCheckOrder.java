/*
 * Response wrapper carrying a single CheckOrder as its data.
 */
package to.done.lib.chekout.entity.webservice;

import to.done.lib.chekout.entity.CheckOrder;

public class ResponseCheckOrder extends AbsResponse {

  private CheckOrder data;

  public CheckOrder getData() {
    return data;
  }

  public void setData(CheckOrder data) {
    this.data = data;
  }

  /**
   * Prints only data, using CheckOrder's own toString or "null". Inherited AbsResponse fields are
   * left out.
   */
  @Override
  public String toString() {
    return "ResponseCheckOrder [data=" + data + "]";
  }
}
