package calrizo;

/**
 * A user's past moderation (alerts, kicks, bans). Not kept yet: getUserModerationHistory returns
 * null.
 */
public final class UserModerationHistory {
}
