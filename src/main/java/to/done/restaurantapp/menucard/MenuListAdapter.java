/*
 * Fills a menu list of products. Each row shows the product's name, description and price, its
 * quantity in the cart, and a category header when its position starts a section. The plus and
 * minus handlers take the product from the clicked view's tag, change the cart, refresh this list
 * at once, and then broadcast a MENU update. The constructor's cart listener ignores that MENU
 * code, so the list is not redrawn twice, but it redraws on every other update. The order handler
 * opens the customization screen for the tagged product and its category.
 */
package to.done.restaurantapp.menucard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrolia.R;

import java.util.List;
import java.util.Map;

import to.done.lib.chekout.ConstChekout;
import to.done.lib.chekout.cart.CartListener;
import to.done.lib.chekout.database.DatabaseAdapter;
import to.done.lib.chekout.entity.Category;
import to.done.lib.chekout.entity.Product;
import to.done.lib.chekout.entity.Property;
import to.done.lib.chekout.entity.local.Cart;
import to.done.lib.chekout.utils.Toolbox;
import to.done.restaurantapp.App;
import to.done.restaurantapp.order.OrderCustomizationActivity;

public class MenuListAdapter extends BaseAdapter {

	private List<Product> productList;
	/**
	 * Keyed by list position of a section's first product; the category's name becomes that row's
	 * header text.
	 */
	private Map<Integer, Category> sectionHeaders;

	private DatabaseAdapter db;
	private Activity context;

	private Cart cart;

	/**
	 * A hex color without the leading '#', which getView adds before parsing.
	 */
	private String propColor;
	private App app;
	private CartListener cartListener;

	/**
	 * The tag must hold a Product; the list refreshes itself first, then the MENU code lets other
	 * listeners, such as the footer, update while this adapter's own listener returns early.
	 */
	private View.OnClickListener btnPlusListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Product product = (Product )v.getTag();
			cart.addToCart(product);

			notifyDataSetChanged();

			cart.updateCart(ConstChekout.UPDATE_CODE_MENU);


		}
	};

	/**
	 * Mirrors the plus handler: it removes one unit, refreshes the list directly, then broadcasts
	 * MENU.
	 */
	private View.OnClickListener btnMinusListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Product product = (Product )v.getTag();


			//Remove from cart
			cart.removeFromCart(product);

			notifyDataSetChanged();

			cart.updateCart(ConstChekout.UPDATE_CODE_MENU);


		}
	};

	private View.OnClickListener btnOrderListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Product product = (Product )v.getTag();
			Intent intent=new Intent(context,OrderCustomizationActivity.class);
			// SINGLE_TOP reuses the customization screen if it is already on top instead of
			// stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("product_id",product.getId());
			intent.putExtra("category_id",product.getCategory_id());
			context.startActivity(intent);
		}
	};
	/**
	 * context must be an Activity whose application is App. Each new adapter registers its own
	 * cart listener, which its owner removes with removeCartListener once the list goes.
	 */
	public MenuListAdapter(Activity context, List<Product> productList,Map<Integer, Category> sectionHeaders,String propColor) {
		this.context = context;
		this.propColor = propColor;
		this.sectionHeaders = sectionHeaders;
		this.productList = productList;
		app = (App) context.getApplication();
		cart = app.getCart();
		db = app.getDb();

		cartListener = new CartListener() {

			@Override
			public void cartUpdated(int updateCode) {
				if(updateCode == ConstChekout.UPDATE_CODE_MENU)return;
				Toolbox.writeToLog("MenuListAdapter cartUpdated called");
				notifyDataSetChanged();
			}
		};
		cart.addCartListener(cartListener);
	}

	public void removeCartListener() {
		cart.removeCartListener(cartListener);
	}

	public int getCount() {
		return productList.size();
	}

	public Object getItem(int pos) {
		return productList.get(pos);
	}

	public long getItemId(int pos) {
		// Every row reports id 0, so row identity comes only from position.
		return 0;
	}

	private static class ViewHolder {
		LinearLayout linCell;
		TextView txtSectionHeader;
		TextView txtTitle;
		TextView txtDesc;
		TextView btnOrder;
		TextView txtQty;
		ViewGroup hiddenContainer;
		TextView txtPrice;
		TextView txtCurrencySym;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Product product = (Product) getItem(position);
		// A fresh holder is made each call but is replaced by the stored one when a recycled view
		// arrives.
		ViewHolder viewHolder = new ViewHolder(); 

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.menu_list_cell, null);

			viewHolder.linCell = (LinearLayout) convertView.findViewById(R.id.linMenuCell);
			viewHolder.txtSectionHeader = (TextView) convertView.findViewById(R.id.txtSectionHeader);
			viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txt_prod_name);
			viewHolder.txtDesc = (TextView) convertView.findViewById(R.id.txt_prod_desc);
			viewHolder.txtCurrencySym = (TextView) convertView.findViewById(R.id.txt_currency_sym);
			viewHolder.txtPrice = (TextView) convertView.findViewById(R.id.txt_price);
			viewHolder.txtQty= (TextView) convertView.findViewById(R.id.txt_qty);
			viewHolder.btnOrder=(TextView)convertView.findViewById(R.id.txt_order);
			convertView.setTag(viewHolder);
		}
		else 
			viewHolder = (ViewHolder) convertView.getTag();

		viewHolder.txtTitle.setText(product.getName());
		viewHolder.txtDesc.setText(product.getDescription());
		viewHolder.txtPrice.setText(Toolbox.formatDecimal(product.getPrice()));

		viewHolder.btnOrder.setTag(product);
		viewHolder.btnOrder.setOnClickListener(btnOrderListner);

		int qty=cart.getQuantity(product.getId());
		Toolbox.writeToLog("product_id : "+product.getId());
		Toolbox.writeToLog("qty : "+qty);
		// A zero quantity makes the badge INVISIBLE rather than GONE, so it keeps its space and
		// rows stay aligned.
		if (qty!=0) {
			viewHolder.txtQty.setVisibility(View.VISIBLE);
			viewHolder.txtQty.setText(qty+"");
		}
		else {
			viewHolder.txtQty.setVisibility(View.INVISIBLE);
		}
		// Recycled rows must have the header hidden with GONE, or they would keep the header of
		// the row they last showed.
		if(sectionHeaders.containsKey(position)){
			viewHolder.txtSectionHeader.setVisibility(View.VISIBLE);
			// For example "FF0000" becomes "#FF0000"; an unparsable value makes Color.parseColor
			// throw IllegalArgumentException.
			if(propColor!=null && propColor.length()>0)
				viewHolder.txtSectionHeader.setBackgroundColor(Color.parseColor("#"+propColor));
			viewHolder.txtSectionHeader.setText(sectionHeaders.get(position).getName());
		}
		else {
			viewHolder.txtSectionHeader.setVisibility(View.GONE);
		}

		convertView.setTag(viewHolder);
		return convertView;
	}



	/**
	 * Copies the given product's fields through its setters; the three extra flags start false.
	 */
	private static class ProductCheelizza extends Product{
		private boolean is_Veg;
		private boolean is_Jain;
		private boolean is_Spicy;
		public ProductCheelizza(Product product) {
			super();

			this.setId(product.getId());
			this.setCode(product.getCode());
			this.setName(product.getName());
			this.setComments(product.getComments());
			this.setDescription(product.getDescription());
			this.setPhoto_url(product.getPhoto_url());
			this.setStatus(product.getStatus());
			this.setPrice(product.getPrice());
			this.setIngredients(product.getIngredients());
			this.setIs_combo(product.getIs_combo());
			this.setDate_created(product.getDate_created());
			this.setDate_modified(product.getDate_modified());
			this. setCompany_id(product.getCompany_id());
			this.setIs_rule(product.getIs_rule());
			this.setProperties(product.getProperties());
			this.setExtraFeatures(product.getExtraFeatures());
			this.setSr(product.getSr());
			this.setCategory_id(product.getCategory_id());
		}
		public boolean is_Jain() {
			return is_Jain;
		}
		public void setIs_Jain(boolean is_Jain) {
			this.is_Jain = is_Jain;
		}
		public boolean is_Spicy() {
			return is_Spicy;
		}
		public void setIs_Spicy(boolean is_Spicy) {
			this.is_Spicy = is_Spicy;
		}
		public boolean is_Veg() {
			return is_Veg;
		}
		public void setIs_Veg(boolean is_Veg) {
			this.is_Veg = is_Veg;
		}

		/**
		 * Marks the product vegetarian, then sets the Jain and spicy flags from properties whose
		 * value matches "Jain" or "chilli", ignoring case; properties and their values must be
		 * non-null.
		 */
		private void init(){

			is_Veg =true;
			for (Property property : properties) {
				if(property.getValue().equalsIgnoreCase("Jain")){
					is_Jain =true;
					Log.d("Product", this.name+" is Jain");
				}
				if(property.getValue().equalsIgnoreCase("chilli")){
					is_Spicy=true;
					Log.d("Product", this.name+" is Spicy");
				}
			}
		}



	}

	public List<Product> getProductList() {
		return productList;
	}

	/**
	 * Swaps the list without notifying it; the caller has to trigger the redraw.
	 */
	public void setProductList(List<Product> productList) {
		this.productList = productList;
	}

	public Map<Integer, Category> getSectionHeaders() {
		return sectionHeaders;
	}

	public void setSectionHeaders(Map<Integer, Category> sectionHeaders) {
		this.sectionHeaders = sectionHeaders;
	}

	public String getPropColor() {
		return propColor;
	}

	public void setPropColor(String propColor) {
		this.propColor = propColor;
	}

}
