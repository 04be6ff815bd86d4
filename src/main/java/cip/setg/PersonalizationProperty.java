package cip.setg;

import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The value is persisted as a single int.
 */
public class PersonalizationProperty extends IntegerProperty
{


  public PersonalizationProperty()
  {
      super();

      this.setValue(0);
  }

  public PersonalizationProperty (int value)
  {
      super();

      this.setValue (value);
  }
  

  @Override
  public String toString()
  {
      String ret ="";
      // Only 0 and 1 have localized text. Any other value returns an empty string after a debug
      // log.
      switch(this.getValue())
      {
          case 0:
          {
              ret = LocalizedStrings.getString(773);
              break;
          }
          case 1:
          {
              ret = LocalizedStrings.getString(772);
              break;
          }
          default :
          {
            if (Log.isEnabled(LogLevel.DEBUG))
                Log.logger.debug(this.getClass().getName(),"?","In Default case: shouldn't be here");
            break;
          }

      }

      return ret;
  }

  
    /**
     * Reads the value of this property.
     * @param d The input to read from.
     * @throws IOException
     */
  @Override
  public void readAttributes ( DataInput d ) throws IOException
  {
    // This reads exactly one int and must stay in step with writeAttributes.
    this.setValue ( d.readInt() );
  }
    /**
     * Writes the value of this property.
     * @param d The output to write to.
     * @throws IOException
     */
  @Override
  public void writeAttributes ( DataOutput d ) throws IOException
  {
    d.writeInt ( this.getValue() );
  }

    /**
   * Returns the version of this class.
   */
  @Override
  public int getClassVersion()
  {
    return 1;
  }
}
