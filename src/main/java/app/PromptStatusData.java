package app;

/***********************************************************************/
/****** Class:  PromptStatusData ***************************************/
/***********************************************************************/
final class PromptStatusData implements cip.sys.ReservationListener {

	/**
	 * Shared by every instance, so the prompt controller is told about a text only when it differs
	 * from what any instance last passed on.
	 */
	private static String        lastText = "";

	/***** PromptStatusData Data ***********************************************/
	
	private final         cip.sys.Reservation      leftIconResource;
	private final         cip.sys.Reservation      rightIconResource;
	private final         cip.sys.Reservation      textResource;

	/**
	 * Set from the skin's locale check in the constructor. When true, logical left and right land
	 * on the opposite resources and the text alignment argument is 1 instead of 0.
	 */
	private               boolean           iconsSwapped     = false;

	/**
	 * Each icon is kept even while its resource is not held, so reservationGranted can apply it
	 * once the reservation arrives.
	 */
	private               cip.display.IconState          leftIcon;
	private               cip.display.IconGroup          leftIconGroup;

	private               cip.display.IconState          rightIcon;
	private               cip.display.IconGroup          rightIconGroup;

	private               cip.display.TextWidget         textWidget;

	private final         String            name;

	/***** PromptStatusData Methods ********************************************/

	PromptStatusData( cip.comp.Component component, cip.display.RootWindow window, String name, int index )	{

		// Set the PromptStatusData name...
		this.name = name;

		// Default the icon swapped flag...
		iconsSwapped = !cip.display.Skin.isDefaultLocale();

		// Get the resource manager...
		cip.sys.ReservableResource rm = cip.sys.SystemManager.getService( "application.prompt.icon.left" );

		// Connect to the left icon resource...
		leftIconResource = rm.reserve( this, index );

		// Get the resource manager...
		rm = cip.sys.SystemManager.getService( "application.prompt.icon.right" );

		// Connect to the right icon resource...
		rightIconResource = rm.reserve( this, index );

		// Get the resource manager...
		rm = cip.sys.SystemManager.getService( "application.prompt.text" );

		// Connect to the text display resource...
		textResource = rm.reserve( this, index );

		// Create the text widget, aligned by the icon swapped flag...
		textWidget = new cip.display.TextWidget( component, window,	new cip.display.Rect( cip.display.Skin.footerTextBounds ), "", iconsSwapped ? 1 : 0, 2, cip.display.Skin.textColor, cip.display.Skin.promptFont);

		// Set the text widgets line canvas...
		textWidget.setLineCanvas( cip.display.Skin.lineCanvas );

		// Set the text widgets color mode to match the system...
		textWidget.setColorMode( cip.display.R2d.screenColorMode() );

		// Set the text widgets flags...
		textWidget.setFlags( 134217728 );

		// Layout the text widget...
		textWidget.layout();
	}

	
	/**
	 * Only unmarks the resources. Icons and the text widget stay, so later set calls still work.
	 */
	void hide()	{

		// Unmark all of the status data resources...
		leftIconResource.setMarked( false );
		textResource.setMarked( false );
		rightIconResource.setMarked( false );
	}

	
	/**
	 * The null checks let either icon or the widget be absent. Afterwards textWidget is null and
	 * setText only logs a warning.
	 */
	void release()	{

		// Release the left icon state...
		if( leftIcon != null ) {

			// Release the left icon state...
			leftIcon.release();

			// Null the left icon reference...
			leftIcon = null;
		}

		// Release the right icon state...
		if( rightIcon != null ) {

			// Release the right icon state...
			rightIcon.release();

			// Null the right icon reference...
			rightIcon = null;
		}

		// If the text widget has not been removed...
		if( textWidget != null )
		{
			// Dispose of the text widget...
			textWidget.dispose();

			// Null the text widget reference...
			textWidget = null;
		}

		// Detach from the resources held by this data...
		leftIconResource.detach();
		textResource.detach();
		rightIconResource.detach();
	}

	
	// resource manager callbacks

		public void resourceAdded( cip.sys.Reservation source, cip.sys.ReservableResource resource )	{
		if( AppLog.isEnabled( cip.logger.LogLevel.INFO ) )	{
			AppLog.logger.info( getClass().getName(), "?", "resourceAdded ( "
					+ resource.getName() + " )" );
		}
	}

	@Override
	public void onReleased( cip.sys.Reservation source, cip.sys.ReservableResource resource )	{
		if( AppLog.isEnabled( cip.logger.LogLevel.INFO ) )	{
			AppLog.logger.info( getClass().getName(), "?", "resourceRemoved ( "
					+ resource.getName() + " )" );
		}
	}

	/**
	 * Applies the state stored by setIcon or setText once this data owns the resource. The icon
	 * branches lock the same entry object setIcon locks, so a stored icon cannot change between
	 * being read and being set on the group.
	 */
	@Override
	public void onGranted( cip.sys.Reservation source, cip.sys.ReservableResource resource ) {

		if( AppLog.isEnabled( cip.logger.LogLevel.INFO ) )	{
			AppLog.logger.info( getClass().getName(), "?", "reservationGranted ( "
					+ resource.getName() + " )" );
		}

		// Is the resource the left icon slot resource?
		if( source.equals( leftIconResource ) )	{

			// Synchronize on the resource...
			synchronized( leftIconResource )	{

				// Get the icon group of the resource...
				leftIconGroup = ( (cip.display.IconResource) resource ).getGroup();

				if( AppLog.isEnabled( cip.logger.LogLevel.INFO ) )	{
					AppLog.logger.info( getClass().getName(), "?",
							"reservationGranted - setAG.left ( \"" + leftIcon + "\" )" );
				}

				// Set the icon group to the active left icon...
				leftIconGroup.setIcon( leftIcon );

				// Notify the icon group of the changes...
				leftIconGroup.commit();
			}

		}

		// Else is the resource the right icon resource?
		else if( source.equals( rightIconResource ) ) {

			// Synchronize on the resource...
			synchronized( rightIconResource ) {

				// Get the icon group of the resource...
				rightIconGroup = ( (cip.display.IconResource) resource ).getGroup();

				if( AppLog.isEnabled( cip.logger.LogLevel.INFO ) )	{
					AppLog.logger.info( getClass().getName(), "?",
							"reservationGranted - setAG.right ( \"" + rightIcon + "\" )" );
				}

				// Set the icon group to the active right icon...
				rightIconGroup.setIcon( rightIcon );

				// Notify the icon group of the changes...
				rightIconGroup.commit();
			}

		}

		// Else is the resource the text resource?
		else if( source.equals( textResource ) ) {

			// Synchronize on the resource...
			synchronized( textResource )
			{
				if( AppLog.isEnabled( cip.logger.LogLevel.INFO ) )	{
					AppLog.logger.info( getClass().getName(), "?",
							"reservationGranted - render ( \"" + textWidget.getText() + "\" )" );
				}

				// Layout and render the text widget...
				textWidget.layout();
				textWidget.render();

				// Pass the text on to the prompt controller...
				setSharedText( textWidget.getText() );
			}

		}

	}

	/**
	 * Every revocation is acknowledged, including one whose source matches none of the three
	 * entries.
	 */
	@Override
	public void onPreempted( cip.sys.Reservation source, cip.sys.ReservableResource resource, boolean granted ) {

		if( AppLog.isEnabled( cip.logger.LogLevel.INFO ) ) {
			AppLog.logger.info( getClass().getName(), "?", "reservationRevoked ( "
					+ resource.getName() + " )" );
		}

		// Is the resource the left icon slot resource?
		if( source.equals( leftIconResource ) ) {

			// Cancel the icon group...
			leftIconGroup.cancel();
		}

		// Else is the resource the right icon resource?
		else if( source.equals( rightIconResource ) ) {

			// Cancel the icon group...
			rightIconGroup.cancel();
		}

		// Else is the resource the text resource?
		else if( source.equals( textResource ) ) {

			// Cancel the text widget's output...
			textWidget.cancel();
		}

		// Acknowledge the revocation...
		source.remove();
	}

	
	// data set methods

	void setText( String text )	{

		// A null text is stored as "" and unmarks the resource; any other string, even "", marks
		// it. The widget is redrawn and the shared text reported only when the text differs (null
		// always counts as different) and this data holds the resource; otherwise the new text
		// waits for reservationGranted.
		if( AppLog.isEnabled( cip.logger.LogLevel.INFO ) )	{
			AppLog.logger.info( getClass().getName(), "?", "setText ( \"" + text
					+ "\" )" );
		}

		// textWidget is null only after release, so calls made afterwards become a logged no-op.
		if( textWidget == null ) {

			// Emit warning and bail out...
			AppLog.logger.warn( getClass().getName(), "setText", "textWidget is NULL" );
			return;
		}

		// Synchronize on the resource...
		synchronized( textResource ) {

			// If the text has changed...
			if( !textWidget.getText().equals( text ) ) {

				// Set the text of the text widget to the new string...
				textWidget.setText( text == null ? "" : text );

				// If the owner of the resource is this data...
				if( textResource.isActive() ) {

					if( AppLog.isEnabled( cip.logger.LogLevel.INFO ) ) {
						AppLog.logger.info( getClass().getName(), "?", "setText - render ( \""
							+ text + "\" )" );
					}

					// Layout and render the text widget...
					textWidget.layout();
					textWidget.render();

					// Pass the text on to the prompt controller...
					setSharedText( textWidget.getText() );
				}
			}

			// Mark the resource whenever the text is not null...
			textResource.setMarked( text == null ? false : ( text.length() >= 0 ) );

		}

	}

	/**
	 * Names the logical side. With iconsSwapped the icon goes to the right resource and the
	 * rightIcon field.
	 */
	void setLeftIcon( cip.display.IconState icon )	{

		if( AppLog.isEnabled( cip.logger.LogLevel.INFO ) )	{
			AppLog.logger.info( getClass().getName(), "?", "setLeftIcon ( " + icon
					+ " )" );
		}

		// If the icons are swapped, use the right side...
		if( iconsSwapped )	{
			setIcon( icon, rightIconResource, true );
		}
		else	{
			setIcon( icon, leftIconResource, false );
		}
	}

	void setRightIcon( cip.display.IconState icon )	{

		if( AppLog.isEnabled( cip.logger.LogLevel.INFO ) )	{
			AppLog.logger.info( getClass().getName(), "?", "setRightIcon ( " + icon
					+ " )" );
		}

		// If the icons are swapped, use the left side...
		if( iconsSwapped )	{
			setIcon( icon, leftIconResource, false );
		}
		else	{
			setIcon( icon, rightIconResource, true );
		}
	}

	/**
	 * The right flag must match the resource passed, since reservationGranted reads rightIcon for
	 * rightIconResource and leftIcon for leftIconResource. A held resource gets the icon on its
	 * group at once. A null icon unmarks the resource.
	 */
	private void setIcon( cip.display.IconState icon, cip.sys.Reservation resource, boolean right )	{

		// Synchronize on the resource...
		synchronized( resource )	{

			// If setting the right icon...
			if( right )	{
				rightIcon = icon;
			}
			// Else the left icon
			else	{
				leftIcon = icon;
			}

			// If the data owns the resource...
			if( resource.isActive() )	{

				// Get the resource's owner as an icon resource...
				cip.display.IconResource group = (cip.display.IconResource) resource.getOwner();

				if( AppLog.isEnabled( cip.logger.LogLevel.INFO ) )	{
					AppLog.logger.info( getClass().getName(), "?",
							"setIcon - setAG ( " + icon + " )" );
				}

				// Set the icon state with the new graphical icon...
				group.getGroup().setIcon( icon );

				// Notify the icon group of the changes...
				group.getGroup().commit();
			}

			// Set the marked state of the resource -- if the icon isn't null, the resource is marked
			resource.setMarked( icon != null );
		}
	}

	
	// inherited methods

	@Override
	public String toString() {
		return "PromptStatusData (" + name + ")";
	}

	
	/**
	 * Null throws. Repeats are dropped across instances: if two instances pass "Hold" one after
	 * the other, setCurrentPrompt runs once.
	 */
	private final void setSharedText( String text )	{

		if( text == null ) {
			throw new java.lang.NullPointerException( "Null String Argument" );
		}

		// If not changed, break out...
		if( PromptStatusData.lastText.equals( text ) )  {
			return;
		}

		// Set the last text...
		PromptStatusData.lastText = text;

		// Pass the text on to the prompt controller...
		PromptController.setCurrentPrompt( text );
	}

}
