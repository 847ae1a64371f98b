package org.obrarix.users.subscriptions;

import org.obrarix.util.GameUtil;

/**
 * Represents an user's subscription.
 */
public final class UserSubscription {

    /**
     * Gets the user's subscription type.
     */
    public Subscription type;

    /**
     * Gets the activation time of this subscription.
     */
    public long activatedAt;

    /**
     * Gets the expiration time of this subscription.
     */
    public long expiresAt;

    /**
     * Gets the remaining amount of days left until this subscription expires.
     * @return The amount of days left.
     */
    public int getTotalDaysLeft() {
        // Rounds partial days up; less than a day past expiry yields 0, and anything later yields
        // a negative count.
        return GameUtil.daysBetween(System.currentTimeMillis(), this.expiresAt);
    }

    /**
     * Gets the remaining amount of months left until this subscription expires.
     * @return The amount of months left.
     */
    public int getMonthsLeft() {
        int value = this.getTotalDaysLeft() / 31;
        // Months count as 31 days and one is withheld, so 70 days gives 1 month.
        if (value > 0) {
            value--;
        }

        return value;
    }

    /**
     * Gets the remaining amount of days left after the remaining months left, until this subscription expires.
     * @return The amount of days left.
     */
    public int getDaysInMonthLeft() {
        // Because of the withheld month, 70 days leaves 70 - 31 = 39.
        return this.getTotalDaysLeft() - (this.getMonthsLeft() * 31);
    }
}
