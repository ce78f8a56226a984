/*
 * Adapter that renders the app's shared Cart as order rows. Each row shows quantity, product name,
 * price including extras and, when present, the extra features joined with " + ". The constructor
 * hooks a CartListener that refreshes the list on any cart update. Owners must call
 * removeCartListener when done. A row's delete button removes that cart entry by position and then
 * reports UPDATE_CODE_ORDERLIST through the cart.
 */
package to.done.restaurantapp.menucard;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolia.R;

import to.done.lib.chekout.ConstChekout;
import to.done.lib.chekout.cart.CartListener;
import to.done.lib.chekout.database.DatabaseAdapter;
import to.done.lib.chekout.entity.ExtraFeature;
import to.done.lib.chekout.entity.Product;
import to.done.lib.chekout.entity.local.Cart;
import to.done.restaurantapp.App;

public class OrderListAdapter extends BaseAdapter
{
	public static int TYPE_ORDER_POPUP=1;
	public static int TYPE_FINAL_ORDER=2;
	

	private DatabaseAdapter db;
	private Cart cart;
	private Activity context;

	private int layoutId;
	private CartListener cartListener;

	public static class ViewHolder
	{
		TextView txtQty;
		TextView txtItem;
		TextView txtAmt;
		LinearLayout linCell;
		ImageButton btnDelete;
		TextView txtCustomProduct;
	}

	/**
	 * layoutId is passed straight to inflate as the row layout resource.
	 */
	public OrderListAdapter(Activity context, int layoutId)
	{
		this.layoutId = layoutId;
		this.context = context;

		App app = (App)context.getApplication();
		cart = app.getCart();

		db = app.getDb();
		// Each adapter built registers its own listener on the shared cart, which its owner
		// removes with removeCartListener once the list goes.
		cartListener = new CartListener() {
			@Override
			public void cartUpdated(int updateCode) {
				notifyDataSetChanged();
			}
		};
		cart.addCartListener(cartListener);
	}

	public void removeCartListener() {
		cart.removeCartListener(cartListener);
	}

	@Override
	public int getCount()
	{
		// Rows map one to one onto cart entries in cart order.
		return cart.size();
	}

	@Override
	public Object getItem(int pos)
	{
		return cart.get(pos);
	}

	@Override
	public long getItemId(int pos)
	{
		return 0;
	}

	/**
	 * Inflates layoutId for new rows and reuses the ViewHolder tag on recycled ones. It then
	 * rebinds every field, because a recycled row still holds another entry's values.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		
		ViewHolder viewHolder = new ViewHolder();
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(convertView==null)
		{
			convertView = inflater.inflate(layoutId, null);
			viewHolder.txtQty = (TextView)convertView.findViewById(R.id.txtQty);
			viewHolder.txtItem = (TextView)convertView.findViewById(R.id.txtItem);
			viewHolder.txtAmt = (TextView)convertView.findViewById(R.id.txtAmt);
			viewHolder.linCell = (LinearLayout)convertView.findViewById(R.id.linOrderCell);
			viewHolder.btnDelete = (ImageButton)convertView.findViewById(R.id.btnDelete);
			viewHolder.txtCustomProduct = (TextView)convertView.findViewById(R.id.txt_custom_product);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		// position of the cart item removed by the delete button
		viewHolder.btnDelete.setTag(position);

		Product product = cart.get(position).getProduct();
		int qty = cart.get(position).getQuantity();
		
		viewHolder.txtItem.setText(product.getName());
		viewHolder.txtQty.setText(qty+"");

		// Alternates backgrounds: positions 0, 2, 4 use the even colour and 1, 3, 5 the odd one.
		if(position%2==0){
			viewHolder.linCell.setBackgroundColor(context.getResources().getColor(R.color.main_menu_clr_order_list_color_even));
		} else{
			viewHolder.linCell.setBackgroundColor(context.getResources().getColor(R.color.main_menu_clr_order_list_color_odd));
		}
		
		//extra features
		if(product.getExtraFeatures()!=null && product.getExtraFeatures().size()>0){
			String customProductList="";
			for(ExtraFeature extraFeature:product.getExtraFeatures()){
				customProductList+=extraFeature.getName()+" + ";
				Log.d("Poncho OrderListAdapter"," custom product price : "+extraFeature.getPrice());
			}
			// Drops the trailing " + " (3 characters) left by the loop. For example "Cheese +
			// Olives + " becomes "Cheese + Olives". The size check guarantees at least one
			// feature, so the length is at least 3.
			customProductList=customProductList.substring(0, customProductList.length()-3);
			viewHolder.txtCustomProduct.setText(customProductList);
			viewHolder.txtCustomProduct.setVisibility(View.VISIBLE);
		}
		else{
			viewHolder.txtCustomProduct.setVisibility(View.GONE);
		}

		// The listener reads the position from the button's tag at click time, so it always uses
		// the position of the row's latest bind.
		viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				cart.removeFromCart((Integer)v.getTag());
				notifyDataSetChanged();
				cart.updateCart(ConstChekout.UPDATE_CODE_ORDERLIST);

			}
		});
		
		// Shown as the double's default string, e.g. 250.0 displays as "250.0".
		double amount = cart.get(position).getPriceWithCustom();

		viewHolder.txtAmt.setText(amount+"");




		convertView.setTag(viewHolder);
		return convertView;
	}

}
