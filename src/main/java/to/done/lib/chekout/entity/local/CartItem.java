/*
 * Keeps a cart line's quantity and price as separate mutable fields. Neither setter recomputes the
 * other, so a caller that changes quantity must also set priceWithCustom.
 */
package to.done.lib.chekout.entity.local;

import to.done.lib.chekout.entity.Product;

/**
 * One line of the Cart: a product (with the extra features chosen for it), how many of it, and the
 * line's price, i.e. quantity times the product's price with its extras.
 */
public class CartItem {

    private int quantity;
    /**
     * For example, a product at 150 with one extra at 30, bought 3 times, gives 540.
     */
    private double priceWithCustom;
    /**
     * Fixed when the line is made; there is no setter.
     */
    private Product product;

    public CartItem(int quantity, double priceWithCustom, Product product) {
        this.quantity = quantity;
        this.priceWithCustom = priceWithCustom;
        this.product = product;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getPriceWithCustom() {
        return priceWithCustom;
    }

    public void setPriceWithCustom(double priceWithCustom) {
        this.priceWithCustom = priceWithCustom;
    }

    public Product getProduct() {
        return product;
    }
}
