/*
 * Sends a moderator a user's profile (603): id, username, motto, role name, whether he is online,
 * the room he is in, and how many active bans are held against his id.
 */
package calrizo.msgs;

import calrizo.ModerationActionError;
import calrizo.ModerationCenter;

import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;
import org.obrarix.users.User;
import org.obrarix.users.UserManager;

/** 454 (user id): 603, the user's info. */
public class ModGetUserInfoHandler extends ModerationHandler {
    @Override
    protected void moderate(Session session, ClientMessage request, ServerMessage response) throws ModerationActionError {
        User user = UserManager.getInstance().getUserById(request.readInt());
        if(user == null) {
            throw new ModerationActionError("user not found");
        }
        Session target = SessionManager.getInstance().getSessionByUserId(user.id);
        response.init(603);
        response.appendInt(user.id);
        response.appendStr(user.username);
        response.appendStr(user.motto);
        response.appendStr(user.role.name);
        response.appendBool(target != null);
        // 0 stands for no room, both when he is offline and when he is online but not in a room.
        response.appendInt(target != null && target.inRoom() ? target.getRoomInstance().getInfo().id : 0);
        // Only bans on the user id are counted; bans on his ip are not looked up here.
        response.appendInt(ModerationCenter.getInstance().getActiveBansForUserId(user.id).size());
        session.send(response);
    }
}
