/*
 * Draws a softkey as a text widget with an icon. It shows the label of the AppEvent inside its
 * SinkMessage and picks an icon from a SoftKeyView according to whether the key is highlighted,
 * pressed, active or inactive. Pointer input arrives through a queue created at construction, and
 * the press, release, cancel and drag steps send numbered events to the item and then redraw.
 * updateDisplay is the shared path that recomputes text and icon after any change of state.
 */
package app;

import cip.display.Point;

/******************************************************************************/
/**** PromptWidget Class ******************************************************/
/******************************************************************************/

final class PromptWidget extends cip.display.TextWidget implements	cip.display.PointerListener,
																					cip.display.HandleProvider

{
	/**
	 * highlighted is set only by setItem. pressed follows pointer input and the press helpers, and
	 * both flags feed the icon choice in updateDisplay.
	 */
	private            boolean              highlighted = false;
	private            boolean              pressed     = false;

	private            SinkMessage            item;
	private            cip.display.Drawable       iconState;
	private            cip.display.SoftKeyView       iconSet;

	private            cip.display.ListenerHandle     listenerHandle;

	private final      SoftkeyRenderer      listener;


	/**
	 * Bounds come from the skin's menu item slot at index. The icon set starts as skin view 0
	 * until setItem supplies another.
	 */
	PromptWidget( cip.comp.Component component, SoftkeyRenderer context, cip.display.RootWindow window, int index )
	{
		super(	component,
						window,
						cip.display.Skin.menuItemBounds[ index ],
						"",
						2,
						2,
						cip.display.Color.PRIMARY,
						cip.display.Skin.softKeyFont );

		this.listener = context;

		iconSet = (cip.display.SoftKeyView) cip.display.Skin.getView( cip.display.SoftKeyView.class, 0 );

		listenerHandle =
				(cip.display.ListenerHandle) component.getRegistry().createMessageQueue(
						new cip.display.PointerListenerAdapter( this ),
						cip.display.PointerListener.FAMILY );

		super.setLineCanvas( cip.display.Skin.lineCanvas );
	}

	void updateDisplay( )
	{
		// The label comes from the event inside the SinkMessage, so both must be non-null for a
		// label and icon to show.
		AppEvent item = ( ( this.item == null ) ? null : this.item.getEvent() );
		String                    oldText = getText( );
		cip.display.Color          oldColor = this.color;
		cip.display.Drawable       oldIcon = this.iconState;

		setBorderColor( cip.display.Skin.borderLineColor );

		// With an item, the icon follows a priority order: highlighted, then pressed, then active.
		// Otherwise the inactive icon is used, and the border also switches to the shadow color.
		if( this.item != null && item != null )
		{
			// Pick the icon matching the softkey's state...
			if( highlighted )
			{
				this.iconState = iconSet.highlightedIcon;
			}
			else if ( pressed )
			{
				this.iconState = iconSet.pressedIcon;
			}
			else if ( isItemActive() )	{
				this.iconState = iconSet.activeIcon;
			}
			else
			{
				this.iconState = iconSet.inactiveIcon;
				setBorderColor( cip.display.Skin.shadowLineColor );
			}

			this.setText( item.getLabel( ) );
		}
		else
		{
			this.setText( "" );
			this.iconState = null;
		}

		layout( );

		// Renders only when something visible changed. A null previous icon always renders, so the
		// first update after construction or after an empty item is drawn even if the text is the
		// same.
		if( oldIcon == null
				|| !oldColor.equals( this.color )
				|| !oldIcon.equals( this.iconState )
				|| !oldText.equals( this.getText( ) ) )
		{
			render( );
		}
	}

	SinkMessage getItem( )
	{
		return this.item;
	}

	/**
	 * highlighted is stored on every call, but the display refreshes only when the item reference
	 * changes or a non-null, unequal icon set arrives. A change in highlight alone therefore does
	 * not redraw.
	 */
	void setItem(
			SinkMessage     item,
			cip.display.SoftKeyView softkeyViews,
			boolean            highlighted )
	{
		boolean changed = false;

		this.highlighted = highlighted;

		if( this.item != item )
		{
			this.item = item;
			changed = true;
		}

		if( softkeyViews != null && this.iconSet.equals( softkeyViews ) == false )
		{
			iconSet = softkeyViews;
			changed = true;
		}

		if( changed )
		{
			updateDisplay( );
		}
	}

	@Override
	public void draw( boolean propagate )
	{
		if( surface != null )
		{
			// With no icon, meaning no item, the key's rect is filled with clear color on both the
			// widget canvas and the window surface.
			if( isVisible() && iconState == null )
			{
				// A key without an item is left empty, as before it had one (the screen's canvas and surface)
				surface.getCanvas( ).fillRect( rect, Point.ORIGIN, cip.display.Color.CLEAR, 0, 0 );
				window.getSurface( ).fillRect( rect, Point.ORIGIN, cip.display.Color.CLEAR, 0, 0 );
			}
			else if( isVisible() )
			{
				// The icon is drawn at the rect's top-left, and text is drawn over it only when
				// non-empty.
				prepare( );
				iconState.draw( surface.getCanvas( ), rect.getTopLeft( ) );

				if( !text.equals( "" ) )
				{
					surface.getCanvas().drawText(
							text,
							cip.display.Skin.softKeyFont,
							color,
							cip.display.Color.SECONDARY,
							origin,
							flags,
							0 );
				}
			}

			// The rect is pushed to the renderer only when propagate is true.
			if( propagate )
			{
				getRenderer( ).update( rect, flags );
			}
		}
	}

	boolean hasItem( )
	{
		return ( item != null );
	}

	boolean isItemActive( )
	{
		return item != null ? item.isActive() : false;
	}

	/**
	 * releasePressed, pressed and cancelPressed act only when the pressed flag actually changes,
	 * sending 4, 2 and 16 respectively. Each of them requires a non-null item.
	 */
	void releasePressed( )
	{
		if( pressed )
		{
			pressed = false;

			item.sendEvent( 4 );

			updateDisplay( );
		}
	}

	void pressed( )
	{
		if( !pressed )
		{
			pressed = true;

			item.sendEvent( 2 );

			updateDisplay( );
		}
	}

	void cancelPressed( )
	{
		if( pressed )
		{
			pressed = false;

			item.sendEvent( 16 );

			updateDisplay( );
		}
	}

	/**
	 * Clears the pressed flag without sending any event, which is how a cancel with no item is
	 * handled.
	 */
	void resetPressed( )
	{
		if( pressed )
		{
			pressed = false;

			updateDisplay( );
		}
	}

	/**
	 * Sends event 8 without any checks, so item must not be null.
	 */
	void sendAction( )
	{
		item.sendEvent( 8 );
	}


	// Listener methods
	
	@Override
	public void onPressed( int count, Point point ) {

		// If this softkey is enabled...
		if ( isItemActive() ) {

			// If we're already pressed, do nothing...
			if ( pressed ) {
				return;
			}

			// Mark us as pressed...
			pressed = true;

			// Dispatch pressed event...
			item.sendEvent( 2 );

			// Update our display...
			updateDisplay();
		}
	}

	/**
	 * Releasing an active key sends 4 through releasePressed. An inactive item calls the
	 * renderer's release instead, and with no item nothing happens.
	 */
	@Override
	public void onReleased( int count, Point point ) {
		
		// If this softkey is enabled...
		if ( isItemActive() ) {

			// Release the pressed softkey...
			releasePressed();

		} else if ( hasItem() ) {

			// Invoke the listener's release method...
			listener.release();
		}
	}

	/**
	 * Dragging over an active key presses it. Event 2 goes out once, until the key is released or
	 * cancelled.
	 */
	@Override
	public void onDrag( Point point ) {
		if( isItemActive() )
		{
			pressed( );
		}
	}

	/**
	 * With an item, a pressed key sends 16. With none, the flag is only reset.
	 */
	@Override
	public void onCancel() {
		if( hasItem( ) )
		{
			cancelPressed( );
		}
		else
		{
			resetPressed( );
		}
	}

	@Override
	public cip.display.ListenerHandle getHandle() {
		return listenerHandle;
	}

}
