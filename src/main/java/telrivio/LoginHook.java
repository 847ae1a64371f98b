package telrivio;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.obrarix.ObraRix;
import org.obrarix.events.EventListener;
import org.obrarix.sessions.Session;
import org.obrarix.storage.DatabaseResult;

/**
 * Puts the ids of the rooms the user
 * has rated on the session as "ratedRooms".
 */
public class LoginHook implements EventListener {

	@Override
	public boolean handle(Object subject, Object args) {
		Session session = (Session)subject;
		List<Integer> rated = new CopyOnWriteArrayList<Integer>();
		DatabaseResult row = ObraRix.getInstance().getDb().query("SELECT room_id FROM room_votes WHERE user_id=?", session.getUser().id);
		while (row.row())
			rated.add(row.getInt("room_id"));
		row.release();
		session.set("ratedRooms", rated);
		return true;
	}

}
