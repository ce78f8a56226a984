/*
 * Shows a list of past orders as one flat list of order lines, each order's lines in sequence,
 * with a header on the first line of every order. The constructor flattens the orders, records
 * each order's first line id and collects favorite tags by order id. getView uses the first-line
 * ids to decide which rows get a header, and the header button adds that entire order to the
 * shared cart. The adapter registers itself as a cart listener on creation, and its owner must
 * call removeCartListener when the list is discarded.
 */
package to.done.restaurantapp.order;

import android.app.Activity;
import android.content.Context;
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
import java.util.HashMap;
import java.util.List;

import to.done.lib.chekout.ConstChekout;
import to.done.lib.chekout.cart.CartListener;
import to.done.lib.chekout.entity.OrderDetailExtraFeature;
import to.done.lib.chekout.entity.local.Cart;
import to.done.lib.chekout.entity.web.Order;
import to.done.lib.chekout.entity.web.OrderDetail;
import to.done.restaurantapp.App;

public class OrderHistoryListAdapter extends BaseAdapter{

	private Activity context;
	private App app;
	private Cart cart;
	
	/**
	 * Every order's lines, concatenated in order. A list position indexes this list directly.
	 */
	private List<OrderDetail> orderDetailWebs = new ArrayList<OrderDetail>() ;
	
	private int orderNo = 0;
	
	/**
	 * The entry at index i belongs to the order at index i in orderWebs, so indexOf on a line id
	 * gives back its order's index.
	 */
	private List<Long> firstIds = new ArrayList<Long>();
	private List<Long> lastIds = new ArrayList<Long>();
	/**
	 * Keyed by order id. Only filled when showTags is true and the order has a non-null tag.
	 */
	private HashMap<Long,String> orderTags = new HashMap<Long,String>();
	private boolean showTags;
	
	private List<Order> orderWebs;
	private CartListener cartListener;
	
	public static int TYPE_ORDER_POPUP = 1;
	public static int TYPE_FINAL_ORDER = 2;
	
	public OrderHistoryListAdapter(Activity context, List<Order> orderWebs, boolean showTags) {
		this.context = context;
		this.app = (App) context.getApplication();
		this.cart = app.getCart();
		
		this.showTags = showTags;
		
		this.orderWebs = orderWebs;
		
		for(Order orderWeb : orderWebs){
			Log.d("Poncho","order first item id : " + orderWeb.getOrder_details().get(0).getId());
			this.firstIds.add(orderWeb.getOrder_details().get(0).getId());
			this.orderDetailWebs.addAll(orderWeb.getOrder_details());
			
			
			if(orderWeb.getFavorite_tag()!=null && this.showTags==true){
				orderTags.put(orderWeb.getId(), orderWeb.getFavorite_tag());
			}
			
			this.lastIds.add(orderWeb.getOrder_details().get(orderWeb.getOrder_details().size()-1).getId());
		}
		
		Log.d("Poncho","first size : " + firstIds.size() +
				"last ids " + lastIds.size() +
				" order webs size " + orderWebs.size() );
		
		// Any cart update redraws the whole list, until the owner calls removeCartListener.
		cartListener = new CartListener() {
			@Override
			public void cartUpdated(int message) {
				Log.d("Poncho","MenuListAdaper cartUpdated called");
				notifyDataSetChanged();
			}
		};
		this.cart.addCartListener(cartListener);
		
	}

	/**
	 * The cart keeps the listener, and with it this adapter, until this is called.
	 */
	public void removeCartListener() {
		cart.removeCartListener(cartListener);
	}
		

	@Override
	public int getCount() {
		return this.orderDetailWebs.size();		
			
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Replaced by the holder cached in the tag when a row view is reused.
		ViewHolder viewHolder = new ViewHolder();
		final int orderIndex;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		OrderDetail orderDetailWeb = this.orderDetailWebs.get(position);		
		
		// Rows are reused across positions, so each view state below is set in both branches to
		// clear what the previous row left behind.
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.order_details_cell_with_order_button, null);
			
			viewHolder.llHeader = (LinearLayout) convertView.findViewById(R.id.ll_header);
			viewHolder.btnOrder = (Button) convertView.findViewById(R.id.btn_order);
			viewHolder.txtOrderDate = (TextView) convertView.findViewById(R.id.txt_order_date);
			viewHolder.txtOrderTag = (TextView) convertView.findViewById(R.id.txt_order_tag);
			viewHolder.txtQty = (TextView) convertView.findViewById(R.id.txtQty);
			viewHolder.txtItem = (TextView) convertView.findViewById(R.id.txtItem);
			viewHolder.txtAmt = (TextView) convertView.findViewById(R.id.txtAmt);
			viewHolder.linCell = (LinearLayout) convertView.findViewById(R.id.linOrderCell);
			viewHolder.txtCustomProduct = (TextView) convertView.findViewById(R.id.txt_custom_product);
			viewHolder.txtTotalAmt = (TextView) convertView.findViewById(R.id.txt_total_amt);
			viewHolder.llTotalAmt = (LinearLayout) convertView.findViewById(R.id.ll_total_price);
			convertView.setTag(viewHolder);
		} else {			
			viewHolder = (ViewHolder) convertView.getTag();
		
		}
		
		// Line ids must differ across orders, because indexOf returns the first match and the
		// button would pick that order.
		if(firstIds.contains(orderDetailWeb.getId())){
			viewHolder.llHeader.setVisibility(View.VISIBLE);
			orderIndex = firstIds.indexOf(orderDetailWeb.getId());
					
			// Set again on every bind, because a reused view may now head a different order.
			viewHolder.btnOrder.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					Log.d("Poncho","order no : " + orderNo);
					Log.d("Poncho","temp : " + orderIndex);
					// orderIndex indexes orderWebs, so the button adds the whole order this header
					// belongs to.
					cart.addFavToCart(app.getDb(),orderWebs.get(orderIndex));					
					cart.updateCart(ConstChekout.UPDATE_CODE_MENU);
				}
			});
			
		}else{
			viewHolder.llHeader.setVisibility(View.GONE);
		}
		
		int qty =  orderDetailWeb.getQuantity();
		viewHolder.txtItem.setText(orderDetailWeb.getProduct_name());					
		viewHolder.txtQty.setText("" + qty);
		
		
		// Features "Cheese" and "Olives" build "Cheese + Olives + ", which the trim below turns
		// into "Cheese + Olives".
		if(orderDetailWeb.getOrder_detail_extra_features() != null && orderDetailWeb.getOrder_detail_extra_features().size()>0){
			String customProductList = "";				
			for(OrderDetailExtraFeature orderDetailExtraFeature : orderDetailWeb.getOrder_detail_extra_features()){
				customProductList += orderDetailExtraFeature.getExtra_feature_name() + " + ";
				Log.d("Poncho OrderListAdapter"," custom product price : " + orderDetailExtraFeature.getExtra_feature_price());
			}
			
			// drop the trailing " + "
			customProductList = customProductList.substring(0, customProductList.length()-3);
			
			Log.d("Poncho OrderListAdapter","customProductList : " + customProductList);
			viewHolder.txtCustomProduct.setText(customProductList);
			viewHolder.txtCustomProduct.setVisibility(View.VISIBLE);
		}else{
			viewHolder.txtCustomProduct.setVisibility(View.GONE);
			
		}
		
		// If the total has a fraction, the cast drops it: 12.75 shows as "12".
		viewHolder.txtAmt.setText("" + (int) orderDetailWeb.getTotal_with_extra());
		
		if(showTags){
			// The lookup uses the line's order id, which matches the keys taken from each order's
			// getId().
			if((orderTags.get(orderDetailWeb.getOrder_id()))!=null){
				viewHolder.txtOrderDate.setText(orderTags.get(orderDetailWeb.getOrder_id()));
			}else{
				viewHolder.txtOrderDate.setText("No tags");
			}
		}else{
			viewHolder.txtOrderDate.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Holds the child views looked up once when a row is inflated, then kept in the row's tag.
	 */
	public static class ViewHolder {
		TextView txtQty;
		TextView txtOrderDate;
		TextView txtOrderTag;
		TextView txtItem;
		TextView txtAmt;
		TextView txtTotalAmt;
		LinearLayout linCell;
		TextView txtCustomProduct;
	    Button btnOrder;
	    LinearLayout llHeader;
	    LinearLayout llTotalAmt;
	    ImageButton btnDelete;
	}

}
