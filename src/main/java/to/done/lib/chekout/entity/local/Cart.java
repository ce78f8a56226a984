/*
 * Keeps the shopping cart as the list itself; each line is a CartItem built from a quantity, a
 * price computed when the line is added, and the product. A line price is the product price plus
 * its extra features' prices, times the quantity, and it is stored rather than recomputed. Only
 * addToCart(Product) merges lines by product id; the other add paths always append. No method that
 * changes the list notifies listeners, so callers must call updateCart afterwards.
 */
package to.done.lib.chekout.entity.local;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import to.done.lib.chekout.cart.CartListener;
import to.done.lib.chekout.database.DatabaseAdapter;
import to.done.lib.chekout.entity.ExtraFeature;
import to.done.lib.chekout.entity.OrderDetailExtraFeature;
import to.done.lib.chekout.entity.Product;
import to.done.lib.chekout.entity.web.Order;
import to.done.lib.chekout.entity.web.OrderDetail;

/**
 * Local Cart Managed by the SDK
 */
public class Cart extends ArrayList<CartItem> {

    /**
     * A LinkedList allows duplicates, so a listener added twice is notified twice, and
     * removeCartListener drops one occurrence per call.
     */
    private LinkedList<CartListener> cartListenerList = new LinkedList<>();
    private Long outletId;
    private String deliveryType;

    //listeners
    public void addCartListener(CartListener listener) {
        cartListenerList.add(listener);
    }

    public boolean removeCartListener(CartListener listener) {
        return cartListenerList.remove(listener);
    }

    /**
     * Ids match when equal or when both are null. The loop does not stop at a match, so every
     * matching line gains one unit and its stored product's price with extras. With no match, a one-unit
     * line is priced with extras.
     */
    public void addToCart(Product product) {
        boolean existing = false;
        for (CartItem order : this) {
            if (order.getProduct().getId() == null ? product.getId() == null : order.getProduct().getId().equals(product.getId())) {
                order.setQuantity(order.getQuantity() + 1);
                order.setPriceWithCustom(order.getPriceWithCustom()
                        + calculatePriceWithExtraFeature(1, order.getProduct()));
                existing = true;
            }
        }
        if (!existing) {
            add(new CartItem(1, calculatePriceWithExtraFeature(1, product), product));
        }
    }

    /**
     * Rebuilds cart lines from an order's details, skipping any product the database lookup does
     * not find. When a detail lists extra features, each one is fetched by product id and feature
     * id, and the resulting list replaces the product's own extras. Otherwise the product keeps
     * the extras it came with.
     */
    public void addFavToCart(DatabaseAdapter db, Order order) {
        for (OrderDetail orderDetail : order.getOrder_details()) {
            Product product = db.getProduct(orderDetail.getProduct_id());
            if (product != null) {
                List<ExtraFeature> extraFeatures = new ArrayList<>();
                if (orderDetail.getOrder_detail_extra_features() != null) {
                    for (OrderDetailExtraFeature orderDetailExtraFeature : orderDetail.getOrder_detail_extra_features()) {
                        ExtraFeature extraFeature  = db.getExtraFeature(product.getId(),
                                orderDetailExtraFeature.getExtra_feature_id());
                        extraFeatures.add(extraFeature);
                    }
                    product.setExtraFeatures(extraFeatures);
                }
                // Appends rather than merging, so re-adding a favourite creates new lines beside
                // any existing ones for the same product.
                addToCart(orderDetail.getQuantity(), product);
            }
        }
    }

    public void addToCart(int qty, Product product) {
        add(new CartItem(qty, calculatePriceWithExtraFeature(qty, product), product));
    }

    /**
     * For example, a price of 100 with extras of 10 and 5 and a qty of 2 gives (100 + 10 + 5) * 2
     * = 230. A null or empty extras list uses the price alone.
     */
    private double calculatePriceWithExtraFeature(int qty, Product product) {
        double price = product.getPrice();
        if ((product.getExtraFeatures() != null && product.getExtraFeatures().size() > 0)) {
            for (ExtraFeature extraFeature : product.getExtraFeatures()) {
                price += extraFeature.getPrice();
            }
        }
        return qty * price;
    }

    /**
     * Removes a whole line, whatever its quantity. The scan keeps the last matching line, so when
     * several lines share the id, only that last one goes per call.
     */
    public void removeFromCart(Product product) {
        CartItem tempOrder = null;
        for (CartItem order : this) {
            if (order.getProduct().getId() == null ? product.getId() == null : order.getProduct().getId().equals(product.getId())) {
                tempOrder = order;
            }
        }
        if (tempOrder != null)
            remove(tempOrder);
    }

    /**
     * Position is a list index; an out-of-range value throws IndexOutOfBoundsException, as
     * ArrayList does.
     */
    public void removeFromCart(int position) {
        remove(position);
    }

    /**
     * Sums the quantities of every line whose product id equals productId, so merged and appended
     * lines count together. A null productId matches no line and gives 0.
     */
    public Integer getQuantity(Long productId) {
        int qty = 0;

        for (CartItem order : this) {
            Log.d("Poncho", order.getProduct().getId() + " == " + productId);
            if (order.getProduct().getId().equals(productId)) {
                Log.d("Poncho", "Cart local qty : " + qty);
                qty += order.getQuantity();
            }
        }
        return qty;
    }

    /**
     * Calls each listener in the order it was added, passing the caller's code through unchanged.
     */
    public void updateCart(int updateCode) {
        for (CartListener cl : cartListenerList) {
            cl.cartUpdated(updateCode);
        }
    }

    public Long getOutletId() {
        return outletId;
    }

    public void setOutletId(Long outletId) {
        this.outletId = outletId;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }
}
