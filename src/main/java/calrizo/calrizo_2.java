/*
 * Entry point of the moderation module. The constructor registers a ban check on authentication
 * and LoginHook on login. It binds numbered client messages to help-ticket and moderator-tool
 * handlers. It also registers the alert, kick, roomalert and roomkick actions as both chat
 * commands and remote commands. onLoad fills the ticket map from the database, so pending tickets
 * exist before LoginHook or any handler reads them.
 */
package calrizo;

import calrizo.chatcmds.RoomAlertCommandHandler;
import calrizo.chatcmds.RoomKickCommandHandler;
import calrizo.chatcmds.UserAlertCommandHandler;
import calrizo.chatcmds.UserKickCommandHandler;
import calrizo.msgs.DeletePendingCfhHandler;
import calrizo.msgs.ModBanUserHandler;
import calrizo.msgs.ModCloseTicketHandler;
import calrizo.msgs.ModGetRoomChatlogHandler;
import calrizo.msgs.ModGetRoomToolHandler;
import calrizo.msgs.ModGetRoomVisitsHandler;
import calrizo.msgs.ModGetTicketChatlogHandler;
import calrizo.msgs.ModGetUserChatlogHandler;
import calrizo.msgs.ModGetUserInfoHandler;
import calrizo.msgs.ModKickUserHandler;
import calrizo.msgs.ModPerformRoomActionHandler;
import calrizo.msgs.ModPickTicketHandler;
import calrizo.msgs.ModReleaseTicketHandler;
import calrizo.msgs.ModSendRoomAlertHandler;
import calrizo.msgs.ModSendUserCautionHandler;
import calrizo.msgs.ModSendUserMessageHandler;
import calrizo.msgs.SubmitHelpTicketHandler;
import calrizo.remotecmds.RoomAlertHandler;
import calrizo.remotecmds.RoomKickHandler;
import calrizo.remotecmds.UserAlertHandler;
import calrizo.remotecmds.UserKickHandler;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.sessions.Session;

/**
 * Lists norsaza, mod_recentrooms and melbevik as dependencies of this module.
 */
@ModuleInfo(
    name = "calrizo",
    description = "Enables a range of in-game moderation tools, chatcommands and remotecommands",
    author = "Sam Example",
    url = "http://modules.example/calrizo/",
    version = "1.0.0",
    dependencies = {"norsaza", "mod_recentrooms", "melbevik"}
)
public final class calrizo_2 extends Module {
    // Registration happens in the constructor, so every handler is bound before onLoad runs.
    public calrizo_2() {
        // Authentication and login each get their own listener: AuthBanCheckHook and LoginHook.
        getAutoLoader().eventListener(Session.onAuthenticate, new AuthBanCheckHook());
        getAutoLoader().eventListener(Session.onLogin, new LoginHook());

        // TODO: recommend help
        // TODO: mod lobby chat only
        // TODO: recommendation for abusive call for help (no conn kill)
        // TODO: cfh action add room visit

        getAutoLoader().msgHandler(453, new SubmitHelpTicketHandler());
        // Each message number maps to exactly one handler instance. A number registered twice
        // would bind two handlers to the same message, so numbers must stay unique.
        getAutoLoader().msgHandler(238, new DeletePendingCfhHandler());
        getAutoLoader().msgHandler(200, new ModSendRoomAlertHandler());
        getAutoLoader().msgHandler(450, new ModPickTicketHandler());
        getAutoLoader().msgHandler(451, new ModReleaseTicketHandler());
        getAutoLoader().msgHandler(452, new ModCloseTicketHandler());
        getAutoLoader().msgHandler(454, new ModGetUserInfoHandler());
        getAutoLoader().msgHandler(455, new ModGetUserChatlogHandler());
        getAutoLoader().msgHandler(456, new ModGetRoomChatlogHandler());
        getAutoLoader().msgHandler(457, new ModGetTicketChatlogHandler());
        getAutoLoader().msgHandler(458, new ModGetRoomVisitsHandler());
        getAutoLoader().msgHandler(459, new ModGetRoomToolHandler());
        getAutoLoader().msgHandler(460, new ModPerformRoomActionHandler());
        getAutoLoader().msgHandler(461, new ModSendUserCautionHandler());
        getAutoLoader().msgHandler(462, new ModSendUserMessageHandler());
        getAutoLoader().msgHandler(463, new ModKickUserHandler());
        getAutoLoader().msgHandler(464, new ModBanUserHandler());

        // The four chat commands have lower-case names that match the action strings
        // ModerationCenter logs.
        getAutoLoader().chatCmd("alert", new UserAlertCommandHandler());
        getAutoLoader().chatCmd("kick", new UserKickCommandHandler());
        getAutoLoader().chatCmd("roomalert", new RoomAlertCommandHandler());
        getAutoLoader().chatCmd("roomkick", new RoomKickCommandHandler());

        // Remote commands use upper-case names for the same four actions. Per
        // ModerationCenter.issuerLevel, an issuer id of 0 ranks above every role.
        getAutoLoader().remoteCmd("ALERT", new UserAlertHandler());
        getAutoLoader().remoteCmd("KICK", new UserKickHandler());
        getAutoLoader().remoteCmd("ROOMALERT", new RoomAlertHandler());
        getAutoLoader().remoteCmd("ROOMKICK", new RoomKickHandler());
    }

    @Override
    public boolean onLoad() {
        // The load has no failure path here, so onLoad returns true whenever the query returns
        // normally.
        ModerationCenter.getInstance().loadPendingTickets();
        return true;
    }
}
