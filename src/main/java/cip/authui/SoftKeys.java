package cip.authui;

import app.LogHelper;
import cip.comp.Feature;

public final class SoftKeys extends Feature
{
    /**
     * Three independent log helpers, created once when the class loads.
     */
    public static final LogHelper softKeyLogA = LogHelper.create();
    public static final LogHelper softKeyLogB = LogHelper.create();
    public static final LogHelper softKeyLogC = LogHelper.create();    
}
