package cip.midp.ui;

import cip.sys.ComponentFamily;
import cip.sys.ConfigSubsystem;

/**
 * The edits of a TextField or TextBox: delete, insert, and the setters of its string, maximum size,
 * constraints and initial input mode; valueFactory is shared by every implementation.
 */
public interface TextFieldListener extends ConfigSubsystem {
    public static final ComponentFamily valueFactory = new TextFieldListenerFamily();

    void delete( int offset, int length );
    
    void insert(String text, int position);

    void setString( String text );

    void setMaxSize( int maxSize );

    void setConstraints(int constraints);
    
    void setInitialInputMode(String characterSubset);
}
