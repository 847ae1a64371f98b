package org.obrarix.users;

import java.util.Set;

/**
 * A user's role. A role holds the rights of its own level and of every level below it.
 */
public final class Role {
    public int id;
    public String name;
    public int level;
    public Set<String> rights;
}
