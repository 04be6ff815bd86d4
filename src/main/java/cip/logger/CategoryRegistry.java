/*
 * Keeps a list of extra log categories and writes them to a log file writer after the main and
 * default categories of TraceManagerService, with the system line separator between categories.
 */
package cip.logger;

import java.util.Vector;

class CategoryRegistry
{
    private Vector listeners;
    final cip.logger.TraceManagerService service;

    /**
     * Create the registry.
     */
    CategoryRegistry(cip.logger.TraceManagerService service)
    {
        super();
        this.service = service;
        listeners = new Vector();
    }

    /**
     * Duplicates are kept; removeCategory removes only the first matching entry.
     */
    public void addCategory( LogCategory lcomp )
    {
        listeners.addElement( lcomp );
    }

    public void removeCategory( LogCategory lcomp )
    {
        listeners.removeElement( lcomp );
    }

    public void writeTo( cip.io.LogFileWriter writer )
    {
        TraceManagerService.mainCategory.writeTo( writer );
        writer.writeString( System.getProperty( "line.separator" ) );
        TraceManagerService.defaultCategory.writeTo( writer );

        // Categories are written in the order they were added, and null entries are skipped with
        // no separator.
        for (int i = 0; i < listeners.size(); ++i)
        {
            if ( listeners.get(i) != null )
            {
                writer.writeString( System.getProperty( "line.separator" ) );
                ((LogCategory)( listeners.get(i) )).writeTo(writer);
            }
        }
    }
}
