package cip.callagent;

import cip.core.IntEnum;

/**
 * Call precedence levels, each with a display label and an ordering value.
 */
public final class PrecedenceLevel extends IntEnum
{
	/**
	 * Instantiates a new precedence level.
	 *
	 * @param label the label
	 * @param level the level
	 */
	private PrecedenceLevel( String label, int level )
	{
		// The ordering value is shifted left by 16. For example, ROUTINE is 0x0080 << 16 =
		// 0x00800000 and FLASH_OVERRIDE is 0x02800000. Values rise in declaration order and stay
		// positive.
		super( level );
		this.label = label;
	}

	/**
	 * Gets the level.
	 *
	 * @return the level
	 */
	int getLevel()
	{
		return getValue();
	}

	/** The label. */
	private String label;

	/** The Constant ROUTINE. */
	public static final PrecedenceLevel ROUTINE = new PrecedenceLevel( "ROUTINE", 0x0080 << 16 );

	/** The Constant PRIORITY. */
	public static final PrecedenceLevel PRIORITY = new PrecedenceLevel( "PRIORITY", 0x0100 << 16 );

	/** The Constant OVERRIDE. */
	public static final PrecedenceLevel OVERRIDE = new PrecedenceLevel( "OVERRIDE", 0x0180 << 16 );

	/** The Constant FLASH. */
	public static final PrecedenceLevel FLASH = new PrecedenceLevel( "FLASH", 0x0200 << 16 );

	/** The Constant FLASH_OVERRIDE. */
	public static final PrecedenceLevel FLASH_OVERRIDE = new PrecedenceLevel( "FLASH OVERRIDE", 0x0280 << 16 );

	@Override
	public String toString()
	{
		// Returns the display label, which for FLASH_OVERRIDE contains a space.
		return ( this.label );
	}
}
