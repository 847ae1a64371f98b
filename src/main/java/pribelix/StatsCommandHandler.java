/*
 * Chat command that builds a system notification of server state for the caller. It reports the
 * version, the uptime, the online session count with the caller's session id, loaded room
 * instances, OS, CPU cores, non-daemon thread count and JVM memory. Lines are separated by
 * carriage returns and sent in one sendSystemNotif call.
 */
package pribelix;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.ThreadMXBean;

import org.obrarix.ObraRix;
import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.rooms.RoomManager;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.util.GameError;

public class StatsCommandHandler implements ChatCommandHandler {
    @Override public String getDescription() {
        return "Shows some server stats";
    }
    @Override public String getRequiredRight() {
        return "default";
    }
    @Override public String[] getSyntax() {
        // Returns null rather than an array for the syntax.
        return null;
    }

    @Override
    public void handle(Session session, String[] args) throws GameError {
        Runtime runtime = Runtime.getRuntime();
        OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();

        ObraRix instance = ObraRix.getInstance();
        long uptime = System.currentTimeMillis() - instance.getStartTime();
        // The uptime in milliseconds is split by subtracting each larger unit before dividing by
        // the next. For example, 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second.
        long days = uptime / 86400000;
        long hours = (uptime - days * 86400000) / 3600000;
        long minutes = (uptime - (days * 86400000) - (hours * 3600000)) / 60000;
        long seconds = (uptime - (days * 86400000) - (hours * 3600000) - (minutes * 60000)) / 1000;

        StringBuilder notif = new StringBuilder();
        notif.append(instance.versionString()).append("\r");

        notif.append(String.format(
                "Server uptime is %d day(s), %d hour(s), %d minute(s) and %d second(s).\r",
                days, hours, minutes, seconds
        ));

        notif.append(String.format(
                "There are %d user(s) online, and your session ID is #%d.\r",
                SessionManager.getInstance().authedSessions(), session.id
        ));

        notif.append(String.format(
                "There are %d room instance(s) loaded.\r\r",
                RoomManager.getInstance().instances()
        ));

        notif.append(String.format(
                "OS: %s %s (%s)\r",
                os.getName(), os.getArch(), os.getVersion()
        ));

        notif.append(String.format(
                "CPU cores: %d (active server threads: %d)\r",
                runtime.availableProcessors(), threads.getThreadCount() - threads.getDaemonThreadCount()
        ));

        notif.append(String.format(
                "JVM memory usage: %d KB\r\r",
                runtime.totalMemory() / 1024
        ));

        notif.append("Type :about for more server information.");
        session.sendSystemNotif(notif.toString());
    }
}
