package calrizo;

import org.obrarix.storage.DatabaseResult;

/**
 * A row of moderation_bans: a ban of a user id or of an ip until it expires.
 */
public final class ModerationBan {
    public String reason;
    public long expiresAt;

    public boolean hasExpired() {
        return expiresAt <= System.currentTimeMillis();
    }

    public static ModerationBan parse(DatabaseResult row) {
        ModerationBan ban = new ModerationBan();
        ban.reason = row.getString("reason");
        ban.expiresAt = row.getTime("expires_at");
        return ban;
    }
}
