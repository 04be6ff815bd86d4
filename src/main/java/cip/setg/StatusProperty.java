package cip.setg;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

/**
 * A list of status messages, newest last, keeping at most the number given at construction (the
 * oldest make room). Shown by the status screens, for example device.settings.status.messages.
 */
public class StatusProperty extends Property
{
    private final int capacity;
    private final Vector messages = new Vector();

    public StatusProperty( int capacity )
    {
        this.capacity = Math.max( 1, capacity );
    }

    public StatusProperty()
    {
        this( 40 );
    }

    /**
     * Adds a message; listeners hear the change.
     */
    public void addMessage( String message )
    {
        synchronized ( messages )
        {
            messages.addElement( message );
            while ( messages.size() > capacity )
                messages.removeElementAt( 0 );
        }
        setPropertyChanged();
    }

    /**
     * Shows a message as the current status: it becomes the newest message.
     */
    public void setStatus( String message )
    {
        addMessage( message );
    }

    /**
     * @return the messages, oldest first
     */
    public String[] getMessages()
    {
        synchronized ( messages )
        {
            String[] result = new String[ messages.size() ];
            messages.copyInto( result );
            return result;
        }
    }

    public void clear()
    {
        messages.removeAllElements();
        setPropertyChanged();
    }

    public int getClassVersion()
    {
        return 1;
    }

    public void readAttributes( DataInput in ) throws IOException
    {
        int n = in.readInt();
        synchronized ( messages )
        {
            messages.removeAllElements();
            for ( int i = 0; i < n; i++ )
                messages.addElement( in.readUTF() );
        }
    }

    public void writeAttributes( DataOutput out ) throws IOException
    {
        String[] list = getMessages();
        out.writeInt( list.length );
        for ( int i = 0; i < list.length; i++ )
            out.writeUTF( list[ i ] );
    }

    public String toString()
    {
        String[] list = getMessages();
        StringBuffer sb = new StringBuffer();
        for ( int i = 0; i < list.length; i++ )
        {
            if ( i > 0 )
                sb.append( '\n' );
            sb.append( list[ i ] );
        }
        return sb.toString();
    }

    /**
     * The messages as an XML document (the web pages' adapterX view), oldest first:
     * &lt;StatusMessages&gt;&lt;Message&gt;text&lt;/Message&gt;...&lt;/StatusMessages&gt;.
     */
    public String toXmlString()
    {
        String[] list = getMessages();
        StringBuffer sb = new StringBuffer( new elrovio.xml.XmlVersionString().xmlToString() );
        sb.append( "<StatusMessages>\r\n" );
        for ( int i = 0; i < list.length; i++ )
        {
            sb.append( "<Message>" ).append( cip.core.UriEncoder.encode( list[ i ] ) ).append( "</Message>\r\n" );
        }
        sb.append( "</StatusMessages>\r\n" );
        return sb.toString();
    }
}
