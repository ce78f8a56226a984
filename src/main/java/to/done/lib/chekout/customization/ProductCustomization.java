/*
 * Builds an option menu for one product inside a given LinearLayout and keeps a running price as
 * options are chosen. For each category, generateCustomMenu appends a title and one inflated row
 * per option. Every row shares one click listener, which reads state codes stored as tags on the
 * row's check image to decide whether to check, uncheck or swap a choice. Choosing an option looks
 * up its child categories through DatabaseAdapter and appends them by the same path, so menus
 * nest. The map of chosen options feeds calculateCoustomizedPrice, which reports each new total to
 * the CustomizationChangedListener.
 */
package to.done.lib.chekout.customization;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import to.done.lib.chekout.ConstChekout;
import to.done.lib.chekout.R;
import to.done.lib.chekout.database.DatabaseAdapter;
import to.done.lib.chekout.entity.ExtraFeature;
import to.done.lib.chekout.entity.ExtraFeatureCategory;
import to.done.lib.chekout.entity.Product;

/**
 * catCount only ever grows, so category positions are never reused within one instance, and both
 * maps outlive any single category.
 */
public class ProductCustomization{
	private Context context;
	private DatabaseAdapter dbAdapter;
	private Product product;
	private LinearLayout llCustomMenu;
	/**
	 * Category position to the check image currently chosen there. Single and single_uncheck
	 * clicks use it to find the option to uncheck. An entry stays after its single_uncheck option
	 * is unchecked, which is why the code 3 branch also tests the stored code.
	 */
	private HashMap<Integer, ImageView> ivPreviousSelectedMap = new HashMap<Integer, ImageView>();
	/**
	 * Chosen options keyed by mapping name. A second option with the same mapping name replaces
	 * the first, so its price counts once.
	 */
	private HashMap<String, ExtraFeature> selectedCustomProduct = new HashMap<String, ExtraFeature>();
	private CustomizationChangedListener listnerUpdatePrice;
	private List<ExtraFeatureCategory> extraFeatureCategories;
	/**
	 * Resource ids from the caller: the layout inflated per option row, the ids of the name, price
	 * and check views inside it, and the checked and unchecked drawables.
	 */
	private int layoutId, tvCustomProductNameId, tvCustomProductPriceId, ivCheckId, drawableCheckId,
	drawableUncheckId;
	// Each category built, child categories included, gets a position of its own.
	private int catCount;
	
	/**
	 * Only stores its arguments; nothing is drawn until generateCustomMenu is called.
	 */
	public ProductCustomization(Context context, DatabaseAdapter dbAdapter, Product product, 
			LinearLayout llCustomMenu, CustomizationChangedListener listnerUpdatePrice,
			int layoutId, int tvCustomProductNameId, int tvCustomProductPriceId, int ivCheckId,
			int drawableCheckId, int drawableUncheckId){
		this.context = context;
		this.dbAdapter = dbAdapter;
		this.product = product;
		this.llCustomMenu = llCustomMenu;
		this.listnerUpdatePrice = listnerUpdatePrice;
		this.layoutId = layoutId;
		this.tvCustomProductNameId = tvCustomProductNameId;
		this.tvCustomProductPriceId = tvCustomProductPriceId;
		this.ivCheckId = ivCheckId;
		this.drawableCheckId = drawableCheckId;
		this.drawableUncheckId = drawableUncheckId;
	}
	
	/**
	 * Also called by the click listener for child categories, so positions continue from the last
	 * one handed out. A first category at 0 whose default option has one child category gives that
	 * child 1, and the next top-level category gets 2, because the default's children are built
	 * before this loop moves on.
	 */
	@SuppressLint("NewApi") public void generateCustomMenu(List<ExtraFeatureCategory> extraFeatureCategories){
		for (ExtraFeatureCategory extraFeatureCategory : extraFeatureCategories) {
			singleCatAndProducts(extraFeatureCategory, llCustomMenu, catCount++);
		}
	}
	
	/**
	 * Appends the category title and its rows to llCustomMenu. It then clicks the default row of a
	 * single category, so that row's child categories follow directly after these rows.
	 */
	private void singleCatAndProducts(final ExtraFeatureCategory extraFeatureCategory, 
			LinearLayout llCustomMenu, int catPosition){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		llCustomMenu.addView(getCustomCategoryNameView(extraFeatureCategory.getName()));

		ViewGroup rlDefaultSelectedFeature;
		ViewGroup rlCustomCatProd = null;

		rlDefaultSelectedFeature = null;

		// Each row carries its state in the check image's tags: the selection code and the
		// feature, plus, for single and single_uncheck, the category position the listener needs
		// to find the previous choice.
		for (final ExtraFeature extraFeature : extraFeatureCategory.getExtraFeatures()) {
			rlCustomCatProd = (ViewGroup) inflater.inflate(layoutId, null);
			TextView tvCustomProductName = (TextView) rlCustomCatProd.findViewById(tvCustomProductNameId);
			TextView tvCustomProductPrice = (TextView) rlCustomCatProd.findViewById(tvCustomProductPriceId);
			ImageView ivCheck = (ImageView) rlCustomCatProd.findViewById(ivCheckId);
			rlCustomCatProd.setOnClickListener(oclSelectCustomProduct);
			tvCustomProductName.setText(extraFeature.getName());
			tvCustomProductPrice.setText("\u20b9" + extraFeature.getPrice());

			if (extraFeatureCategory.getSelection_type().equals
					(ConstChekout.SELECTION_TYPE_SINGLE)) {
				if (extraFeature.getDefault_selected().equals
						(ConstChekout.DEFAULT_SELECTED_YES)) {
					ivCheck.setImageResource(drawableCheckId);
					// If several options in a single category are marked default, each is drawn
					// checked, but the map and rlDefaultSelectedFeature keep only the last of
					// them.
					ivPreviousSelectedMap.put(catPosition, ivCheck);
					selectedCustomProduct.put(extraFeature.getMapping_name(), extraFeature);
					rlDefaultSelectedFeature = rlCustomCatProd;
				} else {
					ivCheck.setImageResource(drawableUncheckId);
				}
				ivCheck.setTag(
						R.string.key_selection_type,
						1);
				ivCheck.setTag(R.string.key_custom_cat_position,
						catPosition);
				ivCheck.setTag(R.string.key_custom_product,
						extraFeature);

			} else if (extraFeatureCategory
					.getSelection_type().equals(
							ConstChekout.SELECTION_TYPE_MULTI)) {
				if (extraFeature.getDefault_selected().equals(
						ConstChekout.DEFAULT_SELECTED_YES)) {
					ivCheck.setImageResource(drawableCheckId);
					ivPreviousSelectedMap.put(catPosition, ivCheck);
					selectedCustomProduct.put(extraFeature.getMapping_name(),
							extraFeature);
				} else {
					ivCheck.setImageResource(drawableUncheckId);
				}
				// The code records the current state so that the first tap flips it: rows that
				// start checked hold -2 and uncheck on the first tap.
				ivCheck.setTag(
						R.string.key_selection_type,
						extraFeature.getDefault_selected().equals(
								ConstChekout.DEFAULT_SELECTED_YES) ? -2 : 2);
				ivCheck.setTag(R.string.key_custom_product,
						extraFeature);

			} else if (extraFeatureCategory.getSelection_type().equals
					(ConstChekout.SELECTION_TYPE_SINGLE_UNCHECK)) {
				// No default handling here: every option starts with code 3 and so starts
				// unchosen.
				ivCheck.setTag(R.string.key_selection_type, 3);
				ivCheck.setTag(R.string.key_custom_product, extraFeature);
				ivCheck.setTag(R.string.key_custom_cat_position, catPosition);
			}
			llCustomMenu.addView(rlCustomCatProd);
		}

		// select the default feature so that its child menu gets added
		if (rlDefaultSelectedFeature != null) {
			// This goes through the code 1 branch. The row is already the recorded choice but has
			// no child count yet, so neither the early return nor the swap applies, and only the
			// child-building step runs.
			rlDefaultSelectedFeature.performClick();
		}
	}

	/**
	 * Category title: the upper-cased name at 18sp bold, centred across the full width.
	 */
	@SuppressLint("NewApi") private TextView getCustomCategoryNameView(String catName){
		TextView tvCustomCategoryName = new TextView(context);
		tvCustomCategoryName.setText(catName.toUpperCase());
		tvCustomCategoryName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tvCustomCategoryName.setTypeface(null, Typeface.BOLD);
		tvCustomCategoryName.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams lpCustomCategoryName = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpCustomCategoryName.gravity = Gravity.CENTER_HORIZONTAL;
		tvCustomCategoryName.setLayoutParams(lpCustomCategoryName);

		return tvCustomCategoryName;
	}

	/**
	 * One listener is shared by every row; all state lives in the view tags and the two maps.
	 */
	View.OnClickListener oclSelectCustomProduct = new View.OnClickListener() {
		
		@SuppressLint("NewApi") @Override
		public void onClick(View view) {
			// The listener is set on the row, so the check image is looked up inside it.
			// findViewById also matches the view itself, which lets the code 3 branch pass a check
			// image straight in.
			View v = view.findViewById(ivCheckId);
			int code = (Integer) v.getTag(R.string.key_selection_type);
			ExtraFeature extraFeature = (ExtraFeature) v.getTag(R.string.key_custom_product);
			ImageView ivSelect = (ImageView) v;
			// Multi: checking falls through to build the option's child categories, while
			// unchecking returns early.
			if (code == 2) {
				ivSelect.setImageResource(drawableCheckId);
				ivSelect.setTag(R.string.key_selection_type, -2);
				selectedCustomProduct.put(extraFeature.getMapping_name(), extraFeature);
			} else if (code == -2) {
				ivSelect.setImageResource(drawableUncheckId);
				ivSelect.setTag(R.string.key_selection_type, 2);
				selectedCustomProduct.remove(extraFeature.getMapping_name());
				// Unchecked, the option takes its child categories and their choices with it.
				removeChildViews(ivSelect);
				removeChildSelections(extraFeature.getMapping_name());
				calculateCoustomizedPrice();
				return;
			}else if (code == 1) {
				int catPosition = (Integer) v.getTag(R.string.key_custom_cat_position);
				ImageView ivPreviousSelected = ivPreviousSelectedMap.get(catPosition);
				// The chosen option tapped again keeps its child categories as they are.
				if (ivSelect.equals(ivPreviousSelected)
						&& ivSelect.getTag(R.string.key_child_count) != null) {
					return;
				}
				// In a category with no default, the first option tapped becomes the chosen one.
				if (ivPreviousSelected == null) {
					ivSelect.setImageResource(drawableCheckId);
					ivPreviousSelectedMap.put(catPosition, ivSelect);
					selectedCustomProduct.put(extraFeature.getMapping_name(), extraFeature);
				}
				// Swapping takes the old choice's check, child rows and selection away. Its
				// children's selections are dropped only when the old option has parent_id 0.
				if (ivPreviousSelected != null && ivSelect != null
						&& !ivPreviousSelected.equals(ivSelect)) {
					ivSelect.setImageResource(drawableCheckId);
					ivPreviousSelected.setImageResource(drawableUncheckId);
					removeChildViews(ivPreviousSelected);
					ivPreviousSelectedMap.put(catPosition, ivSelect);
					selectedCustomProduct.put(extraFeature.getMapping_name(), extraFeature);
					//remove selected childs of selected customProducts
					ExtraFeature previousSelectedExtraFeature = (ExtraFeature) ivPreviousSelected.getTag
							(R.string.key_custom_product);
					selectedCustomProduct
							.remove(previousSelectedExtraFeature.getMapping_name());
					if (previousSelectedExtraFeature
							.getParent_id() == 0) {
						removeChildSelections(((ExtraFeature) ivPreviousSelected
								.getTag(R.string.key_custom_product))
								.getMapping_name());
					}
				}
			} else if (code == 3) {
				int catPosition = (Integer) v
						.getTag(R.string.key_custom_cat_position);
				// Another option chosen clears the chosen one first, with its child categories.
				ImageView ivPreviousSelected = ivPreviousSelectedMap.get(catPosition);
				if (ivPreviousSelected != null
						&& (Integer) ivPreviousSelected.getTag(R.string.key_selection_type) == -3) {
					// The recursive call lands in the -3 branch with the old check image. That
					// unchecks it, removes its children and recalculates the price before this
					// option is added.
					onClick(ivPreviousSelected);
				}

				ivSelect.setImageResource(drawableCheckId);
				ivSelect.setTag(R.string.key_selection_type, -3);
				selectedCustomProduct.put(extraFeature.getMapping_name(),
						extraFeature);
				ivPreviousSelectedMap.put(catPosition, ivSelect);

			} else if (code == -3) {
				int catPosition = (Integer) v
						.getTag(R.string.key_custom_cat_position);
				ivSelect.setImageResource(drawableUncheckId);
				ivSelect.setTag(R.string.key_selection_type, 3);

				ImageView ivPreviousSelected = ivPreviousSelectedMap
						.get(catPosition);
				// Unchecking the recorded choice also clears its child rows. The map entry stays,
				// but its code is now 3, so later code 3 clicks skip it.
				if (ivPreviousSelected.equals(ivSelect)) {
					removeChildViews(ivPreviousSelected);

					// remove selected childs of selected customProduct
					ExtraFeature previousSelectedExtraFeature = (ExtraFeature) ivPreviousSelected
							.getTag(R.string.key_custom_product);
					if (previousSelectedExtraFeature.getParent_id() == 0) {
						removeChildSelections(previousSelectedExtraFeature.getMapping_name());
					}
				}
				selectedCustomProduct.remove(extraFeature.getMapping_name());
				calculateCoustomizedPrice();
				return;
			}

			// add this custom_cat's Child and its selected default product's Childs
			int start = llCustomMenu.getChildCount();
			List<ExtraFeatureCategory> extraFeatureCategories = dbAdapter
					.getExtraFeatureCategories(product.getId(),
							extraFeature.getMapping_id());

			generateCustomMenu(extraFeatureCategories);
			// The first child view, not its index, marks the start: removing another option's
			// children moves it.
			ivSelect.setTag(R.string.key_child_start, llCustomMenu.getChildAt(start));
			// With no child categories, getChildAt(start) is out of range and returns null, and
			// the count is 0, which removeChildViews treats as nothing to remove.
			ivSelect.setTag(R.string.key_child_count, llCustomMenu.getChildCount() - start);
			calculateCoustomizedPrice();
		}
	};
	
	/** Drops the choices whose mapping name holds the given one: the option's and its children's. */
	private void removeChildSelections(String selectedFeature) {
		// Removing through the iterator avoids the ConcurrentModificationException that changing
		// the map while looping over its keys would throw. A null key or a null name matches
		// nothing.
		Iterator<String> it = selectedCustomProduct.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			if (key != null && selectedFeature != null
					&& key.contains(selectedFeature)) {
				it.remove();
			}
		}
	}

	private void removeChildViews(ImageView ivOption) {
		// An option whose child categories were never added has no count.
		Integer count = (Integer) ivOption.getTag(R.string.key_child_count);
		if (count != null && count > 0) {
			llCustomMenu.removeViews(llCustomMenu.indexOfChild(
					(View) ivOption.getTag(R.string.key_child_start)), count);
		}
	}

	/**
	 * Base price plus the price of every chosen option: a product at 100 with options at 20 and 15
	 * chosen gives 135, which is passed to the listener and returned. With nothing chosen the
	 * result is just the product price.
	 */
	public double calculateCoustomizedPrice(){
		List<ExtraFeature> extraFeatures = new ArrayList<ExtraFeature>(
				selectedCustomProduct.values());
		double price = product.getPrice();
		for (ExtraFeature extraFeature : extraFeatures) {
			price += extraFeature.getPrice();
		}
		listnerUpdatePrice.onUpdate(price);
		return price;
	}
	
	/**
	 * Returns the map's live values view, so later choices show through it, and removing from it
	 * removes from the selection.
	 */
	public Collection<ExtraFeature> getSelectedCustomProduct(){
		return selectedCustomProduct.values();
	}
}
