/*
 * Holds a name and an alias behind getters and setters; both start null, and nothing here checks
 * them.
 */
package app.classroom.model;

public class NamePair {

    private String name, alias;

    public String getAlias() {
        return alias;
    }

    public String getName() {
        return name;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setName(String name) {
        this.name = name;
    }
}
