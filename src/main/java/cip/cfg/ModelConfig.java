package cip.cfg;

/**
 * Call features that a phone model may leave out of its call screens; this model offers all of
 * them.
 */
public final class ModelConfig
{
    private ModelConfig() {}

    public static boolean blocksRedial() {return false;}

    public static boolean blocksHold() {return false;}

    public static boolean blocksTransfer() {return false;}

    public static boolean blocksFeatureIndicators() {return false;}

    public static boolean blocksIndicatorC6() {return false;}
}
