/*
 * Defines a closed set of named action constants on cip.core.EnumValue, and ApplicationRequest
 * carries one of them. The constructor is private, so only the four instances below can exist.
 */
package app;

/***********************************************************************/
/****** Top Class:  ApplicationAction *************************************/
/***********************************************************************/

final class ApplicationAction extends cip.core.EnumValue	{

	static final      ApplicationAction   RAISE        = new ApplicationAction( "Raise" );
	static final      ApplicationAction   LOWER        = new ApplicationAction( "Lower" );
	static final      ApplicationAction   LOWER_FULLY  = new ApplicationAction( "LowerFully" );

	/**
	 * NONE sits beside the three real actions. Its name is upper case, unlike the others.
	 */
	static final      ApplicationAction   NONE         = new ApplicationAction( "NONE" );

	
		/***********************************************************************/
		/***** ApplicationAction Methods *******************************************/
		/***********************************************************************/

		private ApplicationAction( String name )		{
			super( name );
		}

		
		/***********************************************************************/
		/***** inherited Methods ***************************************************/
		/***********************************************************************/

		@Override
		public String toString() {
			// Prefixes the name returned by getName().
			return "ApplicationAction - " + getName();
		}

}
