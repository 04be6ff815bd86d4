package cip.callagent;

/**
 * Data of a speed dial entry: its button id, its order (the server's facility) and its name.
 */
final class AppFeatureData {
    final int id;
    final int order;
    final String name;

    AppFeatureData(int id, int order, String name) {
        this.id = id;
        this.order = order;
        this.name = name;
    }
}
