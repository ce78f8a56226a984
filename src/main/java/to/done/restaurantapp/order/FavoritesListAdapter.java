/*
 * Flattens a list of orders into one list row per order detail. The constructor records each
 * order's first and last detail id. getView looks up a row's detail id in those lists to show a
 * header with an order button above an order's first item and the order's total below its last
 * item, and uses the found index to reach the owning order. While a list observes the adapter, a
 * cart listener redraws the rows on every cart update. The order button copies its whole order
 * into the cart.
 */
package to.done.restaurantapp.order;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolia.R;

import java.util.ArrayList;
import java.util.List;

import to.done.lib.chekout.ConstChekout;
import to.done.lib.chekout.cart.CartListener;
import to.done.lib.chekout.entity.OrderDetailExtraFeature;
import to.done.lib.chekout.entity.local.Cart;
import to.done.lib.chekout.entity.web.Order;
import to.done.lib.chekout.entity.web.OrderDetail;
import to.done.restaurantapp.App;

public class FavoritesListAdapter extends BaseAdapter {

	private Activity context;
	public static int TYPE_ORDER_POPUP = 1;
	public static int TYPE_FINAL_ORDER = 2;
	private List<Order> orderWebs;
	/**
	 * The rows are every order's details joined in sequence. firstIds and lastIds hold one id per
	 * order, at the same index as that order in orderWebs.
	 */
	private List<OrderDetail> orderDetailWebs = new ArrayList<OrderDetail>();
	private Cart cart;
	private App app;
	private int orderNo = 0;
	private List<Long> firstIds = new ArrayList<Long>();
	private List<Long> lastIds = new ArrayList<Long>();

	public static class ViewHolder {
		LinearLayout llHeader;
		TextView txtOrderDate;
		TextView txtQty;
		TextView txtItem;
		TextView txtAmt;
		LinearLayout linCell;
		TextView txtCustomProduct;
		ImageButton btnDelete;
		Button btnOrder;
		TextView txtTotalAmt;
		LinearLayout llTotalAmt;
	}

	public FavoritesListAdapter(Activity context, List<Order> orderWebs) {
		this.context = context;
		this.app = (App) context.getApplication();
		this.cart = app.getCart();
		this.orderWebs = orderWebs;
		// Each order needs at least one detail, since get(0) throws on an empty list. With two
		// orders of 3 and 2 details, the rows are 0..4, firstIds holds the ids of rows 0 and 3,
		// and lastIds holds those of rows 2 and 4.
		for (Order orderWeb : orderWebs) {
			firstIds.add(orderWeb.getOrder_details().get(0).getId());
			orderDetailWebs.addAll(orderWeb.getOrder_details());
			lastIds.add(orderWeb.getOrder_details().get(
					orderWeb.getOrder_details().size()-1).getId());
		}
	}

	/* a cart listener, on the cart while a list shows these rows */
	private CartListener cartListener = new CartListener() {

		@Override
		public void cartUpdated(int updateCode) {
			Log.d("Poncho", "MenuListAdaper cartUpdated called");
			notifyDataSetChanged();
		}
	};

	/**
	 * The cart listener follows the observer: it is attached when a list registers and removed
	 * when it unregisters, so cart changes refresh rows only while the adapter is shown.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
		cart.addCartListener(cartListener);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
		cart.removeCartListener(cartListener);
	}

	@Override
	public int getCount() {
		return orderDetailWebs.size();
	}

	@Override
	public Object getItem(int pos) {
		return orderDetailWebs.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = new ViewHolder();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		OrderDetail orderDetailWeb = orderDetailWebs.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.order_details_cell_with_order_button, null);
				viewHolder.llHeader = (LinearLayout) convertView
						.findViewById(R.id.ll_header);
				viewHolder.btnOrder = (Button) convertView
						.findViewById(R.id.btn_order);
				viewHolder.txtOrderDate = (TextView) convertView
						.findViewById(R.id.txt_order_tag);
				viewHolder.txtQty = (TextView) convertView
						.findViewById(R.id.txtQty);
				viewHolder.txtItem = (TextView) convertView
						.findViewById(R.id.txtItem);
				viewHolder.txtAmt = (TextView) convertView
						.findViewById(R.id.txtAmt);
				viewHolder.linCell = (LinearLayout) convertView
						.findViewById(R.id.linOrderCell);
				viewHolder.txtCustomProduct = (TextView) convertView
						.findViewById(R.id.txt_custom_product);
				viewHolder.txtTotalAmt = (TextView) convertView
						.findViewById(R.id.txt_total_amt);
				viewHolder.llTotalAmt = (LinearLayout) convertView
						.findViewById(R.id.ll_total_price);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Header and total visibility are set in both branches because a recycled view may
			// still show them from an earlier row. indexOf returns the first match, so if two
			// orders shared a detail id, both would point at the earlier order.
			if (firstIds.contains(orderDetailWeb.getId())) {
				viewHolder.llHeader.setVisibility(View.VISIBLE);
				final int orderIndex = firstIds.indexOf(orderDetailWeb.getId());
				viewHolder.btnOrder
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								Log.d("Poncho", "order no : " + orderNo);
								Log.d("Poncho", "temp : " + orderIndex);
								// orderIndex is captured per row, so the button adds the order
								// whose first detail this row shows. The update with the MENU code
								// then notifies cart listeners, including this adapter's.
								cart.addFavToCart(app.getDb(), orderWebs
										.get(orderIndex));
								cart.updateCart(ConstChekout.UPDATE_CODE_MENU);
							}
						});
			} else {
				viewHolder.llHeader.setVisibility(View.GONE);
			}
			if (lastIds.contains(orderDetailWeb.getId())) {
				int orderIndex = lastIds.indexOf(orderDetailWeb.getId());
				viewHolder.llTotalAmt.setVisibility(View.VISIBLE);
				// The total is cast to int, which drops the fraction: 249.75 shows as 249.
				viewHolder.txtTotalAmt
						.setText("" + (int) orderWebs.get(orderIndex).getTotal_price());
			} else {
				viewHolder.llTotalAmt.setVisibility(View.GONE);
			}
			int qty = orderDetailWeb.getQuantity();
			viewHolder.txtItem.setText(orderDetailWeb.getProduct_name());
			viewHolder.txtQty.setText("" + qty);
			if (orderDetailWeb.getOrder_detail_extra_features() != null
					&& orderDetailWeb.getOrder_detail_extra_features().size() > 0) {
				String customProductList = "";
				for (OrderDetailExtraFeature orderDetailExtraFeature : orderDetailWeb
						.getOrder_detail_extra_features()) {
					customProductList += orderDetailExtraFeature
							.getExtra_feature_name() + " + ";
					Log.d("Poncho OrderListAdapter", " custom product price : "
							+ orderDetailExtraFeature.getExtra_feature_price());
				}
				// Cuts the trailing " + " separator, which is three characters: names Cheese and
				// Olives build "Cheese + Olives + ", which becomes "Cheese + Olives".
				customProductList = customProductList.substring(0,
						(customProductList.length() - 3));
				Log.d("Poncho OrderListAdapter", "customProductList : "
						+ customProductList);
				viewHolder.txtCustomProduct.setText(customProductList);
				viewHolder.txtCustomProduct.setVisibility(View.VISIBLE);
			} else {
				viewHolder.txtCustomProduct.setVisibility(View.GONE);
			}
			// The amount includes extras and is also cut to a whole number.
			viewHolder.txtAmt.setText("" + (int) orderDetailWeb.getTotal_with_extra());
		return convertView;
	}

}
