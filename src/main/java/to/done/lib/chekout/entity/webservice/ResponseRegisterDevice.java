/*
 * Response wrapper for device registration that can hold one Device in data and an array in
 * dataArray. Both stay null until set.
 */
package to.done.lib.chekout.entity.webservice;

import to.done.lib.chekout.entity.web.Device;

public class ResponseRegisterDevice extends AbsResponse {

  private Device data;
  private Device[] dataArray;

  public Device getData() {
    return data;
  }

  public void setData(Device data) {
    this.data = data;
  }

  public Device[] getDataArray() {
    return dataArray;
  }

  public void setDataArray(Device[] dataArray) {
    this.dataArray = dataArray;
  }

}
