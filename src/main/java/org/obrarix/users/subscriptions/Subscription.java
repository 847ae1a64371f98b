package org.obrarix.users.subscriptions;

/**
 * The kinds of subscription, stored by name in user_subscriptions.type.
 */
public enum Subscription {
    CLUB
}
