package cip.callui.line;

import app.AppEvent;
import cip.callagent.AgentLineTask;
import cip.callagent.CallAgentApp;
import cip.callagent.CallFeature;
import cip.callagent.LineProperty;
import cip.callagent.CallAgentNumber;
import cip.callagent.CallDirection;
import cip.callagent.CallState;
import cip.cfg.ConfigLimits;
import cip.cfg.ConfigSettings;
import cip.comp.ComponentBase;
import cip.comp.ComponentHolder;
import cip.display.IconState;
import cip.display.IconWidget;
import cip.display.ModeView;
import cip.display.Point;
import cip.display.R2d;
import cip.display.Rect;
import cip.display.RootWindow;
import cip.display.Skin;
import cip.display.TextView;
import cip.display.View;
import cip.g3.userio.InputManager;
import cip.sys.SystemManager;
import cip.core.BooleanHolder;
import cip.core.IntHolder;
import cip.core.StringHolder;

/**
 * One call line: primary text shows the display number or label, secondary text shows the other
 * party's number, and an icon shows the state. Each state change is also sent to the input manager
 * as a line mode.
 */
public class CallLineView extends ComponentBase
{
	private TextView primaryWidget = null;
	private TextView secondaryWidget = null;
	private IconWidget iconWidget = null;
	private final StringHolder labelText = new StringHolder();
	private final StringHolder lineLabelText = new StringHolder();
	private final IntHolder stateValue = new IntHolder();
	private final int lineIndex;
	private AppEvent lineModel;
	
	private static View sharedView;
    
    private int fillWidth = 0;
    private boolean highlighted = false;
	
	private final BooleanHolder flagState = new BooleanHolder();
	
	protected final int lineKind;

	public CallLineView(AppEvent delegate, AppEvent controller, int index)
	{
		super(controller, "");
		// Stored one-based: index 0 becomes 1. getLineIndex subtracts 1 again.
		lineIndex = index + 1;
		// The controller's data must be the call's CallFeature; any other type throws
		// ClassCastException here. The kind is that of the call's line (2 intercom).
		lineKind = lineKindOf(((CallFeature) event.getData()).lineId);
		// Registers this view as an observer and fires changed, so the values are filled before
		// the first refresh.
		setLineModel(delegate);
		getEvent().changed();
	}

	void setLineModel(AppEvent newModel)
	{
		lineModel = newModel;
		// A null model leaves this view unobserved.
		if (lineModel != null)
		{
			lineModel.addObserver(this);
			lineModel.changed();
		}
	}

	private void setLabel(String lineLabel)
	{		
		labelText.setValue(lineLabel);
    }
	
	protected String getLabel()
	{
		return labelText.getValue();
	}
	
	protected boolean hasLabel()
	{
		return labelText.hasValue();
	}
	
	protected void setState(int state)
	{
		stateValue.setValue(state);
	}
	
	protected int getLineState()
	{
		return stateValue.getValue();
	}
	
	protected boolean hasState()
	{
		return stateValue.hasValue();
	}
	
	/**
	 * Set the line label of this line.
	 * 
	 * @param values - the new line label text
	 */
	private void setLineLabel(String values)
	{		
		lineLabelText.setValue(values);
    }
	
	/**
	 * Get the line label of this line.
	 */
	private String getLineLabel()
	{
		return lineLabelText.getValue();
	}
	
	/**
	 * Determine if the line label holds a value.
	 * 
	 * @return boolean - true if the line label has a value.
	 */
	private boolean hasLineLabel()
	{
		return lineLabelText.hasValue();
	}
	
	private void setFlag(boolean flagValue)
	{
		flagState.setValue(flagValue);
	}
	
	private boolean getFlag()
	{
		return flagState.getValue();
	}
	
	private boolean hasFlag()
	{
		return flagState.hasValue();
	}

	@Override
	public void onEvent(int eventCode)
	{
		// Event 4 sends the current call state again as a line mode; event 2 sends mode (2, 2).
		// Every code still reaches the superclass.
		if (eventCode == 4)
			setCallState(getCallState());
		else
			if (eventCode == 2)
				sendLineMode(2, 2);
		super.onEvent(eventCode);
	}

	@Override
	protected void refresh()
	{
		RootWindow root = getHolder().window;
		Rect bounds = (Rect) getHolder().bounds;
		Point offset = bounds.getTopLeft();
		// Flags are reset on every refresh; only the unfocused branch sets 134217728 again.
		primaryWidget.setFlags(0);
		
		// The focused branch draws on the shared ModeView canvas, created here again if another
		// line's onStop cleared it.
		if (isFocused() && enabled)
		{
			if (sharedView == null)
				sharedView = Skin.getView(ModeView.class, 6);
            primaryWidget.setColor(Skin.iconColor);
            iconWidget.setVisible(false);
			iconWidget.setDrawable(root.getCanvas());
			((ModeView) sharedView).highlight.draw(new Rect(Point.ORIGIN, bounds.getSize()), root.getCanvas(), offset, 0);
		}
		else
		{
            primaryWidget.setColor(Skin.dimColor);
            iconWidget.setVisible(LineSet.iconsShown);
			iconWidget.setDrawable(Skin.lineCanvas);
			// the screen behind the row: the line canvas is the screen's, the row is on its window
			Skin.lineCanvas.draw(new Rect(bounds, root.getBounds().getTopLeft()), root.getCanvas(), offset, 0);
            primaryWidget.setFlags(134217728);
		}
		// Show the other party's number in the line label section.
        
        if ( hasLineLabel() )
        {
            secondaryWidget.setText(getLineLabel());
            // Nothing shown here resets highlighted, so once a label has been shown the primary
            // text is updated on every refresh.
            highlighted = true;
            
            if ( secondaryWidget.getTextWidth() > 200 )
            {
                fillWidth = 200;
            }
            else
            {
                fillWidth = secondaryWidget.getTextWidth()+10;
            }          
            
            secondaryWidget.setBounds(new Rect(
                    Skin.topTextCopyBounds.getX(),
                    Skin.topTextCopyBounds.getY(),
                    fillWidth,
                    Skin.topTextCopyBounds.getHeight() ));
        }

		if ((isTextChanged() || hasLabel() || highlighted) && primaryWidget != null)
		{
			// With no display number, the label is shown on a fixed background.
			if (getDisplayNumber().equals(""))
			{
				primaryWidget.setText(getLabel());
                primaryWidget.setBackground(58720256);
			}
			else
			{
				primaryWidget.setText(getDisplayNumber());
                primaryWidget.setBackground(R2d.screenColorMode());
			}
            
            // The primary text starts where the line label ends.
            primaryWidget.setBounds(new Rect(
                    fillWidth,
                    Skin.topTextCopyBounds.getY(),
                    Skin.topTextCopyBounds.getWidth()-fillWidth,
                    Skin.topTextCopyBounds.getHeight() ));
                    
		}
        
		if ((isStateChanged() || hasState() || hasFlag()) && iconWidget != null)
		{
			// The order decides the icon: a false flag wins over everything, then an inactive
			// task, then the intercom states for lineKind 2, then the general mapping.
			if (!getFlag())
				iconWidget.setIconState(Skin.unregisteredState);
			else if (getCallState() == CallState.inactive.getValue() && getLineState() == AgentLineTask.FLAG.getValue())
				iconWidget.setIconState(Skin.inactiveTaskState);
			else if (lineKind == 2 && getCallState() == CallState.inactive.getValue())
			    iconWidget.setIconState(Skin.intercomOnHookState);
			else if (lineKind == 2 && (getCallState() == CallState.ringIn.getValue() || getCallState() == CallState.offHook.getValue() || getCallState() == CallState.proceeding.getValue()))
				iconWidget.setIconState(Skin.whisperState);
			else if (lineKind == 2 && getCallState() == CallState.connected.getValue())
			     iconWidget.setIconState(Skin.intercomConnectedState);
			else
				iconWidget.setIconState((IconState) getIconForState(getCallState()));
			setCallState(getCallState());
		}

	    if ( hasLineLabel() )
	    {
	        secondaryWidget.setText(getLineLabel());	    
	    }
        
        // All three widgets are marked clean and the whole line bounds are invalidated at once.
        iconWidget.setDirty(false);
        primaryWidget.setDirty(false);
        secondaryWidget.setDirty(false);
        root.invalidate(bounds);
	}

	@Override
	protected void createWidgets()
	{
		RootWindow root = getHolder().window;
		Point offset = ((Rect) getHolder().bounds).getTopLeft();
		primaryWidget = new TextView(this, root, Skin.topTextCopyBounds, "", 0, 2, Skin.textColor, Skin.overviewFont);
		primaryWidget.setOrigin(offset);
		// the icon is drawn on the screen's line canvas: at the row's place on the screen, shown as
		// it is drawn (as the speed dial's)
		iconWidget = new IconWidget(this, R2d.getRootWindow(), Skin.closeButtonPosition, Skin.onHookState, Skin.lineCanvas, 0);
		iconWidget.setOrigin(offset.add(root.getBounds().getTopLeft()));
        

		iconWidget.setVisible(LineSet.iconsShown);
        
        secondaryWidget  = new TextView(this, root, Skin.topTextCopyBounds, "", 1, 2, Skin.textColor, Skin.overviewFont);
		secondaryWidget.setOrigin(offset);
        secondaryWidget.setFlags(134217728);
        secondaryWidget.setBackground(R2d.screenColorMode());
        
        // The line label is hidden when the configuration setting is 0.
        if (ConfigSettings.getSetting() == 0)
            secondaryWidget.hide();
	}
    
    /**
     * Maps a call state to a (state, variant) line mode. The default is (1, 2), or (1, 3) when
     * lineKind is 2. Connected gives (2, 2) for either kind, and ringIn gives (7, 3).
     */
    protected void setCallState(final int state)
    {
		int curstate, variant;
        curstate = 1;
        variant = 2;
        if (lineKind == 2)
            variant = 3;
		final CallState cs = CallState.fromValue(state);
		
		// Outgoing and ringOut keep the default variant for the kind: (2, 2) or (2, 3).
		if (cs.isOutgoing() || cs == CallState.ringOut)
			curstate = 2;
		else
			if (cs == CallState.connected)
			{
				curstate = 2;
				variant = 2;
			}
			else
				if (cs == CallState.ringIn || cs == CallState.holdReverted)
				{
					curstate = 7;
					variant = 3;
				}
				else
					if (cs == CallState.localHold)
					{
						curstate = 3;
						variant = 2;
					}
					else
						if (cs == CallState.remoteHold)
						{
							curstate = 3;
							variant = 1;
						}
						else
							if (cs == CallState.remoteInUse)
							{
								curstate = 2;
								variant = 1;
							}
							else
								if (cs == CallState.whisper)
								{
									curstate = 2;
									variant = 3;
								}

		sendLineMode(curstate, variant);
	}

	private void sendLineMode(int state, int variant)
	{
		InputManager im = (InputManager) SystemManager.getRegisteredInterface(InputManager.class).getInterface(InputManager.class);

		// lineIndex is passed one-based.
		im.setLineMode(3, ConfigLimits.identity(lineIndex), state, variant);
	}

	@Override
	protected void onLineChanged(AppEvent lineEvent)
	{
	    CallAgentNumber dialed = CallAgentNumber.EMPTY;

		// The call's feature (a CallAgentApp) gives the label and the other party; a line's
		// task (AgentLineTask) gives the line state.
		if (lineEvent instanceof CallAgentApp)
		{
			CallAgentApp info = (CallAgentApp) lineEvent;
			setLabel(info.getLabel());
            // Incoming and redirected calls show the calling party, and outgoing calls the
            // called party. Any other direction keeps EMPTY and clears the label.
            if ( info.getCallParty() == CallDirection.INBOUND ||
                 info.getCallParty() == CallDirection.FORWARD )
                dialed = info.getCalledNumber();
            else if (info.getCallParty() == CallDirection.OUTBOUND)
                dialed = info.getDialedNumber();

            // Compared by reference with the EMPTY sentinel.
            if ( dialed != CallAgentNumber.EMPTY )
            {
                // When the number is empty, the name is shown instead.
                setLineLabel(dialed.number.equals("")?dialed.name:dialed.number);
            }
            else
            {
                setLineLabel("");
            }
			setFlag(info.isActive());
		}
		else if (lineEvent.getClass() == AgentLineTask.class)
		{
			setState(((AgentLineTask)lineEvent).getState());
		}
	}
	
    private boolean enabled = true;

	@Override
	public ComponentHolder getComponent()
	{
		return getCurrentHolder();
	}

	@Override
	protected void onStart()
	{
        // sharedView is static and shared by all lines; the first start creates it.
        if (sharedView == null)
		{
			sharedView = Skin.getView(ModeView.class, 6);
		}
	}
    
    @Override
    protected void onStop()
	{
        // Because the field is static, stopping any line clears it for all lines; the next onStart
        // creates it again.
        sharedView = null;
        // Sends the inactive line mode before the widgets go.
        setCallState(CallState.inactive.getValue());
        // All three widgets are created together in createWidgets, so checking one stands for all.
        if (primaryWidget != null)
        {
            primaryWidget.setHidden(true);
            iconWidget.setHidden(true);
            primaryWidget.release();
            primaryWidget = null;
            iconWidget.release();
            iconWidget = null;
            secondaryWidget.release();
            secondaryWidget = null;
        }
	}

    /*
     * getLineIndex
     * 
     * Return 0 based line index of this call.
     */
    public int getLineIndex()
    {
        return lineIndex - 1;
    }

    /** The kind of the line (1 directory number, 2 intercom), 0 when the line is not known. */
    private static int lineKindOf(int line)
    {
        try
        {
            return ((LineProperty) SystemManager.getPropertyManager().getProperty(LineProperty.getPropertyName(line))).getStatus().getLineNumber();
        }
        catch (RuntimeException e)
        {
            return 0;
        }
    }
    
    public void suppressIndicator()
    {
        // While disabled, refresh always takes the unfocused branch.
        enabled = false;
        refresh();
    }
    public void showIndicator()
    {
        enabled = true;
        refresh();
    }
        
}
