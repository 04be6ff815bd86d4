package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

/**
 * Setters for range, label, value, count and title; valueFactory is shared by every
 * implementation.
 */
public interface ValueDisplay extends ConfigSubsystem {
    public static final ComponentFamily valueFactory = new DateEditorFactory();

    void setValueRange( int minValue, int maxValue );
    
    void setLabelAndValue(String lab, int val);

    void setLabel( String message );

    void setValue( int value );

    void setCount(int count);
    
    void setTitle(String title);
}
