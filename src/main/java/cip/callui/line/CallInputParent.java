package cip.callui.line;

import cip.callui.CallUiLog;
import cip.comp.CallItem;
import cip.comp.Feature;
import cip.logger.LogLevel;

/**
 * What a call's input view is made for: the call screens' skin context and the call's feature.
 * It logs what the view reports of the call.
 */
final class CallInputParent implements cip.comp.ItemParent
{
	private final CallItem context;
	private final Feature feature;

	CallInputParent(CallItem context, Feature feature)
	{
		this.context = context;
		this.feature = feature;
	}

	public CallItem getContext()
	{
		return context;
	}

	public Feature getFeature()
	{
		return feature;
	}

	public String getName()
	{
		return (feature == null) ? "" : feature.getLabel();
	}

	void log(String text)
	{
		if (CallUiLog.isLevelEnabled(LogLevel.DEBUG))
		{
			CallUiLog.debugService.debug("CallInputParent", getName(), text);
		}
	}

	public String toString()
	{
		return "CallInputParent(" + getName() + ")";
	}
}
