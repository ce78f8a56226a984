/*
 * Holds one row of the favourite-orders table; reading a whole saved order means collecting every
 * row that shares the same id.
 */
package to.done.lib.chekout.entity.local;

/**
 * One product line of a locally saved favourite order (table FavoriteOrders). Lines that share an
 * id belong to the same saved order, which is named by name.
 */
public class FavOrdLocal {

	private int id;
	/**
	 * The product id kept as text, unlike the Long id of Product.
	 */
	private String product_id;
	private String name;
	/**
	 * How many of that product the saved order holds.
	 */
	private int qty;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

}
