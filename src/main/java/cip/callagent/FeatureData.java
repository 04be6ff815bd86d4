package cip.callagent;

/**
 * The value a NumericFeature carries.
 */
final class FeatureData {
    final int value;

    FeatureData(int value) {
        this.value = value;
    }
}
