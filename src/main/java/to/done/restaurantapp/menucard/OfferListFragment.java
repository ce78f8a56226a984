/*
 * Shows all discounts from the app database as a ListFragment with a footer row and no dividers.
 * onViewCreated loads the discounts and resolves the click listener. It then attaches
 * OfferListAdapter, or no adapter at all when there are no discounts. Tapping any row reports
 * offer code 1 to the listener.
 */
package to.done.restaurantapp.menucard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telrolia.R;

import java.util.ArrayList;
import java.util.List;

import to.done.lib.chekout.database.DatabaseAdapter;
import to.done.lib.chekout.entity.Discount;
import to.done.restaurantapp.App;
import to.done.restaurantapp.menucard.ContainerFragment.OfferClickListner;

@SuppressLint("ValidFragment")
public class OfferListFragment extends ListFragment{
	private OfferListAdapter offerListAdapter;
	/**
	 * Replaced by the database list in onViewCreated, so discounts handed to the constructor are
	 * not what gets shown.
	 */
	private List<Discount> discounts = new ArrayList<Discount>();
	private OfferClickListner offerClickListner;
	private App app;
	
	public OfferListFragment(){
		super();
	}
	
	public OfferListFragment(List<Discount> discounts){
		super();
		this.discounts = discounts;
	}

	/**
	 * This listener is handed to the adapter. The other constructors leave it null, and a page in
	 * the menu's pager then takes the menu's own.
	 */
	public OfferListFragment(OfferClickListner offerClickListner){
		super();
		this.offerClickListner=offerClickListner;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Footer is added before the adapter is set, in this single pass through onViewCreated.
		getListView().setDivider(null);
		
		Activity activity=getActivity();
		LayoutInflater flater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		getListView().addFooterView(flater.inflate(R.layout.list_footer, null));
		
		app = (App) activity.getApplication();
		DatabaseAdapter db = app.getDb();
		
		discounts = db.getAllDiscounts();
		// A listener given to the constructor takes precedence. The parent's is used only when
		// none was given and the parent is a ContainerFragment.
		if(offerClickListner == null && getParentFragment() instanceof ContainerFragment)
			offerClickListner = ((ContainerFragment) getParentFragment()).offerClickListner;
		if(discounts != null && discounts.size()>0){
			
			offerListAdapter = new OfferListAdapter(getActivity(), discounts,offerClickListner);
			setListAdapter(offerListAdapter);
		}
		
	}

	/**
	 * Binds each Discount's title and description into an offer_list_cell row. Rows are recycled
	 * through a ViewHolder kept in the view's tag.
	 */
	static class OfferListAdapter extends BaseAdapter
	{
		private Context context;
		private List<Discount> discounts;
		OfferClickListner offerClickListner;
		
		public static class ViewHolder
		{
			TextView txtTitle;
			TextView txtDesc;
			Button btnOrder;
		}
		
		OfferListAdapter(Context context, List<Discount> discounts, OfferClickListner offerClickListner)
		{
			this.context = context;
			this.discounts = discounts;
			this.offerClickListner=offerClickListner;
		}
		
		@Override
		public int getCount()
		{
			return discounts.size();
		}
		/**
		 * getItem returns null and getItemId returns 0, so list callbacks get no per-row data.
		 */
		@Override
		public Object getItem(int position)
		{
			return null;
		}
		@Override
		public long getItemId(int position)
		{
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Discount discount = discounts.get(position);
			ViewHolder viewHolder = new ViewHolder();
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(convertView==null)
			{
				convertView = inflater.inflate(R.layout.offer_list_cell, null);
				viewHolder.txtTitle = (TextView)convertView.findViewById(R.id.txtTitle);
				viewHolder.txtDesc = (TextView)convertView.findViewById(R.id.txtDesc);
				viewHolder.btnOrder = (Button)convertView.findViewById(R.id.btn_order);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.txtTitle.setText(discount.getTitle());
			viewHolder.txtDesc.setText(discount.getDescription());
			// Set again on every bind, since a recycled row may belong to another position. The
			// code passed is 1 whatever the row.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(offerClickListner != null)
						offerClickListner.offerClicked(1);
				}
			});
			
			convertView.setTag(viewHolder);
			return convertView;
		}
		
	}
}
