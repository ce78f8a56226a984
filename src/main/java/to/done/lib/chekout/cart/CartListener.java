/*
 * Declares one callback, cartUpdated, that receives an integer update code.
 */
package to.done.lib.chekout.cart;

public interface CartListener {
	public abstract void cartUpdated(int updateCode);
}
