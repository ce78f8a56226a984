/*
 * Keeps a horizontal LinearLayout of TextView tabs inside a horizontal scroll view and draws over
 * it in onDraw: a full-width underline, an indicator under the current page and dividers between
 * tabs. setViewPager builds the tabs and registers pageListener. As the pager scrolls, the
 * listener stores the position and offset, scrolls the strip and invalidates; onDraw then
 * interpolates the indicator from those two fields. Tab clicks only tell the pager to change page,
 * so the pager stays the one source of the selected page.
 */
package to.done.lib.chekout.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import to.done.lib.chekout.R;

/**
 * A scrollable row of tabs, one per page title of a ViewPager. Tapping a tab shows its page; the
 * current tab is selected and bold, and an indicator line under it follows the pager as it is
 * dragged. Looks come from the PagerSlidingTabStrip styleable attributes.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView
{

	/**
	 * Only child of this scroll view; the tab views live here, indexed by page position.
	 */
	private final LinearLayout tabsContainer;
	private final Paint rectPaint = new Paint();
	private final Paint dividerPaint = new Paint();

	/**
	 * Null until setViewPager; tab clicks and the page listener depend on it being set.
	 */
	private ViewPager pager;
	/**
	 * Number of tabs built by the last setViewPager; onDraw and selectTab iterate over exactly
	 * this many children.
	 */
	private int tabCount;

	// Page being shown and how far (0..1) it is dragged toward the next one.
	private int currentPosition;
	private float currentPositionOffset;

	/**
	 * Colors are ARGB: opaque dark gray for the indicator, faint translucent black for the
	 * underline and dividers, each overridable from XML.
	 */
	private int indicatorColor = 0xFF555555;
	private int underlineColor = 0x22000000;
	private int dividerColor = 0x22000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int tabPadding;
	private int scrollOffset;
	/**
	 * Drawable used as the background of every tab; the pstsTabBackground attribute can replace
	 * it.
	 */
	private int tabBackgroundResId = R.drawable.background_tab;
	/**
	 * When true, the tabs share the width equally through layout weight; otherwise each tab wraps
	 * its text and the strip scrolls.
	 */
	private boolean shouldExpand = false;
	private boolean textAllCaps = true;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Fill viewport stretches the container to the strip's width when the tabs are narrower,
		// which the weighted layout of shouldExpand needs.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// A scroll view draws nothing of its own by default; the lines are drawn in onDraw.
		setWillNotDraw(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Defaults in dp are converted to pixels before the attributes are read, so they serve as
		// the fallbacks passed to getDimensionPixelSize.
		indicatorHeight = dp(3);
		underlineHeight = dp(1);
		dividerPadding = dp(10);
		tabPadding = dp(16);
		scrollOffset = dp(48);

		// Each attribute falls back to the value just assigned when the XML does not set it.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
		underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
		dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
		underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, underlineHeight);
		dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, dividerPadding);
		tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, tabPadding);
		scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, scrollOffset);
		tabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, tabBackgroundResId);
		shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
		textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, textAllCaps);
		// Recycled once every value has been read; the TypedArray must not be touched after this.
		a.recycle();

		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint.setAntiAlias(true);
		// The divider stroke is 1dp in pixels; its color is set again on every draw.
		dividerPaint.setStrokeWidth(dp(1));
	}

	/**
	 * Builds one tab per page of the pager's adapter, so the adapter must be set first. The
	 * strip adds its own page listener; listeners already on the pager keep working.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(pageListener);

		// Clears the tabs of any earlier pager so tab positions match the new adapter's pages.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			addTab(i, adapter.getPageTitle(i));
		}
		// Takes the pager's current page without waiting for a scroll callback; offset zero puts
		// the indicator fully under that tab.
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		selectTab(currentPosition);
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		// A null page title becomes an empty tab text.
		String text = title == null ? "" : title.toString();
		// Upper-casing uses the device locale, so letters follow that locale's case rules.
		tab.setText(textAllCaps ? text.toUpperCase(Locale.getDefault()) : text);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setBackgroundResource(tabBackgroundResId);
		// position is captured per tab, so each click asks the pager for that tab's own page; the
		// pager's callbacks then move the indicator and the selection.
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});

		LinearLayout.LayoutParams lp;
		// Width 0 with weight 1 splits the container's width evenly across all tabs.
		if (shouldExpand)
			lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
		else
			lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tabsContainer.addView(tab, lp);
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabCount; i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// The selected state lets the background drawable show its selected look; bold marks
			// the same tab in its text.
			tab.setSelected(i == position);
			tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
		}
	}

	/**
	 * Scrolls so the tab at position, moved on by offset pixels, sits scrollOffset from the left
	 * edge (or as near as the strip allows).
	 */
	private void scrollToTab(int position, int offset) {
		// Example: a tab whose left edge is at 300px, dragged halfway across its 200px width,
		// gives offset 100, so with scrollOffset 48 at density 1 x = 300 + 100 - 48 = 352; near
		// the first tab a negative x is clamped to 0.
		int x = tabsContainer.getChildAt(position).getLeft() + offset - scrollOffset;
		scrollTo(Math.max(0, x), 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no tabs, getChildAt below would return null, so nothing is drawn.
		if (tabCount == 0)
			return;

		int height = getHeight();

		rectPaint.setColor(underlineColor);
		// The underline spans the container's full width, not only the visible part, so it scrolls
		// along with the tabs.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		// The indicator slides from the current tab toward the next while the pager is dragged.
		View tab = tabsContainer.getChildAt(currentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		// The check on the next tab stops the last tab from reading past the end. Example: current
		// tab 0..200, next 200..320, offset 0.25 gives left = 0 + 200 * 0.25 = 50 and right = 200
		// + 120 * 0.25 = 230.
		if (currentPositionOffset > 0f && currentPosition + 1 < tabCount) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left += (next.getLeft() - left) * currentPositionOffset;
			right += (next.getRight() - right) * currentPositionOffset;
		}
		rectPaint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);

		dividerPaint.setColor(dividerColor);
		// Starting at index 1 puts one line at each boundary between tabs, inset by dividerPadding
		// at top and bottom.
		for (int i = 1; i < tabCount; i++) {
			float x = tabsContainer.getChildAt(i).getLeft();
			canvas.drawLine(x, dividerPadding, x, height - dividerPadding, dividerPaint);
		}
	}

	/**
	 * Field initialisers run before the rest of the constructor body, so the listener exists by
	 * the time setViewPager registers it.
	 */
	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// These are the two fields onDraw reads; the offset runs from 0 at the page toward 1
			// as the next page comes in.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// The pixel offset is that fraction of the current tab's width, so the strip scrolls
			// in step with the indicator.
			scrollToTab(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			// Only the selection styling changes here; the indicator position comes from
			// onPageScrolled.
			selectTab(position);
		}
	};

	/**
	 * The int cast drops the fraction: dp(3) at density 1.5 is 4.5, which becomes 4.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
