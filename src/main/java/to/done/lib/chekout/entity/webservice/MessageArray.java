/*
 * A read-only pair; both fields have getters only.
 */
package to.done.lib.chekout.entity.webservice;

/**
 * One line of the checkOrder summary: a label (msg) and its text (val).
 */
public class MessageArray {

  private String msg;
  private String val;

  public String getMsg() {
    return msg;
  }

  public String getVal() {
    return val;
  }
}
