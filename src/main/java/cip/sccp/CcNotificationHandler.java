/*
 * Translates MediaListener callbacks into subscription state changes, call agent notifications and
 * key registrations on the owning CcApi. Button templates of instance and type pairs arrive in
 * chunks through onButtonTemplate and are kept in buttons. The line, speed dial, feature,
 * indicator and service URL callbacks look up a button index by instance and type, so they only
 * notify the call agent once the template holds a matching entry. App terminal records are
 * assembled in chunks by onAppList and later resolved through 1-based offsets by onTrimmedList.
 * Line, speed dial and template data are also mirrored into srstProperty while there are no call
 * connections and emcc mode is off.
 */
package cip.sccp;

import app.AppEvent;
import app.UniqueKey;
import cip.callagent.CallAgentKeys;
import cip.callagent.CallAgentTerminal;
import cip.callagent.CallFlagSet;
import cip.callagent.CallHistoryKeys;
import cip.callagent.CallFilter;
import cip.cfg.ModelConfig;
import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.StringProperty;
import cip.snf.BlfState;
import cip.snf.SubscriptionKey;
import cip.snf.SubscriptionType;
import cip.service.ParameterizedUrl;
import cip.sys.SystemManager;

final class CcNotificationHandler implements MediaListener {
  /**
   * Button template indexed by template position, where first is the instance number and second
   * the button type; slots stay null until a chunk covering them arrives, and the array only
   * grows, in onButtonTemplate.
   */
  private Pair[] buttons;
  /**
   * App terminal records indexed by position; filled chunk by chunk in onAppList and read by
   * onTrimmedList, whose offsets are 1-based into this array.
   */
  private AppEvent[] lineTerminals;
  final CcApi api;
  
  CcNotificationHandler(final CcApi owner) {
    this.api = owner;
    // Starting with empty arrays rather than null lets lookups made before the first chunk return
    // -1 or a count of 0 without null checks.
    buttons = new Pair[0];
    lineTerminals = new AppEvent[0];
  }
  /**
   * Updates the BLF/SNF subscription of a transaction according to the status code.
   *
   * @param transactionId Transaction identifier
   * @param featureId Feature identifier
   * @param terminalType SCCP terminal type
   * @param status Status code
   */
  @Override
  public void onCodes(final int transactionId, int featureId, int terminalType, int status) {
    try {
      // Status 0 sets the BLF state to IDLE, 3 activates the subscription, and 1, 2, 4, 5 and 6
      // deactivate it; any other status changes nothing.
      switch (status) {
      case 0:
        api.subscriptionService.setState(SubscriptionType.BLF, new SubscriptionKey(transactionId), BlfState.IDLE);
        break;
        
      case 1:
      case 2:
      case 4:
      case 5:
      case 6:
        api.subscriptionService.deactivate(SubscriptionType.BLF, new SubscriptionKey(transactionId));
        break;
        
      case 3:
        api.subscriptionService.activate(SubscriptionType.BLF, new SubscriptionKey(transactionId));
        break;

      default:
        break;
      }
    }
    catch(IllegalArgumentException e) {
      // An IllegalArgumentException from the subscription service is only logged, so a bad key or
      // state never leaves this callback.
      if (SccpLog.isLoggable(LogLevel.WARN))
        SccpLog.logger.warn(getClass().getName(), "?", e.getMessage() + e.toString());
    }
  }
  /**
   * Handles a BLF notification.
   *
   * @param transactionId Transaction identifier
   * @param featureId Feature identifier
   * @param status Status code
   * @param text Text string
   */
  @Override
  public void onText(final int transactionId, int featureId, int status, final String text) {
    if (SccpLog.isLoggable(LogLevel.INFO))
      SccpLog.logger.info(getClass().getName(), "?", "blfNotification() transactionId=" + transactionId + " featureId=" + featureId + " status=" + status + " text=" + text);
    try {
      UniqueKey featureLabel;
      // Unlike onCodes, status 3 here becomes the UNAVAILABLE state rather than an activation.
      switch (status) {
      case 0:
        featureLabel = BlfState.IDLE;
        break;
        
      case 1:
        featureLabel = BlfState.ACTIVE;
        break;
        
      case 2:
        featureLabel = BlfState.ALERTING;
        break;
        
      case 3:
        featureLabel = BlfState.UNAVAILABLE;
        break;
        
      default:
        if (SccpLog.isLoggable(LogLevel.WARN))
          SccpLog.logger.warn(getClass().getName(), "?", "Unknown status from the BLF/SNF: " + status);
        // Returning before setState leaves the current BLF state unchanged for an unknown status.
        return;
      }
      api.subscriptionService.setState(SubscriptionType.BLF, new SubscriptionKey(transactionId), featureLabel);
    }
    catch(IllegalArgumentException e) {
      if (SccpLog.isLoggable(LogLevel.WARN))
        SccpLog.logger.warn(getClass().getName(), "?", e.getMessage() + e.toString());
    }
  }
  /** 
   * get number of available lines (according to buttons)
   */
  public int countAvailableLines(int bt_sz)
  {  
	  int counter = 0;
	  if(SccpLog.isLoggable(LogLevel.INFO))
	  {
		  SccpLog.logger.info(getClass().getName(),"?",
		          "available lines, last line = " + bt_sz + "        ");
	  }
	  int i = 0;
	  // Scans at most bt_sz slots and never past the end of the table, so a bt_sz larger than the
	  // template is harmless and a bt_sz of zero or less yields 0. Example: types [9, 2, 23, 23]
	  // with bt_sz 3 gives 2.
	  while(i < bt_sz && i != buttons.length)
	  {
		  if(buttons[i] != null && (buttons[i].second == 9 || buttons[i].second == 23))
			  {
				counter++;
			  }
		  i++;
	  }	  
	  return counter;
  }
  /**
   * Stores a chunk of app terminal records, growing the table when needed.
   *
   * @param version Offset of the chunk in the table
   * @param terminalType Total number of records
   * @param terminalList New app terminal records
   */
  @Override
  public void onAppList(int version, int terminalType, AppEvent[] terminalList) {
    // Rejects a negative offset or a chunk that would not fit within the larger of the current
    // table size and the announced total. Example: empty table, total 10, offset 8 and 3 records
    // gives 3 > 2, so the chunk is dropped.
    if (version < 0 || terminalList.length > Math.max(lineTerminals.length, terminalType) - version) {
      if (SccpLog.isLoggable(LogLevel.WARN))
        SccpLog.logger.warn(getClass().getName(), "?",
            "App list chunk out of range, offset=" + version + " count=" + terminalList.length + " total=" + terminalType);
      return;
    }
    // The table only grows; existing records are kept, and a smaller total leaves the old length
    // and its later entries in place.
    if (lineTerminals.length < terminalType) {
      final AppEvent[] tmp = new AppEvent[terminalType];
      if (lineTerminals.length > 0)
        System.arraycopy(lineTerminals, 0, tmp, 0, lineTerminals.length);
      lineTerminals = tmp;
    }
    // The chunk overwrites whatever was stored at the same positions.
    System.arraycopy(terminalList, 0, lineTerminals, version, terminalList.length);
  }
  /**
   * Resolves the 1-based offsets of each entry to app terminal records and stores them.
   */
  @Override
  public void onTrimmedList(int callRefNum, int notificationId,
		  TrimmedPair[] terminalList) {
    // Entry i is stored in the channel table under key callRefNum + i together with
    // notificationId.
    for (int i = 0; i < terminalList.length; i++) {
      final byte[] offsets = terminalList[i].bytes;
      final short[] helpIndexes = terminalList[i].shorts;
      AppEvent[] tmp = new AppEvent[offsets.length];
      for (int j = 0; j < offsets.length; j++) {
        int offset = offsets[j];
        AppEvent term = null;
        // The pre-decrement turns the 1-based offset into an index; an offset of 0, a negative
        // byte (values above 127 are negative in Java) or one past the table end leaves a null
        // slot. Example: offset 1 resolves to lineTerminals[0].
        if (--offset >= 0 && offset < lineTerminals.length) {
          term = lineTerminals[offset];
          // A help index is applied only when a short exists at the same position as the offset.
          if (term != null && j < helpIndexes.length)
            term.setHelpIndex(helpIndexes[j]);
        }
        tmp[j] = term;
      }
      ChannelTable.getInstance().setEntry(callRefNum + i, notificationId, tmp);
    }
  }
  /**
   * Updates the configuration of a line button (types 9 and 23).
   */
  @Override
  public void onLineStatus(final int lineNumber, final String primaryDisplayName, final String secordaryDisplayName, final String label,
                       final boolean microphone, final boolean speakerphone, final boolean privacy, final boolean ringer,
                       final int ringerType) {
    // Flags 1 means a type 9 line button matched and 2 a type 23 one; type 9 is checked first, so
    // its index wins when both exist for the same instance.
    int flags = -1;
    int index = findInstanceIndex(lineNumber, 9);
    if (index != -1)
      flags = 1;
    else {
      index = findInstanceIndex(lineNumber, 23);
      if (index != -1)
        flags = 2;
    }
    // Notifies only when a button matched and either the primary name or the label is non-empty.
    if (flags != -1 && (!primaryDisplayName.equals("") || !label.equals("")))
    	api.callAgentController.newLineNotify(lineNumber, index, secordaryDisplayName,
          primaryDisplayName, label, microphone,
          speakerphone, privacy, ringer, true, flags);
    // The SRST mirror is updated whether or not a button matched, but only with no call
    // connections and emcc mode off.
    if (api.callConnections.getCount() == 0
        && !((BooleanProperty) api.propertyManager.getProperty("device.settings.config.emccmode")).getValue())
    	api.srstProperty.setLine(lineNumber, primaryDisplayName, secordaryDisplayName, label, ringerType);
  }
  /**
   * Updates a button of type 2.
   *
   * @param lineNumber Line instance number
   * @param number Number string
   * @param text String value
   */
  @Override
  public void onSpeedDialStatus(final int lineNumber, final String number, final String text) {
    final int descriptor = 2;
    final int instanceId = findInstanceIndex(lineNumber, descriptor);
    // An empty number suppresses the call agent notification but not the SRST update below.
    if (instanceId != -1 && !number.equals(""))
    	api.callAgentController.newSpeedDialNotify(lineNumber, instanceId, number, text);
    if (api.callConnections.getCount() == 0
        && !((BooleanProperty) api.propertyManager.getProperty("device.settings.config.emccmode")).getValue())
    	api.srstProperty.setSpeedDial(lineNumber, number, text);
  }
  /**
   * Maps a feature status to a feature type and state and passes it to the call agent.
   *
   * @param instance Button instance number
   * @param applicationId Application identifier
   * @param featureId Feature identifier
   * @param label Label string
   * @param status Feature state
   */
  @Override
  public void onStatus(final int instance, final int applicationId, final int featureId, final String label, final int status) {
    int featureType = -1;
    int keyIndex = -1;
    UniqueKey helper = CallAgentTerminal.logA;
    int state = 0;
    int helpIndex = 0;
    if (SccpLog.isLoggable(LogLevel.INFO))
      SccpLog.logger.info(getClass().getName(), "?",
          "FeatureStat: instance=" + instance + " applicationId=" + applicationId + " featureId=" + featureId + " label="
              + label + " state=" + status);
    // The button type used for the lookup is the feature id itself, so a status only reaches the
    // call agent when the template has a button of that type at this instance.
    int maxInstance = findInstanceIndex(instance, featureId);
    // A feature id not handled below keeps featureType -1 and helper logA, and is still passed on
    // if a button matched and the label is non-empty.
    switch (featureId) {
    case 1:
    case 3:
    case 4:
    case 5:
    case 27:
    case 123:
    case 125:
    case 126:
    case 127:
    case 128:
    case 129:
    case 131:
    case 132:
    case 133:
    case 134:
    case 135:
    case 136:
    case 137:
    case 138:
      featureType = CallAgentTerminal.VALUE_1;
      switch (featureId) {
      case 3:
        helper = CallAgentKeys.lineStateKey;
        break;

      case 4:
        helper = CallAgentKeys.callEventKey;
        break;

      case 125:
        helper = CallAgentKeys.callerKey;
        break;

      case 129:
        helper = CallAgentKeys.callDataKey;
        break;

      // Covers feature ids 1, 5, 27, 123, 126 to 128 and 131 to 138.
      default:
        helper = CallAgentKeys.callGroupKey;
        break;
      }
      break;

    case 19:
    case 130:
      featureType = CallAgentTerminal.VALUE_2;
      // Two-state feature: status 1 selects logB and any other status selects logA.
      helper = status == 1 ? CallAgentTerminal.logB : CallAgentTerminal.logA;
      break;

    case 21:
      helper = BlfState.IDLE;
      featureType = CallAgentTerminal.VALUE_3;
      // A status above 4 keeps the IDLE set just before this switch.
      switch(status) {
      case 0:
        helper = BlfState.IDLE;
        break;

      case 1:
        helper = BlfState.ACTIVE;
        break;

      case 2:
        helper = BlfState.ALERTING;
        break;

      case 3:
        helper = BlfState.UNAVAILABLE;
        break;

      case 4:
        helper = BlfState.HELD;
        break;
      } 
      break;

    case 22:
      helper = CallHistoryKeys.callStateKey;
      featureType = CallAgentTerminal.VALUE_4;
      // A status other than 0 or 1 keeps callStateKey.
      if (status == 0)
        helper = CallHistoryKeys.callStateKey;
      else if (status == 1)
        helper = CallHistoryKeys.callInfoKey;
      break;

    case 38:
      featureType = CallAgentTerminal.VALUE_5;
      // The status packs three fields: bits 0 to 3, bits 8 to 11 and bits 16 to 19. Example:
      // 0x20207 gives a privacy value of 7 (state 7), an address mode of 512 (helpIndex 2) and a
      // directory number mode of 131072 (logD).
      int privacyValue = status & 15;
      int addressMode = status & 3840;
      int directoryNumberMode = status & 983040;
      switch(directoryNumberMode) {
      case 65536:
        helper = CallAgentTerminal.logC;
        break;

      case 131072:
        helper = CallAgentTerminal.logD;
        break;

      default:
        helper = CallAgentTerminal.logE;
      }
      // Privacy values 0 to 7 pass through unchanged; 8 to 15 become 0.
      switch(privacyValue) {
      case 0:
        state = 0;
        break;

      case 1:
        state = 1;
        break;

      case 2:
        state = 2;
        break;

      case 3:
        state = 3;
        break;

      case 4:
        state = 4;
        break;

      case 5:
        state = 5;
        break;

      case 6:
        state = 6;
        break;

      case 7:
        state = 7;
        break;

      default:
        state = 0;
      }
      // Only 256, 512 and 768 map to 1, 2 and 3; modes with bit 10 or 11 set, such as 1024, fall
      // back to 0.
      switch(addressMode) {
      case 256:
        helpIndex = 1;
        break;

      case 512:
        helpIndex = 2;
        break;

      case 768:
        helpIndex = 3;
        break;

      default:
        helpIndex = 0;
      }
      break;

    case 139:
      featureType = CallAgentTerminal.VALUE_6;
      helper = status == 1 ? CallAgentTerminal.logB : CallAgentTerminal.logA;
      break;
    }
    // An empty label suppresses the notification.
    if (maxInstance != -1 && !label.equals(""))
      api.callAgentController
          .newDynamicFeatureNotify(instance, maxInstance, label, applicationId, featureType, helper, state, helpIndex, featureId);
  }//onStatus
  /**
   * Shows a feature indicator (feature ids 0xC0 to 0xC6).
   *
   * @param instanceNumber Button instance number
   * @param featureId Feature identifier
   */
  public void onFeatureIndicator(int instanceNumber, final int featureId) {
    // Ids 0xC0 to 0xC6 map to FLAG_G through FLAG_M; any other id leaves the flag null and nothing
    // is sent.
    final int index = findInstanceIndex(instanceNumber, featureId);
    UniqueKey flag = null;
    switch (featureId) {
    case 0xC0:
      flag = CallFlagSet.FLAG_G;
      break;

    case 0xC1:
      flag = CallFlagSet.FLAG_H;
      break;

    case 0xC2:
      flag = CallFlagSet.FLAG_I;
      break;

    case 0xC3:
      flag = CallFlagSet.FLAG_J;
      break;

    case 0xC4:
      flag = CallFlagSet.FLAG_K;
      break;

    case 0xC5:
      flag = CallFlagSet.FLAG_L;
      break;

    case 0xC6:
      flag = CallFlagSet.FLAG_M;
      break;
    }
    if (index != -1 && flag != null)
      api.callAgentController.newFeatureNotify(instanceNumber, index, featureId, flag);
  }
  /**
   * Updates a service URL button (type 20); the URL gets the device locale and host name appended.
   *
   * @param lineNumber Button instance number
   * @param label Label string
   * @param url Service URL
   */
  @Override
  public void onServiceUrl(int lineNumber, String label, String url) {
    final int index = findInstanceIndex(lineNumber, 20);
    // An empty URL or a missing type 20 button sends nothing.
    if (index != -1 && !url.equals("")) {
      String hostName = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.hostname"))
          .getValue();
      String locale = ((StringProperty) SystemManager.getPropertyManager()
          .getProperty("device.settings.config.localization.userlocale.name")).getValue();
      ParameterizedUrl builder = new ParameterizedUrl(url);
      // Locale and host name are added only when the parsed URL is non-empty.
      if (!builder.getUrl().equals("")) {
        builder.putParam("locale", locale, false);
        builder.putParam("name", hostName, false);
      }
      api.callAgentController.newUriStatNotify(lineNumber, index, label, builder.buildUrl());
    }
  }
  /**
   * Returns the index of the button with the given instance and type, or -1.
   */
  private int findInstanceIndex(int instance, int buttonType) {
    // Linear scan that skips null slots and returns the first match, so duplicate instance and
    // type pairs resolve to the lowest index.
    for (int i = 0; i < buttons.length; i++) {
      if (buttons[i] != null && buttons[i].first == instance && buttons[i].second == buttonType)
        return i;
    }
    return -1;
  }

  /**
   * Notifications through this callback are ignored.
   */
  @Override
  public void onNotify(String source, int transactionId, int featureId, int status, String label, String data) {}

  /**
   * Stores a chunk of the button template and registers the keys it contains.
   *
   * @param offset Offset of the chunk in the template
   * @param total Total number of buttons
   * @param templateButtons Buttons of this chunk
   */
  @Override
  public void onButtonTemplate(int offset, int total, Pair[] templateButtons) {
    // Uses the same bounds check as onAppList, applied to the button table.
    if (offset < 0 || templateButtons.length > Math.max(buttons.length, total) - offset) {
      if (SccpLog.isLoggable(LogLevel.WARN))
        SccpLog.logger.warn(getClass().getName(), "?",
            "Button template chunk out of range, offset=" + offset + " count=" + templateButtons.length + " total=" + total);
      return;
    }
    if (buttons.length < total) {
      final Pair[] tmp = new Pair[total];
      if (buttons.length > 0)
        System.arraycopy(buttons, 0, tmp, 0, buttons.length);
      buttons = tmp;
    }
    System.arraycopy(templateButtons, 0, buttons, offset, templateButtons.length);
    final BooleanProperty emccMode = (BooleanProperty) api.propertyManager.getProperty("device.settings.config.emccmode");
    // Mirrors the template into SRST only with no call connections and emcc mode off. Offset 0
    // resets it, and the chunk that reaches or passes total commits it. Example: total 12 sent as
    // 8 then 4 resets at offset 0 and commits at 8 + 4 = 12.
    if (api.callConnections != null && api.callConnections.getCount() == 0 && !emccMode.getValue()) {
      if (offset == 0)
        api.srstProperty.reset();
      api.srstProperty.addEntry(offset, templateButtons.length, total, templateButtons);
      if (offset + templateButtons.length >= total)
        api.srstProperty.commit();
    }
    // The connected time is refreshed on every chunk, not only the last.
    api.setConnectedTime(System.currentTimeMillis());
    // Keys are registered only for the buttons in this chunk; earlier chunks were handled by their
    // own calls.
    for (int i = 0; i < templateButtons.length; i++) {
      boolean notAllowed = false;
      // Types 0 and 255 get no key. Types 1, 3, 4 and 192 to 198 depend on ModelConfig and are
      // logged as errors when blocked. Type 21 registers a feature key with 1 instead of 0. Type 9
      // also registers the line, whereas type 23 only adds a line key.
      switch (templateButtons[i].second) {
      case 0:
      case 255:
        break;

      case 1:
        if (!ModelConfig.blocksRedial()) {
          api.keyManager.addFeatureKey(templateButtons[i].first, 0);
          break;
        }
        notAllowed = true;
        break;

      case 2:
        api.keyManager.addSpeedDialKey(templateButtons[i].first);
        break;

      case 3:
        if (!ModelConfig.blocksHold()) {
          api.keyManager.addFeatureKey(templateButtons[i].first, 0);
          break;
        }
        notAllowed = true;
        break;

      case 4:
        if (!ModelConfig.blocksTransfer()) {
          api.keyManager.addFeatureKey(templateButtons[i].first, 0);
          break;
        }
        notAllowed = true;
        break;

      case 5:
      case 27:
      case 123:
      case 125:
      case 126:
      case 127:
      case 128:
      case 129:
      case 131:
      case 132:
      case 133:
      case 134:
      case 135:
      case 136:
      case 137:
      case 138:
      case 139:
        api.keyManager.addFeatureKey(templateButtons[i].first, 0);
        break;

      case 9:
        api.keyManager.addLineKey(templateButtons[i].first);
        api.keyManager.registerLine(templateButtons[i].first);
        break;

      case 19:
      case 22:
      case 38:
      case 130:
        api.keyManager.addFeatureKey(templateButtons[i].first, 0);
        break;

      case 20:
        api.keyManager.addServiceUrlKey(templateButtons[i].first);
        break;

      case 21:
        api.keyManager.addFeatureKey(templateButtons[i].first, 1);
        break;

      case 23:
        api.keyManager.addLineKey(templateButtons[i].first);
        break;

      case 192:
      case 193:
      case 194:
      case 195:
      case 196:
      case 197:
        if (!ModelConfig.blocksFeatureIndicators()) {
          // Sends the indicator right away; the lookup inside finds this button because the chunk
          // was already copied into buttons.
          onFeatureIndicator(templateButtons[i].first, templateButtons[i].second);
          break;
        }
        notAllowed = true;
        break;

      case 198:
        if (!ModelConfig.blocksIndicatorC6()) {
          onFeatureIndicator(templateButtons[i].first, templateButtons[i].second);
          break;
        }
        notAllowed = true;
        break;

      default:
        // An unknown type is only logged and gets no key.
        if (SccpLog.isLoggable(LogLevel.WARN))
          SccpLog.logger.warn(getClass().getName(), "?",
              "Unknown?? button in template. Button=" + templateButtons[i].second + " inst=" + templateButtons[i].first);
        break;
      }
      if (notAllowed && SccpLog.isLoggable(LogLevel.ERROR))
        SccpLog.logger.error(getClass().getName(), "?",
            "Button not allowed on this phone model, button=" + templateButtons[i].second + " inst=" + templateButtons[i].first);
    }
    // Set after any chunk has been processed, not only after the last one.
    if (!api.fullyRegisteredProperty.getValue())
      api.fullyRegisteredProperty.setValue(true);
    // Keys are applied after every chunk, so a partial template is applied before the rest
    // arrives.
    api.keyManager.applyKeys();
  }
  /**
   * Passes the forward numbers of a line to the call agent; inactive forwards get an empty number.
   */
  @Override
  public void onForwardStatus(boolean active, int lineNumber, boolean forwardAll, String forwardAllNumber,
                              boolean forwardBusy, String forwardBusyNumber, boolean forwardNoAnswer,
                              String forwardNoAnswerNumber) {
    // All three forward types are always sent, in the order ALL, BUSY, NO_ANS.
    api.callAgentController.newForwardNotify(lineNumber, CallFilter.ALL, forwardAll ? forwardAllNumber : "");
    api.callAgentController.newForwardNotify(lineNumber, CallFilter.BUSY, forwardBusy ? forwardBusyNumber : "");
    api.callAgentController.newForwardNotify(lineNumber, CallFilter.NO_ANS, forwardNoAnswer ? forwardNoAnswerNumber : "");
  }
  /**
   * Sets the system time from the epoch value; a zero epoch is only logged.
   */
  @Override
  public void onDateTime(int year, int month, int day, int hour, int minute, int second, int milli,
                         long systemTimeEpoch) {
    if (SccpLog.isLoggable(LogLevel.DEBUG))
      SccpLog.logger.debug(getClass().getName(), "?",
          " Year: " + year + " Month: " + month + " Day: " + day + " Hour: " + hour + " Minute: " + minute + " Second: "
              + second + " Milli: " + milli + " systemTimeEpoch: " + systemTimeEpoch);
    // Only the epoch sets the clock; the year through milli fields are used for logging only.
    if (systemTimeEpoch != 0L)
      api.systemClock.setEpoch(systemTimeEpoch);
    else if (SccpLog.isLoggable(LogLevel.INFO))
      SccpLog.logger.info(getClass().getName(), "?",
          "SystemEpoch is ZERO! Year: " + year + " Month: " + month + " Day: " + day + " Hour: " + hour + " Minute: "
              + minute + " Second: " + second + " Milli: " + milli);
  }
}
