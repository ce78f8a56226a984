/*
 * Shows the menu card as a tab strip over a swipeable pager, with one page per parent category
 * read from the database and an extra "Offers" page in front when the database has any discounts.
 * onCreateView loads the categories and finds the views, then setPagerAndTabs builds the adapter,
 * links the strip to the pager and reports each selected page title to analytics. The offers page
 * gets a listener that moves the pager to a chosen page index. Each time the fragment resumes, it
 * asks its update container to show the menu with the cart.
 */
package to.done.restaurantapp.menucard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.telrolia.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import to.done.lib.chekout.database.DatabaseAdapter;
import to.done.lib.chekout.entity.Category;
import to.done.lib.chekout.ui.PagerSlidingTabStrip;
import to.done.restaurantapp.App;
import to.done.restaurantapp.ConstPizzaHut;

@TargetApi(11)
@SuppressLint("ValidFragment")
public class ContainerFragment extends Fragment {

	private ViewPager pager;
	private MyPagerAdapter adapter;
	private PagerSlidingTabStrip tabs;
	private App app;
	private DatabaseAdapter db;
	private List<Category> categories;

	private Tracker tracker;
	private UpdateContainer updateContainer;
	private MenuCardFragmentActivity menu;
	OfferClickListner offerClickListner;
	/**
	 * onResume calls updateContainer. Recreated by the system with no arguments, the fragment takes
	 * its host activity as the container.
	 */
	public ContainerFragment(UpdateContainer updateContainer) {
		this.updateContainer = updateContainer;
	}

	/**
	 * Leaves updateContainer null; onCreateView fills it in before onResume reads it.
	 */
	public ContainerFragment(){
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.menu_fragment, null);
		// The host must be a MenuCardFragmentActivity, or this cast throws ClassCastException.
		menu = (MenuCardFragmentActivity) getActivity();
		if(updateContainer == null)
			updateContainer = menu;
		app = (App) getActivity().getApplication();

		GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(getActivity());

		tracker = googleAnalytics.getTracker(getResources().getString(R.string.ga_trackingId));
		tracker.sendView("menu card");

		db = app.getDb();

		// db and categories must be set here, because setPagerAndTabs reads both.
		categories = db.getAllParentCategories();

		tabs = (PagerSlidingTabStrip) v.findViewById(R.id.tabs);
		pager = (ViewPager) v.findViewById(R.id.pager);

		menu.setFragFlag(false);

		// Runs only after tabs and pager are found, since it configures both.
		setPagerAndTabs();

		Calendar calSelected = Calendar.getInstance();

		return v;
	}


	@Override
	public void onResume() {
		super.onResume();
		updateContainer.update(ConstPizzaHut.CONTAINER_MENU_VISIBLE_CART);
	}

	public interface OfferClickListner{
		void offerClicked(int position);
	}

	private void setPagerAndTabs(){

		// Turns a page index from the offers page into a pager jump; with the offers tab at index
		// 0, the first category is index 1.
		offerClickListner = new OfferClickListner() {

			@Override
			public void offerClicked(int position) {
				pager.setCurrentItem(position);
			}
		};

		// A null or empty discount list means no offers tab, so the pager shows categories alone.
		if(db.getAllDiscounts() != null && db.getAllDiscounts().size() != 0)
			adapter= new MyPagerAdapter(getChildFragmentManager(),categories,offerClickListner,true);
		else
			adapter= new MyPagerAdapter(getChildFragmentManager(),categories,offerClickListner,false);
		pager.setAdapter(adapter);
		// Converts 4dp to pixels for the current screen; at density 2.0 that is 8px, and the int
		// cast truncates any fraction.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// page titles include the offers tab when it is shown
				tracker.sendView(adapter.getPageTitle(position).toString());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// The strip is linked after the adapter is set, so it can read the page count and titles
		// from it.
		tabs.setViewPager(pager);

	}

	/**
	 * Keeps only nearby pages alive and saves the state of the others, so a long category list
	 * does not keep every list fragment in memory.
	 */
	private static class MyPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Title order defines the page count and the page index mapping used by getItem.
		 */
		private final List<String> TITLES = new ArrayList<String>();
		private List<Category> categories;
		private boolean showOffersTab;

		private OfferClickListner offerClickListner;

		public MyPagerAdapter(FragmentManager fm, List<Category> categories,OfferClickListner offerClickListner,boolean showOffersTab) {

			super(fm);

			this.categories = categories;
			this.showOffersTab = showOffersTab;
			// "Offers" is added first so it becomes page 0 and shifts every category one place to
			// the right.
			if(showOffersTab)
				TITLES.add("Offers");
			for (Category category : categories) {
				TITLES.add(category.getName());
			}
			this.offerClickListner = offerClickListner;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES.get(position);
		}

		@Override
		public int getCount() {
			return TITLES.size();
		}

		@Override
		public Fragment getItem(int position) {

			// With the offers tab, page p > 0 maps to categories[p-1], so page 3 shows the
			// category at index 2; without it, page p maps straight to categories[p].
			if(showOffersTab){
				if(position == 0){
					return new OfferListFragment(offerClickListner);
				}
				else{

					Category category = categories.get(position-1);
					Fragment fragment = new MenuListFragment();
					Bundle args = new Bundle();
					// "position" holds the page index, not the category index, so with offers the
					// first category gets 1.
					args.putInt("position", position);
					args.putLong("category_id", category.getId());
					args.putString("category_desc", category.getDescription());
					args.putString("category_img_url", category.getPhoto_url());
					fragment.setArguments(args);
					return fragment;
				}
			}
			else{

				Category category = categories.get(position);
				Fragment fragment = new MenuListFragment();
				Bundle args = new Bundle();
				args.putInt("position", position);
				args.putLong("category_id", category.getId());
				args.putString("category_desc", category.getDescription());
				args.putString("category_img_url", category.getPhoto_url());
				fragment.setArguments(args);
				return fragment;
			}
		}

	}
}
