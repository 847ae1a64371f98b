/*
 * Looks up users, roles and subscriptions and logs credit changes through the ObraRix database,
 * releasing each DatabaseResult once it is read. getUserById first tries an online session's user,
 * and the other user lookups build fresh objects with User.parse, which calls getRole. A single
 * instance is created eagerly and reached through getInstance.
 */
package org.obrarix.users;

import java.util.HashSet;

import org.obrarix.ObraRix;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.users.subscriptions.Subscription;
import org.obrarix.users.subscriptions.UserSubscription;

public final class UserManager {
    private UserManager() {
    }

    /** @return the online user's own object, else the row; null when there is none */
    public User getUserById(int userId) {
        Session session = SessionManager.getInstance().getSessionByUserId(userId);
        if (session != null) {
            // The session's own object is returned, so changes to it affect the online user.
            return session.getUser();
        }
        return loadUser("SELECT * FROM users WHERE id=?", userId);
    }

    /** @return the user whose login ticket this is, or null */
    public User getUserByTicket(String ticket) {
        // A null or empty ticket returns null without running a query.
        if (ticket == null || ticket.isEmpty()) {
            return null;
        }
        return loadUser("SELECT * FROM users WHERE sso_ticket=?", ticket);
    }

    private User loadUser(String sql, Object param) {
        DatabaseResult result = ObraRix.getInstance().getDb().query(sql, param);
        // Only the first matching row is used.
        User user = result.row() ? User.parse(result) : null;
        result.release();
        return user;
    }

    /** @return the id of the user with this name, or 0 */
    public int getUserId(String username) {
        DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT id FROM users WHERE username=?", username);
        // Gives 0 when no user has that name.
        int id = result.row() ? result.getInt("id") : 0;
        result.release();
        return id;
    }

    public Role getRole(int roleId) {
        // The role is built even when the id has no row; it then has id 0, a null name and level
        // 0.
        Role role = new Role();
        role.rights = new HashSet<>();
        DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT * FROM roles WHERE id=?", roleId);
        if (result.row()) {
            role.id = roleId;
            role.name = result.getString("name");
            role.level = result.getInt("level");
        }
        result.release();

        // Rights are gathered from every role at or below this level, so a level-3 role gets the
        // rights of levels 0 to 3; duplicates collapse in the HashSet.
        result = ObraRix.getInstance().getDb().query(
                "SELECT rr.right_name FROM role_rights rr JOIN roles r ON r.id=rr.role_id WHERE r.level<=?", role.level);
        while (result.row()) {
            role.rights.add(result.getString("right_name"));
        }
        result.release();
        return role;
    }

    /** @return the user's running subscription of the named kind, or null */
    public UserSubscription getSubscription(int userId, String type) {
        DatabaseResult result = ObraRix.getInstance().getDb().query(
                "SELECT * FROM user_subscriptions WHERE user_id=? AND type=? AND expires_at>NOW()", userId, type.toUpperCase());
        UserSubscription subscription = null;
        if (result.row()) {
            subscription = new UserSubscription();
            // valueOf throws IllegalArgumentException when the stored type matches no constant.
            subscription.type = Subscription.valueOf(result.getString("type"));
            subscription.activatedAt = result.getTime("activated_at");
            subscription.expiresAt = result.getTime("expires_at");
        }
        result.release();
        return subscription;
    }

    public void logCreditTransaction(int userId, int amount, String description) {
        // The timestamp comes from the database's NOW(), not from the server clock.
        ObraRix.getInstance().getDb().execute(
                "INSERT INTO credit_transactions(user_id,amount,description,timestamp) VALUES (?,?,?,NOW())",
                userId, amount, description);
    }

    /**
     * Created eagerly when the class loads; the private constructor leaves this as the only
     * instance.
     */
    private static final UserManager instance = new UserManager();
    public static UserManager getInstance() { return instance; }
}
