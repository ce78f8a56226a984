/*
 * Response wrapper for subareas that can hold one Subarea in data and an array in dataArray. Both
 * stay null until set.
 */
package to.done.lib.chekout.entity.webservice;

import to.done.lib.chekout.entity.web.Subarea;

public class ResponseSubarea extends AbsResponse {
  private Subarea data;
  private Subarea[] dataArray;

  public Subarea getData() {
    return data;
  }

  public void setData(Subarea data) {
    this.data = data;
  }

  public Subarea[] getDataArray() {
    return dataArray;
  }

  public void setDataArray(Subarea[] dataArray) {
    this.dataArray = dataArray;
  }
}
