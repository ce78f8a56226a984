/*
 * Response wrapper whose order history comes as a List of Order in dataArray. It has no single
 * data field.
 */
package to.done.lib.chekout.entity.webservice;

import java.util.List;

import to.done.lib.chekout.entity.web.Order;

public class ResponseOrderHistory extends AbsResponse {

  public List<Order> getDataArray() {
    return dataArray;
  }

  public void setDataArray(List<Order> dataArray) {
    this.dataArray = dataArray;
  }

  private List<Order> dataArray;


}
