/*
 * Response wrapper whose data field carries an AllData payload alongside whatever AbsResponse
 * holds.
 */
package to.done.lib.chekout.entity.webservice;

import to.done.lib.chekout.entity.AllData;

public class ResponseAllData extends AbsResponse {

  private AllData data;

  public AllData getData() {
    return data;
  }

  public void setData(AllData data) {
    this.data = data;
  }
}
