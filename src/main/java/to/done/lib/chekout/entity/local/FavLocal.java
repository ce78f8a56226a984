/*
 * Holds one product id as a string, set through the constructor or the setter, with no validation.
 */
package to.done.lib.chekout.entity.local;

public class FavLocal {

	private String product_id;

	public FavLocal() {
	}

	public FavLocal(String product_id) {
		super();
		this.setProduct_id(product_id);
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

}
