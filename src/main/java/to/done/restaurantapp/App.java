/*
 * Holds checkout state shared across the whole process: one Cart created at startup, the shared
 * DatabaseAdapter, the current CheckOrder, a coupon id and an order-completed flag. Screens reach
 * these fields by casting getApplication() to App. onTerminate empties the cart and closes the
 * database.
 */
package to.done.restaurantapp;

import android.app.Application;

import to.done.lib.chekout.ConstChekout;
import to.done.lib.chekout.database.DatabaseAdapter;
import to.done.lib.chekout.entity.CheckOrder;
import to.done.lib.chekout.entity.local.Cart;

public class App extends Application {

	private DatabaseAdapter db;

	private Cart cart;

	private CheckOrder checkOrder;

	/**
	 * Boxed Long, so it is null until setCouponId is called.
	 */
	private Long couponId;
	
	private boolean orderCompeleted;

	@Override
	public void onCreate() {
		// The cart exists before any screen runs, so getCart never returns null unless
		// setCart(null) is called.
		cart = new Cart();
		db = DatabaseAdapter.getInstance(this);
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// The cart is emptied before updateCart runs with UPDATE_CODE_ALL, so that update sees an
		// empty cart.
		cart.clear();
		cart.updateCart(ConstChekout.UPDATE_CODE_ALL);
		DatabaseAdapter.getInstance(this).close();
	}
	
	public DatabaseAdapter getDb() {
		return db;
	}

	public void setDb(DatabaseAdapter db) {
		this.db = db;
	}

	public Cart getCart() {
		return cart;
	}

	public void setCart(Cart cart) {
		this.cart = cart;
	}

	public CheckOrder getCheckOrder() {
		return checkOrder;
	}

	public void setCheckOrder(CheckOrder checkOrder) {
		this.checkOrder = checkOrder;
	}

	public Long getCouponId() {
		return couponId;
	}

	public void setCouponId(Long couponId) {
		this.couponId = couponId;
	}

	public boolean isOrderCompeleted() {
		return orderCompeleted;
	}

	public void setOrderCompeleted(boolean orderCompeleted) {
		this.orderCompeleted = orderCompeleted;
	}
}
