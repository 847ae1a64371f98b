package org.obrarix.sessions.handlers;

import org.obrarix.users.UserManager;
import org.obrarix.users.subscriptions.UserSubscription;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Answers (7) with the subscription's name, the days in the month left and the months left; 0
 * and 0 when the user has none.
 */
public class GetSubscriptionHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        String type = request.readStr();
        UserSubscription subscription = UserManager.getInstance().getSubscription(session.getUser().id, type);
        response.init(7);
        response.appendStr(type);
        response.appendInt(subscription == null ? 0 : subscription.getDaysInMonthLeft());
        response.appendInt(subscription == null ? 0 : subscription.getMonthsLeft());
        session.send(response);
    }
}
