/*
 * System module that, on load, looks up the call queue and video event services, then builds and
 * starts the video controller with them. It disposes that controller on unload.
 */
package cip.vieo;

import cip.callagent.CallQueueService;
import cip.logger.LogLevel;
import cip.sys.SystemManager;
import cip.sys.SystemModule;

public final class Vieo extends SystemModule
{

    private VieoOverview controller;

	@Override
	protected boolean onLoad() {
        CallQueueService myLine = (CallQueueService) SystemManager.getRegisteredInterface(CallQueueService.class).getInterface(CallQueueService.class);
        VieoEvents controllerSink = (VieoEvents) SystemManager.getRegisteredInterface(VieoEvents.class).getInterface(VieoEvents.class);
        if (VieoLog.isEnabled(LogLevel.INFO))
        VieoLog.dispatcher.info(getClass().getName(), "?", "Vieo is loaded!!!!!");
        controller = new VieoOverview(myLine,getQueueManager(),controllerSink);
        controller.start();
        return true;
	}

    @Override
    protected int getQueueSize() {
        return 7;
    }

    @Override
    protected void onUnload() {
        // The controller is disposed before the base unload runs. onLoad must have run first, or
        // controller is still null here.
        controller.dispose();
		super.onUnload();
        if (VieoLog.isEnabled(LogLevel.INFO))
        VieoLog.dispatcher.info(getClass().getName(), "?", "Vieo is unloaded!!!!!");
	}
}
