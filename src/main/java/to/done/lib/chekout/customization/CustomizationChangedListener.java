/*
 * Single callback that ProductCustomization calls with each newly calculated price.
 */
package to.done.lib.chekout.customization;

public interface CustomizationChangedListener {
	public void onUpdate(double newPrice);
}
