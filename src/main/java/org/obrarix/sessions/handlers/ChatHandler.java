/*
 * Reads one chat line, filters it, and marks the speaker as not idle. A line starting with ":" is
 * split into a command name and arguments and looked up in the registry. A known command the user
 * has the right for runs, and a GameError it throws becomes a notification to the speaker only.
 * Every other line, including unknown commands or commands without the right, is broadcast to the
 * room and fires onChat.
 */
package org.obrarix.sessions.handlers;

import java.util.Arrays;

import org.obrarix.chatcommands.ChatCmdRegistry;
import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.events.Event;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.util.GameError;
import org.obrarix.util.SecurityUtil;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Room chat. ":name args" runs the chat command of that name when the user holds its right, and
 * is not said; anything else is said to the room (24) and fires onChat (session, text).
 */
public class ChatHandler implements SessionMessageHandler {
    /**
     * Fired only for text that was broadcast, never for a command that ran.
     */
    public static final Event onChat = new Event("ChatHandler.OnChat");

    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        RoomUser user = session.getRoomUser();
        if (user == null) {
            return;
        }
        String text = SecurityUtil.filterStr(request.readStr());
        // Any line, command or not, marks the user as not idle.
        user.unidle();

        if (text.startsWith(":")) {
            // ":kick bob now" gives ["kick", "bob", "now"]; the name is lowercased and the
            // arguments are ["bob", "now"]. Two spaces in a row yield an empty argument.
            String[] words = text.substring(1).split(" ");
            ChatCommandHandler command = ChatCmdRegistry.get().lookup(words[0].toLowerCase());
            if (command != null && session.getUser().rights.contains(command.getRequiredRight())) {
                try {
                    command.handle(session, Arrays.copyOfRange(words, 1, words.length));
                }
                catch (GameError error) {
                    // The command is still not said to the room; the return below runs either way.
                    session.sendNotif(error.getMessage());
                }
                return;
            }
        }

        // 24 carries the speaker's avatar id and the filtered text to everyone in the room.
        response.init(24);
        response.appendInt(user.avatarId);
        response.appendStr(text);
        session.getRoomInstance().broadcast(response);
        onChat.fire(session, text);
    }
}
