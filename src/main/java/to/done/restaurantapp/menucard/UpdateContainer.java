/*
 * Callback contract with two int-coded events: cartEvent receives a tab code and update receives
 * an update code.
 */
package to.done.restaurantapp.menucard;

public interface UpdateContainer {
	void cartEvent(int tabcode);

	void update(int updateCode);
}
