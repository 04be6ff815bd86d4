package cip.callui.line;

import app.AppEvent;
import cip.callagent.CallAgentApp;
import cip.callagent.CallAgentListener;
import cip.callagent.CallFeature;
import cip.callagent.CallState;
import cip.callui.DialerItem;
import cip.comp.BaseInputModeNode;
import cip.comp.Feature;
import cip.sys.PollTimer;

/**
 * The model of one call of the line overview: the call (its CallFeature and the handle that takes
 * its keys), the feature its line is drawn from, its item, its state and when it started, and the
 * digits waiting to be sent to it when its dial timer fires.
 */
public class CallLineModel implements BaseInputModeNode.ModelListener
{
	private final CallAgentListener handle;
	private final CallFeature call;
	private final Feature feature;
	private final BaseInputModeNode view;
	private DialerItem item = null;
	private long startTime = System.currentTimeMillis();
	/** Digits to be sent to the call when the dial timer fires. */
	String pendingCode = "";
	/** The dial timer while it runs, or null. */
	PollTimer dialTimer = null;

	public CallLineModel(CallAgentListener handle, CallFeature call, Feature feature, BaseInputModeNode view)
	{
		this.handle = handle;
		this.call = call;
		this.feature = feature;
		this.view = view;
	}

	/** The key of a call among the overview's presenters. */
	public static String describeState(int callId)
	{
		return "CALL" + callId;
	}

	public CallAgentListener getHandle()
	{
		return handle;
	}

	public CallFeature getCall()
	{
		return call;
	}

	public Feature getFeature()
	{
		return feature;
	}

	public BaseInputModeNode getView()
	{
		return view;
	}

	void setItem(DialerItem item)
	{
		this.item = item;
	}

	/** The call state (a {@link CallState} value). */
	public int getState()
	{
		return feature.getState();
	}

	/** When the call started, or was last connected. */
	public long getStartTime()
	{
		return startTime;
	}

	/** The digits dialled on the call. */
	public String getDialedText()
	{
		return (item == null) ? "" : item.getDisplayText();
	}

	/** The call changed: its feature takes the label and state, a new connection restarts the time. */
	void update(CallAgentApp app)
	{
		final boolean connected = app.getState() == CallState.connected.getValue()
				&& feature.getState() != CallState.connected.getValue();
		feature.setLabel(app.getLabel());
		feature.setState(app.getState());
		feature.setData(call);
		if (connected)
		{
			startTime = System.currentTimeMillis();
		}
		feature.changed();
	}

	@Override
	public void onNodeEvent(BaseInputModeNode node, int code, Object data)
	{
		// digits forwarded by the call's input view wait for the dial timer
		if (code == 3145763 && data instanceof String)
		{
			pendingCode = pendingCode + data;
			if (dialTimer == null)
			{
				handleTimeout(this, pendingCode);
			}
		}
	}

	/** The dial timer fired: the pending digits go to the call. */
	static void handleTimeout(CallLineModel owner, String code)
	{
		if (code != null && owner.handle != null)
		{
			for (int i = 0; i < code.length(); i++)
			{
				owner.handle.sendChar(code.charAt(i));
			}
		}
		owner.pendingCode = "";
	}
}
