package app.ui;

/**
 * Receives the item picked in a MenuCanvas; index -1 with a null item means the menu was left.
 */
public interface MenuActionListener {

	/**
	 * Called once per pick, or once on leaving with a null item.
	 */
	void onItemSelected(int index, String item);
}
