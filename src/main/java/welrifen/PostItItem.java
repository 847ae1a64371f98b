package welrifen;

import java.util.List;

import org.obrarix.items.Item;
import org.obrarix.sessions.Session;

public final class PostItItem extends Item {

	
	
	/**
	 * Sets the post.it's
	 * color and text.
	 * @param color
	 * @param text
	 */
	public void setColorAndText(String color, String text) {
		// Stored as color, one space, then text, e.g. "FFFF33 hello world"; the text keeps any
		// spaces of its own.
		setPersistentData(color + " " + text);
	}
	
	
	/**
	 * Returns the post.it's
	 * color.
	 * @return color
	 */
	public String getColor() {
		return customData.split(" ")[0];
	}
	
	
	/**
	 * Returns the post.it's
	 * text.
	 * @return text
	 */
	public String getText() {
		return customData.split(" ", 2)[1];
	}
	
	
	@Override
	public void onPurchase(List<Item> shipping) {
		// New notes start yellow with empty text, stored as "FFFF33 ", so getText returns ""
		// rather than failing.
		setColorAndText("FFFF33", "");
		super.onPurchase(shipping);
	}
	
	
	@Override
	public boolean onPickup(Session session) {
		// Post.its cannot be picked up.
		return false;
	}
	
	
	
}
