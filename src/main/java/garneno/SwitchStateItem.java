/*
 * Each trigger advances the stored state by one and wraps to zero at the state count held in the
 * definition's data.
 */
package garneno;

import org.obrarix.items.Item;
import org.obrarix.sessions.Session;
import org.obrarix.util.GameUtil;

public class SwitchStateItem extends Item {

	
	
	@Override
	public void onTrigger(Session session, int instruction) {
		// Cycle through states per click.
		int state = GameUtil.parseInt(customData);
		int availableStates = GameUtil.parseInt(definition.data);
		
		// With three states: 2 becomes 3 and wraps to 0.
		if (++state >= availableStates) state = 0;
		setPersistentData(Integer.toString(state));
	}
	
	
}
