package cip.l10n;

import app.InputMode;
import cip.core.EnumValue;
import cip.props.PropertyFormatException;
import elrovio.xml.XmlBinding;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlParseException;
import elrovio.xml.XmlParser;
import elrovio.xml.XmlParserFactory;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Locale item holding named select lists parsed from the selectLists XML. The list named Alpha
 * also rebuilds the character-to-key map.
 */
public final class KateProperty extends LocaleItemProperty
{
	  public static final EnumValue alphaKey = new EnumValue( "Alpha" );
	  public static final EnumValue equationKey = new EnumValue( "Equation" );
	  public static final EnumValue upperKey = new EnumValue( "Upper" );
	  public static final EnumValue lowerKey = new EnumValue( "Lower" );
	  public static final EnumValue numericKey = new EnumValue( "Numeric" );
	  public static final EnumValue telephoneKey = new EnumValue( "Telephone" );
	  public static final EnumValue hexKey = new EnumValue( "Hex" );
	  public static final EnumValue decimalKey = new EnumValue( "Decimal" );
	  public static final EnumValue undefinedKey = new EnumValue( "Undefined" );

	  /**
	   * Maps each list name to a private copy of its array. listNames keeps insertion order, which
	   * Hashtable lacks; getListNames and writeAttributes follow that order.
	   */
	  private Hashtable lists = new Hashtable();
	  private Vector listNames = new Vector();

	  /**
	   * Fixed 12-entry table that getListItem returns for the Hex name in place of a stored list.
	   */
	  private static final String [] keypadLabels = { "0", "1", "2abc", "3def",
	                                                      "4", "5", "6", "7",
	                                                      "8", "9", ":", "" };

	  /**
	   * Maps each single character of Alpha entries 2 to 9 to that entry's index as a string. For
	   * example, if entry 2 is "abc", then "a", "b" and "c" all map to "2". The same instance is
	   * cleared and refilled on every Alpha change.
	   */
	  private Hashtable alphaMap = new Hashtable();

      /**
      * Clear all select lists.
      */
      public void clear()
      {
          lists.clear();
          listNames.removeAllElements();
      }

      /**
      * Compare array elements for equality.
      * @param a1 the first array.
      * @param a2 the second array.
      * @return true if all elements in the arrays are equal via the
      * equals() method of their type.
      */
      private boolean arraysEqual( String [] a1, String [] a2 )
      {
          // Neither array may be null. A null element is equal only to a null element.
          if ( a1.length != a2.length )
          {
              return false;
          }

          for ( int i = 0; i < a1.length; i++ )
          {
              if ( false == java.util.Objects.equals( a1[ i ], a2[ i ] ) )
              {
                  return false;
              }
          }
          return true;
      }

      /**
      * Add or overwrite a select list child property.  If child already
      * exists, the provided list is compared against it; in the case of
      * a perfect match, no changes are made, if there is any difference
      * the new list replaces the old.
      * @param name the name of the list.
      * @param list the list to use.
      */
      public void setList( String name, String [] list )
      {
          // An identical list returns early, so the change flag is not set and the alpha map is
          // not rebuilt or published.
          if ( lists.containsKey( name ) )
          {
              if ( arraysEqual( ( String [] ) lists.get( name ), list ) )
              {
                  //If the new list is exactly the same as the stored
                  //list, do nothing.
                  return;
              }
              //Otherwise, blow away the old list, add the new one.
              lists.remove( name );
              // Removing and re-adding the name moves a replaced list to the end of the write
              // order.
              listNames.removeElement( name );
          }
          // The caller's array is copied, so later changes to it do not reach the stored list.
          // readAttributes depends on this because it reuses one buffer for every list.
          String [] temp = new String[ list.length ];
          System.arraycopy( list, 0, temp, 0, temp.length );
          lists.put( name, temp );
          listNames.addElement( name );

          if ( "Alpha".equals( name ) )
          {
              //Build up the alphabet map
              alphaMap.clear();

              //Only the keys from position 2 up to 9 are mapped.
              for ( int keyPos = 2;
                    keyPos < temp.length && keyPos < 10; keyPos++ )
              {
                  // Null and blank entries are skipped. In a non-blank entry every character is
                  // mapped, including inner spaces. A character found in several entries keeps the
                  // highest index, e.g. "x" in entries 3 and 7 maps to "7".
                  String key = temp[ keyPos ];

                  if ( key != null && key.trim().length() > 0 )
                  {
                    //Assign each character to the index in the map.
                    char [] alphaString = key.toCharArray();
                    for ( int m = 0; m < alphaString.length; m++ )
                    {
                      alphaMap.put( String.valueOf( alphaString[ m ] ),
                                      String.valueOf( keyPos ) );
                    }
                  }
              }

              //Publish the character map.
              if ( alphaMap.size() > 0 )
              {
                cip.notify.KeyMapNotifier.publish( alphaMap );
                InputMode.setAlphaMap( alphaMap );
              }
          }
          // Set once per real change, so reading N differing lists marks the property changed N
          // times.
          setPropertyChanged();
      }

      /**
      * Return all select list names.
      * @return an array of all select list child names.
      */
      public String [] getListNames()
      {
          // Returns a new array in insertion order.
          String [] list = new String[ listNames.size() ];
          for ( int i = 0; i < listNames.size(); i++ )
          {
              list[ i ] = ( String ) listNames.elementAt( i );
          }
          return list;
      }

      /**
      * Get an entire select list via its name.
      * @param name the name of the list.
      * @return the list, or null if no such list.
      */
      public String [] getList( String name )
      {
          // Returns the stored array itself. writeAttributes writes "" into its null slots.
          return ( String [] ) lists.get( name );
      }

      /**
      * Get an item from a list.
      * @param name the name of the list.
      * @param index the index of the item.
      * @return the item, or the empty string if the index is out of range.
      */
      public String getListItem( String name, int index )
      {
          String [] list = null;
          if ( KateProperty.hexKey.getName().equals( name ) )
          {
              list = keypadLabels;
          }
          else
          {
              list = ( String [] ) lists.get( name );
          }

          // Only indices past the end fall back to "". The name must resolve to a list unless it
          // selects keypadLabels, and index must not be negative.
          if ( index < list.length )
          {
              return list[ index ];
          }
          return "";
      }

      /**
       * Maps MODE_0 to MODE_11 onto indices 0 to 11. Any other mode uses 12, which is past the end
       * of keypadLabels and returns "".
       */
      public String getListItemByType( String name, InputMode modeToGet )
      {
          int index = 12;
          if ( modeToGet.equals( InputMode.MODE_0 ) )
          {
              index = 0;
          }
          else if ( modeToGet.equals( InputMode.MODE_1 ) )
          {
              index = 1;
          }
          else if ( modeToGet.equals( InputMode.MODE_2 ) )
          {
              index = 2;
          }
          else if ( modeToGet.equals( InputMode.MODE_3 ) )
          {
              index = 3;
          }
          else if ( modeToGet.equals( InputMode.MODE_4 ) )
          {
              index = 4;
          }
          else if ( modeToGet.equals( InputMode.MODE_5 ) )
          {
              index = 5;
          }
          else if ( modeToGet.equals( InputMode.MODE_6 ) )
          {
              index = 6;
          }
          else if ( modeToGet.equals( InputMode.MODE_7 ) )
          {
              index = 7;
          }
          else if ( modeToGet.equals( InputMode.MODE_8 ) )
          {
              index = 8;
          }
          else if ( modeToGet.equals( InputMode.MODE_9 ) )
          {
              index = 9;
          }
          else if ( modeToGet.equals( InputMode.MODE_10 ) )
          {
              index = 10;
          }
          else if ( modeToGet.equals( InputMode.MODE_11 ) )
          {
              index = 11;
          }
          return getListItem( name, index );
      }

    /**
     * Read data to initialize this Property.
     * @param dataInput implementation of the DataInput interface
     * that will read the property data.
     * @throws IOException if an I/O error occurs
     */
    @Override
    public void readAttributes(DataInput dataInput) throws IOException
    {
        // The parent's locale id comes first in the stream, matching writeAttributes.
        super.readAttributes(dataInput);
        // Clearing first keeps lists from before the read out of the restored state.
        clear();
        //read the attributes of this class.
        int size = dataInput.readInt();
        String[] list = new String[12];
        for (int i = 0, index = 0; i < size; i++)
        {
            String name = dataInput.readUTF();
            int len = dataInput.readInt();
            if (len != list.length)
            {
                list = new String[len];
            }
            for (index = 0; index < len; index++)
            {
                list[index] = dataInput.readUTF();
            }
            // setList copies the buffer, so reusing it across iterations does not alias stored
            // lists.
            setList(name, list);
        }
    }

    /**
     * Write data to restore this Property.
     * <i>Note: Implementations should call the parent objects
     * writeAttributes() method to ensure the older data is
     * preserved.</i>
     * @param dataOutput implementation of the DataOutput interface
     * that will accept the property data.
     * @throws IOException if an I/O error occurs
     */
    @Override
    public void writeAttributes(DataOutput dataOutput) throws IOException
    {
        super.writeAttributes(dataOutput);
        //write the attributes of this class
        int size = listNames.size();

        String[] names = getListNames();
        // Layout: list count, then for each list its UTF name, an int entry count and that many
        // UTF entries.
        dataOutput.writeInt(size);
        for (int i = 0; i < size; i++)
        {
            //write out the name of the select list, followed by its entries.
            dataOutput.writeUTF(names[i]);
            String[] sl = getList(names[i]);
            //The number of entries in this list.
            dataOutput.writeInt(sl.length);
            for (int j = 0; j < sl.length; ++j)
            {
                //Write out the actual entries.
                if (sl[j] == null)
                {
                    // writeUTF rejects null, so null slots become "" both in the stream and in the
                    // stored list.
                    sl[j] = "";
                }
                dataOutput.writeUTF(sl[j]);
            }
        }
    }



    @Override
    protected String defaultFileName()
    {
        return "gen-kate.utf8.xml";
    }

    @Override
    protected String resourcePath()
    {
        return "/resources/xml/";
    }

    /**
     * Returns true on failure and false on success. A missing file or a parse error leaves doc
     * null and the lists unchanged.
     */
    @Override
    boolean processFile( String localFileName )
    {
        XmlDocument doc = null;
        InputStream is = null;
        XmlParser parser = null;
        try
        {
            // The root element "selectLists" binds to XmlSelectListsObject. The class check below
            // rejects any other document.
            parser = XmlParserFactory.create(
                                           new XmlBinding(
                                              "selectLists",
                                              XmlSelectListsObject.class ));
            is = new FileInputStream( cip.io.PathResolver.resolve(localFileName) );
            doc = parser.parse( is,true );
            closeStream( is );
        }
        catch ( FileNotFoundException fnfe )
        {
            if ( LogFacade.isEnabled( cip.logger.LogLevel.INFO ) )
            {
                LogFacade.logger.info( getClass().getName(), "?","Could not find "
                      + localFileName + "tones" );
            }
        }
        catch ( XmlParseException xpe )
        {
            closeStream( is );
        }
        if ( parser != null )
            parser.close();
        if(doc != null && doc.getClass() == XmlSelectListsObject.class)
        {
            XmlSelectListsObject obj = (XmlSelectListsObject)doc;
            Iterator it = obj.getSelectListIter();
            XmlSelectListElement sle;
            XmlListElement le;
            String[] ary = null;
            String name = null;
            Iterator it1;
            while(it.hasNext())
            {
                sle = (XmlSelectListElement)it.next();
                // The array is sized from the declared count, with negatives clamped to 0. Entries
                // land at their index attribute, out-of-range indices are dropped, and unfilled
                // slots stay null.
                ary = new String[Math.max(0, sle.getKateListCount())];
                it1 = sle.getListIter();
                while(it1.hasNext())
                {
                    le = (XmlListElement)it1.next();
                    int pos = le.getATT_I();
                    if (pos >= 0 && pos < ary.length)
                    {
                        ary[pos] = le.getATT_L();
                    }
                }
                name = sle.getType();
                // Lists already stored but absent from this file are kept.
                setList(name,ary);
            }
            setPropertyChanged();
            return false;
        }
        return true;
    }


    /**
     * is must be non-null. A close failure is only logged.
     */
    private void closeStream( InputStream is)
    {
      try
      {
        is.close();
      }
      catch ( IOException io )
      {
        if ( LogFacade.isEnabled( cip.logger.LogLevel.CRIT ) )
        {
          LogFacade.logger.error( getClass().getName(), "?","Font File Close exception!" );
        }
      }

    }

    @Override
    public void fromString( String value )
    {
        // This property has no string form; only the binary and XML forms load it.
        throw new PropertyFormatException( "fromString not supported" );
    }



}
