/*
 * Runs the footer bar under the menu, which shows how many items are in the cart and their total
 * price, opens or closes the order list, and starts checkout. onCreateView registers a cart
 * listener. On every cart update, the listener adds up the items, writes the count and price, and
 * plays a short pulse on the price. onDestroyView removes that listener again. onResume asks for a
 * full cart update so the footer matches the cart on return. The order list label alternates
 * between open and close events by swapping its own click listener.
 */
package to.done.restaurantapp.menucard;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.telrolia.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import to.done.lib.chekout.ConstChekout;
import to.done.lib.chekout.cart.CartListener;
import to.done.lib.chekout.entity.local.Cart;
import to.done.lib.chekout.entity.local.CartItem;
import to.done.lib.chekout.utils.Toolbox;
import to.done.restaurantapp.App;
import to.done.restaurantapp.ConstPizzaHut;

@SuppressLint("ValidFragment")
public class FooterFragment extends Fragment {

	private int animationHeight;
	private App app;
	private Cart cart;
	private OrderListAdapter orderListAdapter; 

	private TextView txtOrderList;
	private TextView txtQty;
	private TextView txtPrice;
	private TextView txtCheckout;
	
	private Animation animUp;
	private Animation animDown;
	private Tracker tracker;
	private GoogleAnalytics gAnalytics;
	private UpdateContainer updateContainer;
	private CartListener cartListener;
	/**
	 * The container receives the footer's cart open/close events and the checkout request.
	 */
	public FooterFragment(UpdateContainer updateContainer) {
		this.updateContainer = updateContainer;
	}
	
	public FooterFragment(){
		super();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated by the system with no arguments, the footer reports to its host activity.
		if(updateContainer == null)
			updateContainer = (UpdateContainer) getActivity();
		gAnalytics= GoogleAnalytics.getInstance(getActivity());
		// The tracker is created once per fragment and used for the cart button event.
		tracker= gAnalytics.getTracker(getResources() .getString(R.string.ga_trackingId));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		app = (App) getActivity().getApplication();
		cart = app.getCart();
		// The listener writes to the text views found below; the first refresh is requested only
		// in onResume, after they are set.
		setCartListner();
		View v = inflater.inflate(R.layout.menu_fragment_activity_footer, null);
		
		txtOrderList = (TextView) v.findViewById(R.id.txt_order_list);
		txtQty = (TextView) v.findViewById(R.id.txt_qty);
		txtPrice = (TextView) v.findViewById(R.id.txt_price);
		txtCheckout = (TextView) v.findViewById(R.id.txt_checkout);
		txtOrderList.setOnClickListener(oclSeeOrderDetails);
		txtCheckout.setOnClickListener(oclProceed);
		return v;
	}

	@Override
	public void onDestroyView() {
		// Pairs with the add in setCartListner; without it the cart would keep calling into a dead
		// view, and each rebuild would add another listener.
		cart.removeCartListener(cartListener);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// UPDATE_CODE_ALL lets every listener refresh, including this footer.
		cart.updateCart(ConstChekout.UPDATE_CODE_ALL);
	}
	
	
	/**
	 * After opening, the label's listener is swapped so the next tap closes; each newly created
	 * view starts in the "open on tap" state.
	 */
	View.OnClickListener oclSeeOrderDetails = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			tracker.sendEvent("menu card", "button_press", "cart", null);
			updateContainer.cartEvent(ConstPizzaHut.EVENT_CART_OPEN);
			txtOrderList.setOnClickListener(oclCloseOrderDetails);
		}
	};
	
	View.OnClickListener oclCloseOrderDetails = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			txtOrderList.setOnClickListener(oclSeeOrderDetails);
			updateContainer.cartEvent(ConstPizzaHut.EVENT_CART_CLOSE);
		}
	};
	View.OnClickListener oclProceed = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Checkout hands control to the container, which switches to the order detail screen.
			updateContainer.update(ConstPizzaHut.CONTAINER_ORDER_DETAIL);
		}
	};

	/**
	 * Sets cart interface callback
	 */
	private void setCartListner() {
		cartListener = new CartListener() {

			@Override
			public void cartUpdated(int updateCode) {
				Toolbox.writeToLog("MenuCardFragmentActivity cartUpdated called");
				// The total is the sum of getPriceWithCustom over all cart items and is not
				// multiplied by quantity here; for example, 249.5 plus 100.75 gives 350.25.
				double totalPrice = 0;
				int totalQty = 0;
				Toolbox.writeToLog(""+cart.size());
				for (CartItem cartItem : cart) {
					totalPrice += cartItem.getPriceWithCustom();
					totalQty += cartItem.getQuantity(); 																					

				}

				txtQty.setText(totalQty+ " items added");
				// The int cast truncates toward zero, so 350.25 is shown as "350".
				txtPrice.setText(""+(int) (totalPrice));

				// The Handler binds to the calling thread's Looper; after 300ms the price scales 1
				// to 2.5 to 1 on both axes together over 500ms.
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ValueAnimator anim1 = ObjectAnimator.ofFloat(txtPrice, "scaleX", 1.0f,2.5f,1.0f);
						anim1.setDuration(500);
						ValueAnimator anim2= ObjectAnimator.ofFloat(txtPrice, "scaleY", 1.0f,2.5f,1.0f);
						anim2.setDuration(500);
						AnimatorSet anim = new AnimatorSet();
						anim.play(anim2).with(anim1);
						anim.start(); 
					}
				},300);

			}
		};
		cart.addCartListener(cartListener);
	}


}
