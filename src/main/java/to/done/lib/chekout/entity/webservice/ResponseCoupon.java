/*
 * Response wrapper for coupons that can hold one Coupon in data and an array in dataArray. Both
 * stay null until set.
 */
package to.done.lib.chekout.entity.webservice;

import to.done.lib.chekout.entity.web.Coupon;

public class ResponseCoupon extends AbsResponse {

  private Coupon data;
  private Coupon[] dataArray;

  public Coupon getData() {
    return data;
  }

  public void setData(Coupon data) {
    this.data = data;
  }

  public Coupon[] getDataArray() {
    return dataArray;
  }

  public void setDataArray(Coupon[] dataArray) {
    this.dataArray = dataArray;
  }

}
