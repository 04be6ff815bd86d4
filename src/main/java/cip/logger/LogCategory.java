package cip.logger;

import cip.io.LogFileWriter;

/**
 * A named trace category, as a package registers it with the trace control
 * service: its name, the trace command it answers to ("debug" for a level,
 * "show" for a display), a display name, a description and the level it
 * starts with.
 */
public class LogCategory
{
    private final String name;
    private final String command;
    private final String displayName;
    private final String description;
    private final String initialLevel;

    public LogCategory( String name, String command, String displayName, String description )
    {
        this( name, command, displayName, description, "" );
    }

    public LogCategory( String name, String command, String displayName,
                        String description, String initialLevel )
    {
        this.name = name;
        this.command = command;
        this.displayName = displayName;
        this.description = description;
        this.initialLevel = initialLevel;
    }

    public String getName()
    {
        return name;
    }

    public String getCommand()
    {
        return command;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * The level this category starts with, or "" if it has none.
     */
    public String getInitialLevel()
    {
        return initialLevel == null ? "" : initialLevel;
    }

    /**
     * Writes one line describing this category: command, name, display name,
     * level and description, separated by tabs.
     */
    public void writeTo( LogFileWriter writer )
    {
        writer.writeString( command + "\t" + name + "\t" + displayName + "\t"
                + getInitialLevel() + "\t" + (description == null ? "" : description) );
    }

    @Override
    public String toString()
    {
        return name + "/" + command;
    }
}
