/*
 * Immutable pair of a name and a boolean flag; toString gives the name in braces followed by the
 * flag, for example {x}true.
 */
package app.pairs;

public final class NamedFlag {
    private final String name;
    private final boolean flag;

    public NamedFlag(String name, boolean flag) {
        this.name = name;
        this.flag = flag;
    }

    public String getName() {
        return this.name;
    }

    public boolean getFlag() {
        return this.flag;
    }

    @Override
    public String toString() {
        return "{" + this.name + "}" + this.flag;
    }
}
