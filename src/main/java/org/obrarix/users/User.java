/*
 * Holds one user's profile and balances as public fields. parse fills them from the current row of
 * a DatabaseResult and resolves role_id through UserManager.getRole, which runs its own queries.
 * saveCreditsAndPixels writes only the two balances back, matched by id.
 */
package org.obrarix.users;

import java.util.Set;

import org.obrarix.ObraRix;
import org.obrarix.storage.DatabaseResult;

/**
 * A row of the users table. rights are the rights of the user's role.
 */
public final class User {
    public int id;
    public String username;
    public String figure;
    public String gender;
    public String motto;
    public int credits;
    public int pixels;
    public int questPoints;
    public Role role;
    public Set<String> rights;

    public void saveCreditsAndPixels() {
        // Only credits and pixels are stored; changes to the other fields are not written.
        ObraRix.getInstance().getDb().execute("UPDATE users SET credits=?,pixels=? WHERE id=?", credits, pixels, id);
    }

    public static User parse(DatabaseResult row) {
        User user = new User();
        user.id = row.getInt("id");
        user.username = row.getString("username");
        user.figure = row.getString("figure");
        user.gender = row.getString("gender");
        user.motto = row.getString("motto");
        user.credits = row.getInt("credits");
        user.pixels = row.getInt("pixels");
        user.questPoints = row.getInt("questpoints");
        user.role = UserManager.getInstance().getRole(row.getInt("role_id"));
        // rights is the role's own set, not a copy, so a change to one shows in the other.
        user.rights = user.role.rights;
        return user;
    }
}
