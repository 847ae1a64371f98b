package welrifen;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(
	name = "welrifen", 
	description = "Enables support for post.it / sticky note furniture items.",
	author = "Example Author",
	url = "http://modules.example/welrifen/",
	version = "1.0.0",
	dependencies = {}
)
public final class welrifen_2 extends Module {

	// Only these four colors are accepted; SavePostItHandler ends the session of any client
	// sending another value.
	private static final String[] ALLOWED_COLORS = {
		"FFFF33",
		"FF9CFF",
		"9CCEFF",
		"9CFF9C"
	};
	
	
	
	public welrifen_2() {
		// Binds the "PostIt" item implementation to PostItItem.
		getAutoLoader().itemImpl("PostIt", PostItItem.class);
		
		// Message ids 83, 84 and 85 open, save and delete a note, one handler per id.
		getAutoLoader().msgHandler(83, new OpenPostItHandler());
		getAutoLoader().msgHandler(84, new SavePostItHandler());
		getAutoLoader().msgHandler(85, new DeletePostItHandler());
	}
	
	
	
	/**
	 * Validates a color.
	 * @param color Color to validate
	 * @return true if the color was valid
	 */
	public static boolean colorIsValid(String color) {
		for (int x = 0; x < ALLOWED_COLORS.length; x++) {
			// Comparison is exact and case sensitive, so "ffff33" is rejected.
			if (ALLOWED_COLORS[x].equals(color))
				return true;
		}
		return false;
	}
	
	
	/**
	 * Formats custom data.
	 * @param color Color to use
	 * @param text Text to use
	 * @return Formatted custom data
	 */
	public static String formatCustomData(String color, String text) {
		return color + " " + text;
	}
	
	
	/**
	 * Extracts the message from
	 * custom data.
	 * @param customData Custom data to strip
	 * @return Message text
	 */
	public static String extractMessage(String customData) {
		// Same split as PostItItem.getText: everything after the first space, spaces included.
		return customData.split(" ", 2)[1];
	}
	
}
