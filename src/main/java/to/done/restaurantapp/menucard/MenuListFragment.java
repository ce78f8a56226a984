/*
 * Lists a category's products in a ListView, with a row of property filter chips above it.
 * onCreateView inflates the layout and works out padding and chip colours. onActivityCreated then
 * calls init, which reads the category arguments and loads the second-level categories. init also
 * builds one chip per filter property and fills the list through populateList. Tapping a chip
 * fills the list again with that property's products and moves the highlight. populateList creates
 * the MenuListAdapter on its first run and then updates it in place; onDestroyView expects that
 * adapter to exist.
 */
package to.done.restaurantapp.menucard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import to.done.lib.chekout.database.DatabaseAdapter;
import to.done.lib.chekout.entity.Category;
import to.done.lib.chekout.entity.Product;
import to.done.lib.chekout.entity.Property;
import to.done.lib.chekout.utils.Toolbox;
import to.done.restaurantapp.App;
import to.done.restaurantapp.ConstPizzaHut;

@SuppressLint("ValidFragment")
public class MenuListFragment extends Fragment {
	private LinearLayout propsContainer;
	private ListView lstMenu;
	private App app;
	private DatabaseAdapter db;
	
	/**
	 * Chip that is highlighted now. The click listener clears it before marking the new one, so it
	 * must be set once chips exist.
	 */
	private View selectedView=null;
	int selectedColor;
	int unselectedColor;
	
	private List<Category> lastLevelCats;

	/**
	 * paddingPixel is paddingDp scaled by screen density, e.g. 20 dp at density 2.0 gives 40 px
	 * horizontally and 10 px vertically.
	 */
	int paddingDp;
	float density;
	int paddingPixel;
	
	private MenuListAdapter menuListAdapter;
	
	
	public MenuListFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * menuListAdapter is assigned only in populateList, so this relies on init having filled the
	 * list.
	 */
	@Override
	public void onDestroyView() {
		menuListAdapter.removeCartListener();
		super.onDestroyView();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
			    	
		View layout = inflater.inflate(R.layout.menu_list_frag, null);
		
		lstMenu=(ListView)layout.findViewById(R.id.lstMenu);
		
		propsContainer=(LinearLayout)layout.findViewById(R.id.propsContainer);
		
		paddingDp = 20;
		density = getActivity().getResources().getDisplayMetrics().density;
		paddingPixel = (int)(paddingDp * density);
		
		selectedColor = Color.parseColor("#089910");
		unselectedColor = Color.parseColor("#cacaca");
		
		return layout;
	}

	@SuppressLint("NewApi") private void init() {
		// Bundle.getLong gives 0 when the key is absent.
		Long categoryId = getArguments().getLong("category_id");
		Toolbox.writeToLog("categoryId : " + categoryId);
		String desc = null;
		int v = 0;
		
		String imageUrl = getArguments().getString("category_img_url");

		Activity activity = getActivity();

		app = (App) activity.getApplication();
		db = app.getDb();
		
		if(activity!=null){
			
		
		// Each of these categories becomes one section of the list.
		lastLevelCats = db.getSecondLevelCats(categoryId);
		
		// categories without subcategories are listed as a single section
		if(lastLevelCats==null || lastLevelCats.size()==0){
			lastLevelCats=new ArrayList<Category>();
			lastLevelCats.add(db.getCategory(categoryId));
		}
		// Properties offered as filter chips for this category.
		List<Property> props=db.getPropertiesForFilter(categoryId);
		
		Toolbox.writeToLog("categoryId+Props : "+categoryId +" "+ props.size());
		
		
		// Shared by every chip. Each chip carries its Property as a tag, so one listener serves
		// them all.
		View.OnClickListener propClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View clicked) {
		
				Property p=(Property)clicked.getTag();
				populateList(lastLevelCats, p);
				// Deselect the old chip before highlighting the tapped one. Tapping the chip that
				// is already selected just reloads the same filter.
				selectedView.setSelected(false);
				selectedView.setBackgroundColor(unselectedColor);
				clicked.setSelected(true);
				selectedView=clicked;
				selectedView.setBackgroundColor(selectedColor);
						
			}
			
		};
		
		// Walks the properties backwards, so the last property becomes the first chip added and
		// the one preselected.
		for(int i =props.size()-1;i>=0;i--){
			
			Property p=props.get(i);
			
			TextView txtProp=(TextView)getActivity().getLayoutInflater().inflate(R.layout.menu_prop_filter, null);
			
			if(p.getColor_code()!=null){
				StateListDrawable sld = new StateListDrawable();
		
				ColorDrawable selected = new ColorDrawable(Color.parseColor("#"+p.getColor_code()));
				ColorDrawable unselected = new ColorDrawable(Color.parseColor("#a4a4a4"));
		
				sld.addState(new int[]{android.R.attr.state_pressed}, selected);
				sld.addState(new int[]{android.R.attr.state_selected}, selected);
				sld.addState(new int[]{-android.R.attr.state_selected}, unselected);
				txtProp.setBackground(sld);
			}
			
			
			// The preselected chip gets a right margin of 20. The others get a left margin of 20,
			// which spaces the row between chips.
			if(i==props.size()-1){
				txtProp.setSelected(true);
				selectedView=txtProp;
				txtProp.setBackgroundColor(selectedColor);
				txtProp.setTextColor(Color.BLACK);
				txtProp.setPadding(paddingPixel, paddingPixel/4, paddingPixel, paddingPixel/4);
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0,0,20,0);
				txtProp.setLayoutParams(params);
			}else{
				txtProp.setSelected(false);
				txtProp.setBackgroundColor(unselectedColor);
				txtProp.setTextColor(Color.BLACK);
				txtProp.setPadding(paddingPixel, paddingPixel/4, paddingPixel, paddingPixel/4);
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(20,0,0,0);
				txtProp.setLayoutParams(params);
			}
			
			
			txtProp.setTag(p);
			txtProp.setOnClickListener(propClickListener);
			
			// Only these two values get a fixed label. Any other value keeps the text from the
			// menu_prop_filter layout.
			if(p.getValue().equalsIgnoreCase(ConstPizzaHut.PROP_VEG)){
				txtProp.setText("Vegetarian");
			}else if(p.getValue().equalsIgnoreCase("non-veg")){
				txtProp.setText("Non-Veg");
			}
			propsContainer.addView(txtProp);
			
		}
		
	
		
		Toolbox.writeToLog("MenuListFragment onActivityCreated called");

		if ( v!= 0 && desc.length() != 0) {

			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View tabContainer = inflater.inflate(R.layout.tab_info, null);
			ImageView imgView = (ImageView) tabContainer
					.findViewById(R.id.imgTabLogo);

			((MenuCardFragmentActivity) getActivity()).getImageFetcher()
					.loadImage(imageUrl, imgView);

			TextView tvCategoryDesc = (TextView) tabContainer
					.findViewById(R.id.txtTabDesc);

			tvCategoryDesc.setText(desc);

			// show the category info above the list
			lstMenu.addHeaderView(tabContainer);
		}
		
		// With two or more properties, the list opens filtered by the preselected (last) property.
		// With exactly one, the chip is highlighted but the list is unfiltered.
		if(props!=null && props.size()>1){
			populateList(lastLevelCats, props.get(props.size()-1));
		}else{
			populateList(lastLevelCats, null);
		}

	}// end if
	}

	/**
	 * Collects products category by category into one flat list, optionally filtered by the
	 * property's value. Hands the list to the adapter with the section-header map and the
	 * property's colour code.
	 */
	private void populateList(List<Category> lastLevelCats, Property prop) {
		// maps list position of each category's first product to that category
		Map<Integer, Category> sectionHeaders=new HashMap<Integer, Category>();
		
		List<Product> productList=new ArrayList<Product>();
		for(int i =0; i<lastLevelCats.size();i++){
			
			Category cat=lastLevelCats.get(i);
			List<Product> list;
			if(prop!=null){
				list=db.getProductsByCatId(cat.getId(), prop.getValue());
			}
			else{
				list=db.getProductsByCatId(cat.getId());
			}
			
			// A single category gets no headers. Otherwise a category's header key is the count of
			// products gathered before it. For example, categories A (3 products) and B (2) give
			// {0: A, 3: B}.
			if(lastLevelCats.size()>1){
				// For the first category productList is still empty, so both branches store 0.
				if(i==0){
					sectionHeaders.put(0, cat);
				}else{
					sectionHeaders.put(productList.size(), cat);
				}
			}
			productList.addAll(list);
		}
		// Null when unfiltered, so the adapter gets no property colour.
		String colorCode=null;
		if(prop!=null)
			colorCode=prop.getColor_code();
		
		// The first call builds the adapter. Later calls (chip taps) swap data on the same adapter
		// and refresh, keeping menuListAdapter the instance onDestroyView cleans up.
		if(lstMenu.getAdapter()==null){
			menuListAdapter = new MenuListAdapter(
					getActivity(), productList,sectionHeaders, colorCode);
			
			lstMenu.setAdapter(menuListAdapter);
		}else{
			MenuListAdapter adapter=((MenuListAdapter)lstMenu.getAdapter());
			adapter.setProductList(productList);
			adapter.setSectionHeaders(sectionHeaders);
			adapter.setPropColor(colorCode);
			adapter.notifyDataSetChanged();
		}
		
	}
	
}
