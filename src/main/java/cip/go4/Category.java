package cip.go4;

/**
 * The kind of a screen, by name.
 */
public final class Category {
    private final String name;

    public Category(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
