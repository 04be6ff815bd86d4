/*
 * Event handlers for a phone's media state machine. Each method overrides a hook from MediaMgrSM
 * for one pair of state (on-hook, handset, headset or speaker off-hook) and event, and returns an
 * int code; most handlers return 33, and the rest return 9, 14, 15, 16, 21 or 23. All shared state
 * lives on the MediaManagerModel, which handlers read and write directly; the class itself keeps
 * only the suppressNext flag. Volume keys change a per-device level and start the model's timer,
 * and the timeout handlers later save the ringer level. Off-hook changes are published through
 * flashHookSwitchFeature and on-hook changes through hookSwitchFeature.
 */
package cip.mmgr;

import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.sys.SystemManager;
import cip.sys.SystemModule;
import cip.sys.Reservation;

class MediaManagerModelSM extends MediaMgrSM {
    /**
     * Once-only flag. onHookOffHook and headsetOffHookOffHook skip their off-hook notice while it
     * is set, and every handler that reads it clears it.
     */
    private boolean suppressNext = false;
    /**
     * Shared state for every handler. Volumes, mute, hook state, features and reservations are
     * fields or calls on this one object.
     */
    final MediaManagerModel model;
    
    MediaManagerModelSM(MediaManagerModel model) { this.model = model; }

        /*
         * On-hook volume up/down adjusts the ringer volume. If the ringer
         * timer is running, the default ringer is restarted.
         */
        @Override
        protected int onHookVolUp() {	    

            // While the softkey bar is disabled, the key has no effect: the volume, slider, timer
            // and reservation are all left alone.
            if (!model.softkeyBarEnabled)
                return 33;

            // The ceiling is steps minus one. With 8 steps, volume 6 rises to 7. At 7 the test 8 <
            // 8 fails and the volume stays, but the slider and timer below still refresh.
            if (model.ringerVolume + 1 < model.ringerVolumeSteps) {
                model.ringerVolume++;
                MediaTermination.setVolume(3, model.ringerVolume);		
                // Off-hook timeout handlers test this flag to decide whether to route to
                // onHookTimeout, which saves the new level.
                model.ringerVolumeChanged = true;
            }
            // The slider is given the range 0 to ringerVolumeSteps and placed at the current
            // ringer level.
            model.sliderFeature.setRange(0, model.ringerVolumeSteps, model.ringerVolume);
        
            // On-hook volume keys pass 4000 to startRingTimer, while the busy off-hook volume keys
            // pass 2000.
            model.startRingTimer(4000);

            // While the ringer is not held, the ringer reservation (order 30) is asked for when
            // nobody holds the ringer or its holder's order exceeds 30; the grant then reaches
            // gotRingerAccess. onHookTimeout withdraws the request. Only a held ringer reaches
            // gotRingerAccess here.
            if (!model.ringerReservation.isActive()) {
                // getCurrent on the reservation's owner gives the reservation that now holds the
                // ringer, or null when none does.
                Reservation orderedTimer =
                model.ringerReservation.getOwner().getCurrent();
                
                if (orderedTimer == null ||
                    orderedTimer.getOrder() > 30) {
                    model.ringerReservation.setMarked(true);
                }	
                // Returns without touching the default ringer; any restart waits until access is
                // granted.
                return 33;
            }
            // The ringer is already held, so the restart check in gotRingerAccess runs at once.
            return gotRingerAccess();
        }

        /**
         * Mirrors onHookVolUp, but the floor is minimumRingerVolume rather than 0, so on-hook keys
         * cannot set the ringer below that level.
         */
        @Override
        protected int onHookVolDown() {

            if (!model.softkeyBarEnabled)
                return 33;
        
            // With a minimum of 1, volume 2 drops to 1 because 1 >= 1. At 1, the test 0 >= 1 fails
            // and the volume stays.
            if (model.ringerVolume - 1 >= model.minimumRingerVolume) {
                model.ringerVolume--;
                MediaTermination.setVolume(3, model.ringerVolume);
                model.ringerVolumeChanged = true;
            }
            model.sliderFeature.setRange(0, model.ringerVolumeSteps, model.ringerVolume);
        
            model.startRingTimer(4000);
        
            // Uses the same request rule as onHookVolUp: the ringer is asked for only when it is
            // free or held by a reservation whose order exceeds 30.
            if (!model.ringerReservation.isActive()) {
                Reservation orderedTimer = model.ringerReservation.getOwner().getCurrent();			
                if (orderedTimer == null ||
                    orderedTimer.getOrder() > 30) {
                    model.ringerReservation.setMarked(true);
                }
	        
                return 33;
            }
            return gotRingerAccess();
        }

        /**
         * Ends a ringer adjustment and saves the ringer level. The off-hook timeout handlers also
         * call it when the ringer volume changed, and the handset and headset ones call it when
         * the phone is idle.
         */
        @Override
        protected int onHookTimeout() {
        
            // The flag is cleared first, so a later off-hook timeout does not route here again for
            // the same change.
            model.ringerVolumeChanged = false;
        
            model.advanceVolumeAdjust();
        
            // Withdraws the ringer request the on-hook volume keys may have made.
            model.ringerReservation.setMarked(false);

            if (TraceDefaults.checkLevel(LogLevel.DEBUG))
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "OnHooktimeout(): saving ringerVolumeLevel=" + model.ringerVolume + " to RMS");		
        
            // The level is written on every timeout that reaches here, including idle handset or
            // headset timeouts where it did not change.
            model.setIntegerProperty("device.settings.mediamanager.ringervolumelevel", model.ringerVolume, true);

            return 33;
        }

        /*
         * When ringer access is received and the default ringer is active,
         * stop and restart it.
         */
        @Override
        protected int gotRingerAccess() {
           // The default ringer is restarted only when volumeAdjustState is -1 or 0 (the off-hook
           // volume handlers set 0) and its request is active. Stopping before starting makes it
           // play again from the beginning.
           if ((model.volumeAdjustState == -1 ||
                model.volumeAdjustState == 0) &&
                model.defaultRingerRequest.isActive()) {
    	    model.defaultRingerRequest.stop();
                model.defaultRingerRequest.start();
           }
           return 33;
        }

        /*
         * When ringer access is lost, stop the default ringer (if any)
         * and cancel the ringer timer.
         */
        @Override
        protected int lostRingerAccess() {
            // The null check covers a missing default ringer request. The reservation flag is
            // cleared either way, matching what onHookTimeout does.
            if (model.defaultRingerRequest != null)
                model.defaultRingerRequest.stop();
      

       	    model.ringerReservation.setMarked(false);
        
            return 33;
        }

        @Override
        protected int onHookOnHook() {
            // Consumes the once-only flag; both paths return the same code.
            if (suppressNext) {
                suppressNext = false;
                return 33;
            }
        
            return 33;
        }

        @Override
        protected int onHookOffHook() {

            // Path 0 is the one the handset handlers also select.
            model.applyAudioPath(0);
        
            // When suppressNext is set, the off-hook notice is skipped this once and the flag is
            // cleared.
            if (suppressNext) {
                suppressNext = false;
            } else {
    	        // Records off-hook and publishes it through flashHookSwitchFeature.
    	        model.flashHookState = HookSwitchFeature.OFF_HOOK.getValue();
                model.flashHookSwitchFeature.activate();
            }
            return 33;
        }

        @Override
        protected int onHookHeadset() {
        
            // Path 1 matches the headset handlers. Setting headsetActive to 1 is how later
            // handsetOffHookOnHook and speaker handlers know the call began on the headset.
            model.applyAudioPath(1);
            model.headsetActive = 1;
            model.headsetFeature.setState(InputFeature.STATE_ACTIVE.getValue());
            model.headsetStateProperty.setValue(true);
            model.headsetStateProperty.commit();
        
            // Unlike onHookOffHook, the off-hook notice here is sent without checking
            // suppressNext.
            model.flashHookState = HookSwitchFeature.OFF_HOOK.getValue();
            model.flashHookSwitchFeature.activate();
        
            return 33;
        }

        @Override
        protected int onHookSpeaker() {

            // Path 2 matches the speaker handlers; headsetActive is left unchanged.
            model.applyAudioPath(2);
            model.speakerFeature.setState(InputFeature.STATE_ACTIVE.getValue());
            model.flashHookState = HookSwitchFeature.OFF_HOOK.getValue();
            model.flashHookSwitchFeature.activate();

            return 33;
        }
    
        @Override
        protected int onHookStartcall() {

            // switch to the speaker audio path unless it is already selected
            if (model.audioPathFeature.getState() != AudioPathFeature.
                SPEAKER_STATE.
                getValue()) {
                // Selects path 2 only if the audio path feature is not already in the speaker
                // state, which avoids reapplying the same path.
                model.applyAudioPath(2);
            }

            // Records off-hook but, unlike onHookSpeaker, does not activate
            // flashHookSwitchFeature.
            model.flashHookState = HookSwitchFeature.OFF_HOOK.getValue();
            model.speakerFeature.setState(InputFeature.STATE_ACTIVE.getValue());
        
            return 33;
        }

        @Override
        protected int onHookDirectHandset() {

            model.applyAudioPath(0);
        
            // Mute is reset only when no mute reservation is held and no mute was requested while
            // busy; if either holds, the current mute state is kept.
            if ((model.hasMuteReservation() == false) &&
                (model.muteRequestedWhileBusy == false)) {
                // The module and the vendor flag are looked up on every event. When the
                // SoftkeyHandler module exists and the flag is true, this branch only logs and
                // leaves mute as it is; otherwise a muted phone is unmuted here.
                SystemModule softkeyHandler = SystemManager.getModule("SoftkeyHandler");
                BooleanProperty valProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.muteenable");
                boolean vendorEnableMuteHandling = valProperty.getValue();
                if ( null != softkeyHandler && vendorEnableMuteHandling == true) {	        	
                    if (TraceDefaults.checkLevel(LogLevel.DEBUG))
                        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?" ," OnHookDirectHandset,turbocharge model does support SoftkeyHandler");
                }
                else {
                    if (TraceDefaults.checkLevel(LogLevel.DEBUG))
                        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?" , " OnHookDirectHandset,non-turbocharge model does not support SoftkeyHandler");
                    if (model.muted()) {
                        model.muted = false;
                        model.applyMute(model.muted, true);
                    }
                }
            }
            // Side tone is enabled only while a call is busy.
            if (model.isBusy()) {
                MediaTermination.setSideTone(true);
            }
            
            return 33;
        }

        @Override
        protected int onHookDirectHeadset() {
        
            // Unlike the direct handset and speaker handlers, this one does not check the
            // SoftkeyHandler module or the vendor flag. It unmutes whenever no reservation is
            // held, no busy request is pending and the phone is muted.
            model.applyAudioPath(1);
        
        	if ((model.hasMuteReservation() == false) && (model.muteRequestedWhileBusy == false) && model.muted()) {
        		model.muted = false;
        		model.applyMute(model.muted, true);			
        	}
        
            // headsetActive = 1 here and in onHookHeadset are the only places in this class that
            // set it.
            model.headsetActive = 1;
            model.headsetFeature.setState(InputFeature.STATE_ACTIVE.getValue());
            model.headsetStateProperty.setValue(true);
            model.headsetStateProperty.commit();
        
            if (model.isBusy()) {
                MediaTermination.setSideTone(true);
            }
        
            return 33;
        }

        @Override
        protected int onHookDirectSpeaker() {
        
            model.applyAudioPath(2);
            // Uses the same reservation, module and vendor-flag rules as onHookDirectHandset, plus
            // the skipSpeakerUnmute flag.
            if ((model.hasMuteReservation() == false) &&
                (model.muteRequestedWhileBusy == false)){
                SystemModule softkeyHandler = SystemManager.getModule("SoftkeyHandler");
                BooleanProperty valProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.muteenable");
                boolean vendorEnableMuteHandling = valProperty.getValue();
                if ( null != softkeyHandler && vendorEnableMuteHandling == true) {	        	
                    if (TraceDefaults.checkLevel(LogLevel.DEBUG))
                        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?" ," OnHookDirectSpeaker,turbocharge model does support SoftkeyHandler");
                }
                else {
                    if (TraceDefaults.checkLevel(LogLevel.DEBUG))
                        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?" , " OnHookDirectSpeaker,non-turbocharge model does not support SoftkeyHandler");
                    // the skip flag suppresses a single unmute
                    if ((model.skipSpeakerUnmute == false) && model.muted()) {
                        model.muted = false;
                        model.applyMute(model.muted, true);
                    }	
                    // Cleared even when nothing was muted, so a set flag is used up by the next
                    // direct-speaker event that reaches this branch.
                    model.skipSpeakerUnmute = false;
                }
            }
            model.speakerFeature.setState(InputFeature.STATE_ACTIVE.getValue());
            return 33;
        }

        @Override
        protected int onHookServicesRxStart() {

            // The stream state is updated before the path is set; onHookServicesTxStart does the
            // two steps in the opposite order.
            model.updateServicesStreamState();
                
            model.applyAudioPath(2);
            model.speakerFeature.setState(InputFeature.STATE_ACTIVE.getValue());
        
            // A receive start forces mute on while a mute reservation is held; without one, the
            // mute state is left as it is.
            if (model.hasMuteReservation()) {
                model.muted = true;
                model.applyMute(true, true);
            }
        
            // Records off-hook but does not publish it.
            model.flashHookState = HookSwitchFeature.OFF_HOOK.getValue();
            if (model.pendingVolumePercent >= 0) {
                // A pending percent is scaled to speaker steps with integer division and capped at
                // the top step. With 10 steps, 50 gives 5, 100 gives 10 and is capped to 9, and 0
                // gives 0.
                model.speakerVolume = Math.min((model.pendingVolumePercent * model.speakerVolumeSteps) / 100, model.speakerVolumeSteps - 1);
                MediaTermination.setVolume(2, model.speakerVolume);
                // -1 marks the pending value as used; any negative value means nothing is pending.
                model.pendingVolumePercent = -1;
            }
        
            return 33;
        }

        @Override
        protected int onHookServicesTxStart() {
        	
            model.applyAudioPath(2);
            
            model.updateServicesStreamState();
        
            model.speakerFeature.setState(InputFeature.STATE_ACTIVE.getValue());
        
            // A transmit start always unmutes, whereas a receive start only forces mute under a
            // reservation.
            if (model.muted()) {
                model.muted = false;
                model.applyMute(model.muted, true);
            }
            
            model.flashHookState = HookSwitchFeature.OFF_HOOK.getValue();
        
            return 33;
        }

        @Override
        protected int onHookIcmpUnreach() {
            if (TraceDefaults.checkLevel(LogLevel.INFO))
  	            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "SM On Hook ICMP Unreachable - closing all channels");
            // Passes false here, as the ICMP handlers in the other states do; hang-up and idle
            // teardown pass true.
            model.closeChannels(false);
            return 33;
        }

        @Override
        protected int onHookSetSpeakerMode() {
            // Same path and speaker state as onHookSpeaker, but a muted phone is always unmuted,
            // and false is passed as the second argument.
            model.applyAudioPath(2);
            model.speakerFeature.setState(InputFeature.STATE_ACTIVE.getValue());
            if (model.muted()) {
                model.muted = false;
                model.applyMute(model.muted, false);
            }
            return 33;
        }

        @Override
        protected int handsetOffHookVolUp() {

            // When there is no call, handset volume keys adjust the ringer and return whatever
            // onHookVolUp returns, including its reservation handling.
            if (!model.isBusy())
                /* If we are not busy, then handle as an "on-hook" volup */
                return onHookVolUp();
        
            // The range is 0 to steps minus one: at handsetVolumeSteps - 1 the key leaves the
            // level and only refreshes the slider.
            if (model.handsetVolume + 1 < model.handsetVolumeSteps) {
                model.handsetVolume++;
                MediaTermination.setVolume(0, model.handsetVolume);
            }
            model.sliderFeature.setRange(0, model.handsetVolumeSteps, model.handsetVolume);

            // Refreshes the dynamic features and softkey bar, then starts the timer at 2000.
            model.updateDynamicFeatures(false);
            model.updateSoftkeyBar(true);
            model.startRingTimer(2000);
            // 0 is one of the two values (-1 and 0) for which gotRingerAccess restarts the default
            // ringer.
            model.volumeAdjustState = 0;
            return 33;
        }

        @Override
        protected int handsetOffHookVolDown() {

            if (!model.isBusy())
                /* If we are not busy, then handle as an "on-hook" voldown */
                return onHookVolDown();

            if (model.handsetVolume - 1 >= 0) {
                model.handsetVolume--;
                MediaTermination.setVolume(0, model.handsetVolume);
            }
            model.sliderFeature.setRange(0, model.handsetVolumeSteps, model.handsetVolume);
        
            model.updateDynamicFeatures(false);
            model.updateSoftkeyBar(true);
            model.startRingTimer(2000);
            model.volumeAdjustState = 0;
            return 33;
        }

        @Override
        protected int handsetOffHookTimeout() {
            // Busy with no pending ringer change: only advance the adjust step. Otherwise
            // onHookTimeout saves the ringer level; for example, idle handset keys run
            // onHookVolUp, which sets ringerVolumeChanged, so this timeout then persists it.
            if (model.isBusy() && (!model.ringerVolumeChanged)) {
                model.advanceVolumeAdjust();
                return 33;
            }
            /* Ringer adjust when idle */
            return onHookTimeout();
        }

        @Override
        protected int handsetAppGotFocus() {
            /* Refresh the slider with the handset volume */
            model.sliderFeature.setRange(0, model.handsetVolumeSteps, model.handsetVolume);
        	// The other focus handlers have no effect; only this one refreshes the slider.
        	return 33;
        }

        @Override
        protected int handsetAppLostFocus() {
        	return 33;
        }

        @Override
        protected int handsetOffHookMute() {
            /* Ignore the mute key while a mute/unmute is still pending */
            SystemModule softkeyHandler = SystemManager.getModule("SoftkeyHandler");
	    BooleanProperty valProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.muteenable");
	    boolean vendorEnableMuteHandling = valProperty.getValue();
            // The pending-mute guard applies only when the SoftkeyHandler module exists and the
            // vendor flag is true. In any other setup, the key toggles mute at once regardless of
            // getPendingMute.
            int currentPending = MediaTermination.getPendingMute();
            if ( null != softkeyHandler && vendorEnableMuteHandling == true &&
                 currentPending != 0 
               ) {	        	
                if (TraceDefaults.checkLevel(LogLevel.WARN))
                    TraceDefaults.traceInterface.warn(this.getClass().getName(), "?","can not "+((model.muted())?("unmute"):("mute"))+" since there is pending mute/unmute:"+currentPending );
                return 33;
            }
                      
            // updateMuteState does nothing while idle, so an idle mute key has no effect.
            updateMuteState();
            return 33;
        }

        @Override
        protected int handsetOffHookCamera() {
            // Camera, pan, zoom and brightness events are accepted with no effect in every
            // off-hook state.
            return 33;
        }

        @Override
        protected int handsetOffHookPan() {
            return 33;
        }

        @Override
        protected int handsetOffHookZoom() {
            return 33;
        }

        @Override
        protected int handsetOffHookBright() {
            return 33;
        }

        @Override
        protected int handsetOffHookStartcall() {

            // Side tone is turned on for the handset and headset; the speaker start turns it off.
            MediaTermination.setSideTone(true);
        
            // Records off-hook without publishing it.
            model.flashHookState = HookSwitchFeature.OFF_HOOK.getValue();

        	/* Restore the master handset volume unless a tone is playing */
        	 if (model.handsetVolume != model.masterHandsetVolume && !model.toneInProgress) {
                model.handsetVolume = model.masterHandsetVolume;
                MediaTermination.setVolume(0, model.handsetVolume);
        	 }
        
            return 33;
        }

        @Override
        protected int handsetOffHookEndcall() {
        
            // Any volume adjustment in progress is cancelled first, busy or not.
            model.cancelVolumeAdjust();
        
            // Teardown happens only when idle: channels are closed with true, the handset volume
            // is reapplied and streams are released. A busy phone keeps its channels.
            if (!model.isBusy()) {
                model.flashHookState = HookSwitchFeature.ON_HOOK.getValue();
                model.closeChannels(true);
                MediaTermination.setVolume(0, model.handsetVolume);
            
                model.releaseStreams(true, true);
            }
        
            // Mute ends up matching the reservation, muted with one and unmuted without, whether
            // busy or not.
            if (model.hasMuteReservation()) {
                model.muted = true;
                model.applyMute(model.muted, false);
            } else {
                model.muted = false;
                model.applyMute(model.muted, false);
            }
            return 33;
        }

        @Override
        protected int handsetOffHookOnHook() {	

            // Hanging up the handset tears down whatever the busy state: streams released,
            // unmuted, path 7 (used by every hang-up path here), adjustment cancelled, headset
            // cleared, then on-hook published.
            model.releaseStreams(true, true);
        
            model.muted = false;
            model.applyMute(model.muted, false);

            model.applyAudioPath(7);
        
            model.cancelVolumeAdjust();
        
            if (model.headsetActive == 1) {
                /* If we started this way, ensure we leave this way */
                model.headsetActive = 0;
                model.headsetFeature.setState(InputFeature.STATE_INACTIVE.getValue());
                model.headsetStateProperty.setValue(false);
                model.headsetStateProperty.commit();
            }

            model.flashHookState = HookSwitchFeature.ON_HOOK.getValue();
            // On-hook is published through hookSwitchFeature, whereas off-hook is published
            // through flashHookSwitchFeature.
            model.hookSwitchFeature.activate();
        
            return 33;
        }

        @Override
        protected int handsetOffHookSpeaker() {

            if (!model.isBusy()) {
                /* Only notify the back-end when not busy */
                model.flashHookState = HookSwitchFeature.OFF_HOOK.getValue();
                model.flashHookSwitchFeature.activate();
            }
            // The off-hook notice goes out only when idle; the speaker takes the call either way
            // (16, EventDirectSpeaker, in the on-hook state). The headset key returns 15.
            return 16;
        }

        @Override
        protected int handsetOffHookHeadset() {
		
            if (!model.isBusy()) {
                /* Only notify the back-end when not busy */
                model.flashHookState = HookSwitchFeature.OFF_HOOK.getValue();
                model.flashHookSwitchFeature.activate();
            }
            // Returns 15, the same code the speaker handlers return when a headset call is active.
            return 15;
        }

        @Override
        protected int handsetOffHookIcmpUnreach() {
            // If on-hook was already recorded, only the channels are closed. Otherwise this is a
            // full hang-up: streams released, unmuted, adjustment cancelled and on-hook published.
            if (model.flashHookState == HookSwitchFeature.ON_HOOK.getValue()) {
                if (TraceDefaults.checkLevel(LogLevel.INFO))
		            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "SM Handset Off Hook ICMP Unreachable - closing all channels");
                model.closeChannels(false);	
                return 33;
            } else {
                model.releaseStreams(true, true);
            
                model.muted = false;
                model.applyMute(model.muted, false);

                model.cancelVolumeAdjust();
        
                model.flashHookState = HookSwitchFeature.ON_HOOK.getValue();
                model.hookSwitchFeature.activate();
            }
            return 33;
        }

        @Override
        protected int handsetOffHookSrvRxStart() {

	        // Same steps as onHookServicesRxStart but without a path change, and the pending
	        // percent is applied to the handset level through setVolume index 0.
	        if (model.hasMuteReservation()) {
                model.muted = true;
                model.applyMute(true, true);
            }
        
            model.flashHookState = HookSwitchFeature.OFF_HOOK.getValue();

            model.updateServicesStreamState();
        
            if (model.pendingVolumePercent >= 0) {
                // With 8 handset steps, 50 percent gives 400/100 = 4, and 33 percent gives 264/100
                // = 2 because the division truncates.
                model.handsetVolume = Math.min((model.pendingVolumePercent * model.handsetVolumeSteps) / 100, model.handsetVolumeSteps - 1);
                MediaTermination.setVolume(0, model.handsetVolume);
                model.pendingVolumePercent = -1;
            }
        
            return 33;
        }

        @Override
        protected int handsetOffHookSrvRxStop() {

            // While busy, a receive stop returns 21 if a call is waiting or pending and 14
            // otherwise, leaving streams and mute untouched.
            if (model.isBusy()) {

                if (model.callWaiting || model.callPending) {
                    return 21;
                }
           
                return 14;
            }
         
            // Idle: unmute, record on-hook without publishing, close channels and reapply the
            // handset volume.
            model.muted = false;
            model.applyMute(model.muted, false);
        
            model.flashHookState = HookSwitchFeature.ON_HOOK.getValue();
        
            model.closeChannels(true);
            MediaTermination.setVolume(0, model.handsetVolume);
        
            return 33;
        }

        @Override
        protected int handsetOffHookSrvTxStart() {

            // Updates the stream state first and then always unmutes, the same rule as the other
            // transmit starts.
            model.updateServicesStreamState();
        
            if (model.muted()) {
                model.muted = false;
                model.applyMute(model.muted, true);
            }

            model.flashHookState = HookSwitchFeature.OFF_HOOK.getValue();
        
            return 33;
        }

        @Override
        protected int handsetOffHookSrvTxStop() {

            // While busy, a transmit stop returns 23 with mute forced on under a reservation, and
            // 14 without one.
            if (model.isBusy()) {
                /* With a mute reservation, make sure we stay muted */
                if (model.hasMuteReservation()) {
                    if (!model.muted()) {
                        model.muted = true;
                        model.applyMute(model.muted, true);
                    }
                    
                    return 23;
                }
                return 14;
            }

            // Idle: unmute and record on-hook; unlike the receive stop, channels are not closed.
            model.muted = false;
            model.applyMute(model.muted, false);
        
            model.flashHookState = HookSwitchFeature.ON_HOOK.getValue();

            return 33;
        }

        @Override
        protected int handsetOffHookDSPStarted() {

            if (TraceDefaults.checkLevel(LogLevel.INFO))
	            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "SM Handset Off Hook DSP Started");
            // A DSP start while off-hook is recorded switches the state to on-hook and publishes
            // it; otherwise nothing happens.
            if (model.flashHookState == HookSwitchFeature.OFF_HOOK.getValue()) {
                model.flashHookState = HookSwitchFeature.ON_HOOK.getValue();
                model.hookSwitchFeature.activate();
            }

            return 33;
        }

        @Override
        protected int headsetOffHookVolUp() {

            // Headset keys on an idle phone adjust the ringer, just as the handset keys do.
            if (!model.isBusy())
                /* If we are not busy, then handle as an "on-hook" volup */
                return onHookVolUp();
        
            // The headset level is clamped to 0 through steps minus one and applied through
            // setVolume index 1.
            if (model.headsetVolume + 1 < model.headsetVolumeSteps) {
                model.headsetVolume++;
                MediaTermination.setVolume(1, model.headsetVolume);
            }
            model.sliderFeature.setRange(0, model.headsetVolumeSteps, model.headsetVolume);
        
            model.updateDynamicFeatures(false);
            model.updateSoftkeyBar(true);
            model.startRingTimer(2000);
            model.volumeAdjustState = 0;
            return 33;
        }

        @Override
        protected int headsetOffHookVolDown() {

            if (!model.isBusy())
                /* If we are not busy, then handle as an "on-hook" voldown */
                return onHookVolDown();

            if (model.headsetVolume - 1 >= 0) {
                model.headsetVolume--;
                MediaTermination.setVolume(1, model.headsetVolume);
            }
            model.sliderFeature.setRange(0, model.headsetVolumeSteps, model.headsetVolume);
        
            model.updateDynamicFeatures(false);
            model.updateSoftkeyBar(true);
            model.startRingTimer(2000);
            model.volumeAdjustState = 0;
            return 33;
        }

        @Override
        protected int headsetOffHookTimeout() {
            // Uses the same timeout rule as handsetOffHookTimeout.
            if (model.isBusy() && (!model.ringerVolumeChanged)) {
                model.advanceVolumeAdjust();
                return 33;
            }
            /* Ringer adjust when idle */
            return onHookTimeout();
        }

        @Override
        protected int headsetAppGotFocus() {
        	return 33;
        }

        @Override
        protected int headsetAppLostFocus() {
        	return 33;
        }

        @Override
        protected int headsetOffHookMute() {
            // Unlike handsetOffHookMute, there is no pending-mute guard, so the key always goes to
            // updateMuteState.
            updateMuteState();
            return 33;
        }

        @Override
        protected int headsetOffHookCamera() {
            return 33;
        }

        @Override
        protected int headsetOffHookPan() {
            return 33;
        }

        @Override
        protected int headsetOffHookZoom() {
            return 33;
        }

        @Override
        protected int headsetOffHookBright() {
            return 33;
        }

        @Override
        protected int headsetOffHookStartcall() {

            // Restores masterHeadsetVolume only when it differs and no test tone is playing.
            MediaTermination.setSideTone(true);

            model.flashHookState = HookSwitchFeature.OFF_HOOK.getValue();

        	/* Restore the master headset volume unless a tone is playing */
        	if (model.headsetVolume != model.masterHeadsetVolume && !model.toneInProgress) {
                model.headsetVolume = model.masterHeadsetVolume;
                MediaTermination.setVolume(1, model.headsetVolume);
            }

            return 33;
        }

        @Override
        protected int headsetOffHookEndcall() {

            // Same as handsetOffHookEndcall, with the headset level reapplied through index 1.
            model.cancelVolumeAdjust();

            if (!model.isBusy()) {
                model.flashHookState = HookSwitchFeature.ON_HOOK.getValue();
                model.closeChannels(true);
                MediaTermination.setVolume(1, model.headsetVolume);

                model.releaseStreams(true, true);
            }

            if (model.hasMuteReservation()) {
                model.muted = true;
                model.applyMute(model.muted, false);
            } else {
                model.muted = false;
                model.applyMute(model.muted, false);
            }
            return 33;
        }

        @Override
        protected int headsetOffHookHeadset() {

            // Pressing the headset key again clears headsetActive and the headset property first.
            // If hookSwitchState is 2, it returns 14 and keeps streams and mute as they are;
            // otherwise it does a full hang-up ending on path 7.
            model.cancelVolumeAdjust();

            model.headsetActive = 0;
            model.headsetFeature.setState(InputFeature.STATE_INACTIVE.getValue());

            model.headsetStateProperty.setValue(false);
            model.headsetStateProperty.commit();

            if (model.hookSwitchState == 2) {
                return 14;
            }

            model.releaseStreams(true, true);
        
            model.muted = false;
            model.applyMute(model.muted, false);
        
            model.flashHookState = HookSwitchFeature.ON_HOOK.getValue();
            model.hookSwitchFeature.activate();

            model.applyAudioPath(7);
        
            return 33;
        }

        @Override
        protected int headsetOffHookOffHook() {

            // Lifting the handset clears the headset state and always returns 14. The off-hook
            // notice is sent only when not busy and suppressNext is clear.
            model.headsetActive = 0;
            model.headsetFeature.setState(InputFeature.STATE_INACTIVE.getValue());
            model.headsetStateProperty.setValue(false);
            model.headsetStateProperty.commit();

            if (suppressNext) {
                suppressNext = false;
            } else if (!model.isBusy()) {
                model.flashHookState = HookSwitchFeature.OFF_HOOK.getValue();
                model.flashHookSwitchFeature.activate();
            }

            return 14;
        }

        @Override
        protected int headsetOffHookSpeaker() {

            // Returns 16, like handsetOffHookSpeaker, and sends the off-hook notice only when
            // idle.
            if (!model.isBusy()) {
                /* Only notify the back-end when not busy */
                model.flashHookState = HookSwitchFeature.OFF_HOOK.getValue();
                model.flashHookSwitchFeature.activate();
            }
            return 16;
        }

        @Override
        protected int headsetOffHookIcmpUnreach() {
            // Follows the same rule as handsetOffHookIcmpUnreach, except the adjustment is
            // cancelled before unmuting.
            if (model.flashHookState == HookSwitchFeature.ON_HOOK.getValue()) {
                if (TraceDefaults.checkLevel(LogLevel.INFO))
		            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "SM Headset Offhook ICMP Unreachable - closing all channels");
                model.closeChannels(false);
            } else {
                model.releaseStreams(true, true);
                model.cancelVolumeAdjust();
                model.muted = false;
                model.applyMute(model.muted, false);
        
                model.flashHookState = HookSwitchFeature.ON_HOOK.getValue();
                model.hookSwitchFeature.activate();
            }
            return 33;
        }

        @Override
        protected int headsetOffHookSrvRxStart() {

            // Same as handsetOffHookSrvRxStart, but the pending percent is scaled to headset steps
            // and applied through index 1.
            if (model.hasMuteReservation()) {
                model.muted = true;
                model.applyMute(true, true);
            }
        
            model.flashHookState = HookSwitchFeature.OFF_HOOK.getValue();

            model.updateServicesStreamState();

            if (model.pendingVolumePercent >= 0) {
                // With 5 headset steps, 100 percent gives 5, which is capped to 4.
                model.headsetVolume = Math.min((model.pendingVolumePercent * model.headsetVolumeSteps) / 100, model.headsetVolumeSteps - 1);
                MediaTermination.setVolume(1, model.headsetVolume);
                model.pendingVolumePercent = -1;
            }
        
            return 33;
        }

        @Override
        protected int headsetOffHookSrvRxStop() {

            // Busy receive stop returns 21 for a waiting or pending call and 15 otherwise; the
            // headset side returns 15 where the handset side returns 14.
            if (model.isBusy()) {
                if (model.callWaiting || model.callPending) {
                    return 21;
                }

                return 15;
            }
           
            model.muted = false;
            model.applyMute(model.muted, false);

            model.flashHookState = HookSwitchFeature.ON_HOOK.getValue();
        
            model.closeChannels(true);
            MediaTermination.setVolume(1, model.headsetVolume);
        
            return 33;
        }

        @Override
        protected int headsetOffHookSrvTxStart() {

            if (model.muted()) {
                model.muted = false;
                model.applyMute(model.muted, true);
            }
           
            model.flashHookState = HookSwitchFeature.OFF_HOOK.getValue();

            model.updateServicesStreamState();

            return 33;
        }

        @Override
        protected int headsetOffHookSrvTxStop() {

            // Busy transmit stop returns 23 with a reservation and 15 without one, mirroring the
            // handset version.
            if (model.isBusy()) {
                if (model.hasMuteReservation()) {
                    if (!model.muted()) {
                        model.muted = true;
                        model.applyMute(model.muted, true);
                    }
                    return 23;
                }

                return 15;
            }

            model.muted = false;
            model.applyMute(model.muted, false);
        
            model.flashHookState = HookSwitchFeature.ON_HOOK.getValue();
        
            return 33;
        }

        @Override
        protected int headsetOffHookDSPStarted() {

            if (TraceDefaults.checkLevel(LogLevel.INFO))
	            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "SM Headset Off Hook DSPStarted");
            // Same rule as handsetOffHookDSPStarted.
            if (model.flashHookState == HookSwitchFeature.OFF_HOOK.getValue()) {
                model.flashHookState = HookSwitchFeature.ON_HOOK.getValue();
                model.hookSwitchFeature.activate();
            }

            return 33;
        }

        @Override
        protected int speakerOffHookVolUp() {

            // Unlike the handset and headset keys, speaker volume keys do not fall back to the
            // ringer when idle; they always adjust the speaker level, clamped to 0 through steps
            // minus one.
            if (model.speakerVolume + 1 < model.speakerVolumeSteps) {
                model.speakerVolume++;
                MediaTermination.setVolume(2, model.speakerVolume);
            }
            model.sliderFeature.setRange(0, model.speakerVolumeSteps, model.speakerVolume);
        
            model.updateDynamicFeatures(false);
            model.updateSoftkeyBar(true);
            model.startRingTimer(2000);
            model.volumeAdjustState = 0;
            return 33;
        }

        @Override
        protected int speakerOffHookVolDown() {

            if (model.speakerVolume - 1 >= 0) {
                model.speakerVolume--;
                MediaTermination.setVolume(2, model.speakerVolume);
            }
            model.sliderFeature.setRange(0, model.speakerVolumeSteps, model.speakerVolume);
        
            model.updateDynamicFeatures(false);
            model.updateSoftkeyBar(true);
            model.startRingTimer(2000);
            model.volumeAdjustState = 0;
            return 33;
        }

        @Override
        protected int speakerOffHookTimeout() {

            // Only ringerVolumeChanged is tested here, not the busy state, so an idle speaker
            // timeout without a ringer change still just advances the adjust step.
            if (model.ringerVolumeChanged) {
                return onHookTimeout();
            }
            model.advanceVolumeAdjust();
            return 33;
        }

        @Override
        protected int speakerAppGotFocus() {
        	return 33;
        }
    
    
        @Override
        protected int speakerAppLostFocus() {
        	return 33;
    	}

	@Override
	protected int speakerOffHookMute() {
	    // No pending-mute guard, as in headsetOffHookMute.
	    updateMuteState();
            return 33;
	}
    
        @Override
        protected int speakerOffHookCamera() {
            return 33;
        }

        @Override
        protected int speakerOffHookPan() {
            return 33;
        }

        @Override
        protected int speakerOffHookZoom() {
            return 33;
        }

        @Override
        protected int speakerOffHookBright() {
            return 33;
        }

        @Override
        protected int speakerOffHookStartcall() {

            // Side tone is turned off on the speaker, whereas the handset and headset starts turn
            // it on.
            MediaTermination.setSideTone(false);

            model.flashHookState = HookSwitchFeature.OFF_HOOK.getValue();

        	/* Restore the master speaker volume unless a tone is playing */
        	if (model.speakerVolume != model.masterSpeakerVolume && !model.toneInProgress) {
                model.speakerVolume = model.masterSpeakerVolume;
                MediaTermination.setVolume(2, model.speakerVolume);
            }

            return 33;
        }

        @Override
        protected int speakerOffHookEndcall() {
            // Checks run in order: active headset returns 15, then hookSwitchState 2 returns 14,
            // then the idle teardown. The first two return before any mute handling.
            model.cancelVolumeAdjust();
        
            if (model.headsetActive == 1) {
                model.speakerFeature.setState(InputFeature.STATE_INACTIVE.getValue());
                return 15;
            } else if (model.hookSwitchState ==
                       2 ) {
                model.speakerFeature.setState(InputFeature.STATE_INACTIVE.getValue());
                return 14;
            }
        
            // Idle teardown: speaker inactive, path 7, on-hook recorded without publishing, then
            // streams released; channels are not closed here.
            if (!model.isBusy()) {
                model.speakerFeature.setState(InputFeature.STATE_INACTIVE.getValue());

                model.applyAudioPath(7);

                model.flashHookState = HookSwitchFeature.ON_HOOK.getValue();
                model.releaseStreams(true, true);
            }
        
            // With a mute reservation the speaker stays muted and the handler returns 16, the code
            // the busy speaker stops also return; otherwise it unmutes and returns 33.
            if (model.hasMuteReservation()) {
                model.muted = true;
                model.applyMute(model.muted, false);
        
                return 16;
            } 
            
            model.muted = false;
            model.applyMute(model.muted, false);
        
            return 33;
        }

        @Override
        protected int speakerOffHookSpeaker() {
            // The speaker is marked inactive before the checks, so even the early returns of 15
            // (headset active) and 14 (hookSwitchState 2) leave it off.
            model.cancelVolumeAdjust();
        
            model.speakerFeature.setState(InputFeature.STATE_INACTIVE.getValue());

    
            if (model.headsetActive == 1) {
                return 15;
            } else if (model.hookSwitchState ==
                       2 ) {
                return 14;
            }
        
    
            model.releaseStreams(true, true);

            // Same module and vendor-flag test as the direct handlers. When both are present, the
            // phone stays muted and this branch only logs; otherwise a muted phone is unmuted.
            SystemModule softkeyHandler = SystemManager.getModule("SoftkeyHandler");
            BooleanProperty valProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.muteenable");
            boolean vendorEnableMuteHandling = valProperty.getValue();
            if ( null != softkeyHandler && vendorEnableMuteHandling == true) {	        	
                if (TraceDefaults.checkLevel(LogLevel.DEBUG))
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?" ," SpeakerOffHookSpeaker,unmute will be done in SoftkeyHandler");
            }
            else {
                if (model.muted()) {
                    model.muted = false;
                    model.applyMute(model.muted, false);
                }	
            }
        
            // On-hook is published before path 7 is applied.
            model.flashHookState = HookSwitchFeature.ON_HOOK.getValue( );
            model.hookSwitchFeature.activate();

            model.applyAudioPath(7);
            return 33;
        }

        @Override
        protected int speakerOffHookModeOff() {
        
	 		 // The test tone is stopped and toneInProgress cleared before delegating, so a later
	 		 // start-call handler may restore the master volume again. The return code is whatever
	 		 // speakerOffHookEndcall returns.
	 		 TestTone.stop();
	 		 model.toneInProgress = false;
	        MediaTermination.setSideTone(false);
	        return speakerOffHookEndcall();
        }

        @Override
        protected int speakerOffHookOffHook() {

            // Lifting the handset off the speaker returns 14 after consuming suppressNext; unlike
            // the headset version, no off-hook notice is sent.
            model.speakerFeature.setState(InputFeature.STATE_INACTIVE.getValue());

            if (suppressNext) {
                suppressNext = false;
            }

            return 14;
        }

        @Override
        protected int speakerOffHookHeadset() {
    
            // If the call began on the headset, pressing the headset key ends that headset state
            // and returns 33. Otherwise the speaker is switched off and 15 is returned.
            if(model.headsetActive == 1) {
                /* If we started this way, ensure we leave this way */
                model.headsetActive = 0;
                model.headsetFeature.setState(InputFeature.STATE_INACTIVE.getValue());

                model.headsetStateProperty.setValue(false);
                model.headsetStateProperty.commit();
            } else {
                model.speakerFeature.setState(InputFeature.STATE_INACTIVE.getValue());
                return 15;
            }
            return 33;
        }


        @Override
        protected int speakerOffDirectHeadset() {

            // Returns 15 after switching the speaker off, like the non-headset branch of
            // speakerOffHookHeadset.
            model.speakerFeature.setState(InputFeature.STATE_INACTIVE.getValue());
            return 15;
        }

        @Override
        protected int speakerOffHookIcmpUnreach() {
            // Returns 9, the same code speakerOffHookDSPStarted returns; no channels are closed in
            // this state.
            return 9;
        }

        @Override
        protected int speakerOffHookSrvRxStart() {
            if (model.hasMuteReservation()) {
                model.muted = true;
                model.applyMute(true, true);
            }
        
            model.flashHookState = HookSwitchFeature.OFF_HOOK.getValue();

            model.updateServicesStreamState();

            if (model.pendingVolumePercent >= 0) {
                // Pending percent scaled to speaker steps, as in onHookServicesRxStart.
                model.speakerVolume = Math.min((model.pendingVolumePercent * model.speakerVolumeSteps) / 100, model.speakerVolumeSteps - 1);
                MediaTermination.setVolume(2, model.speakerVolume);
                model.pendingVolumePercent = -1;
            }

            return 33;
        }

        @Override
        protected int speakerOffHookSrvRxStop() {

            // Busy receive stop returns 21 for a waiting or pending call and 16 otherwise.
            if (model.isBusy()) {
                if (model.callWaiting || model.callPending) {
                    return 21;
                }

                return 16;
            }

            // Idle speaker receive stop switches the speaker off, unmutes and sets path 7, but
            // does not close channels or reapply volume as the handset and headset versions do.
            model.speakerFeature.setState(InputFeature.STATE_INACTIVE.getValue());

            model.muted = false;
            model.applyMute(model.muted, false);

            model.applyAudioPath(7);

            model.flashHookState = HookSwitchFeature.ON_HOOK.getValue();
        
            return 33;
        }

        @Override
        protected int speakerOffHookSrvTxStart() {

            // A transmit start always unmutes, as in the other states.
            if(model.muted()) {
                model.muted = false;
                model.applyMute(model.muted, true);
            }
            model.flashHookState = HookSwitchFeature.OFF_HOOK.getValue();

            model.updateServicesStreamState();

            return 33;
        }

        @Override
        protected int speakerOffHookSrvTxStop() {

            // Busy transmit stop returns 23 with mute forced on under a reservation, and 16
            // without one.
            if (model.isBusy()) {
                if (model.hasMuteReservation()) {
                    if (!model.muted()) {
                        model.muted = true;
                        model.applyMute(model.muted, true);
                    }

                    return 23;
                }

                return 16;
            }

            model.speakerFeature.setState(InputFeature.STATE_INACTIVE.getValue());

            model.muted = false;
            model.applyMute(model.muted, false);

            model.applyAudioPath(7);
        
            model.flashHookState = HookSwitchFeature.ON_HOOK.getValue();

            return 33;
        }

        @Override
        protected int speakerOffHookNewAudioPath() {

            // Reapplies path 2; the handset and headset NewAudioPath handlers reapply 0 and 1 in
            // the same way.
            model.applyAudioPath(2);
            return 33;
        }

        @Override
        protected int speakerOffHookDSPStarted() {

            if (TraceDefaults.checkLevel(LogLevel.INFO))
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "SM Speaker Off Hook DSPStarted");
            return 9;
        }

        @Override
        protected int speakerOffHookOnHook() {
        
            // Hanging up the handset while on speaker keeps the speaker path and returns 33,
            // consuming suppressNext if set.
            model.applyAudioPath(2);
        
            if (suppressNext) {
                suppressNext = false;
            }
            return 33;
        }

        @Override
        protected int handsetOffHookNewAudioPath() {

            model.applyAudioPath(0);
            return 33;
        }

        @Override
        protected int headsetOffHookNewAudioPath() {

            model.applyAudioPath(1);
            return 33;
        }

        @Override
        protected int headsetOffHookOnHook() {

            // Only consumes the flag; nothing else changes.
            if (suppressNext) {
                suppressNext = false;
            }
            return 33;
        }
    

    /* Toggles mute while busy, or shows a message when mute can't be toggled */
    private void updateMuteState()
    {
    
        // Acts only while busy: idle mute keys are ignored with no prompt. When isNotRxActive is
        // true, mute flips (false becomes true, then applyMute(true, true)); otherwise the state
        // is kept and localized string 341 is shown through showPrompt.
        if (model.isBusy()) {
            if (model.isNotRxActive()) {
                if (model.muted()) {
                    model.muted = false;
                } else {
                    model.muted = true;
                }
                model.applyMute(model.muted, true);
            } else {
                 // The prompt is shown with the arguments 2000L and 0, and the mute state is left
                 // unchanged.
                 model.showPrompt(LocalizedStrings.getString(341),
                                 2000L, 0);
            }
        }
    }
           
}
