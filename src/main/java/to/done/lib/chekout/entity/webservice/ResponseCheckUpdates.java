/*
 * Response wrapper for update details that can hold a single UpdateDetails in data, an array in
 * dataArray, or both. Each stays null until its setter is called.
 */
package to.done.lib.chekout.entity.webservice;

import to.done.lib.chekout.entity.web.UpdateDetails;

public class ResponseCheckUpdates extends AbsResponse {

  private UpdateDetails data;
  private UpdateDetails[] dataArray;

  public UpdateDetails getData() {
    return data;
  }

  public void setData(UpdateDetails data) {
    this.data = data;
  }

  public UpdateDetails[] getDataArray() {
    return dataArray;
  }

  public void setDataArray(UpdateDetails[] dataArray) {
    this.dataArray = dataArray;
  }

}
