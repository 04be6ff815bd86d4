/*
 * Static factory with a private constructor, so it is never instantiated. It hands out new
 * TftpConfigHandler and VendorConfig objects behind the PhoneConfigManager and ConfigListener
 * types, and copies the getters of parameter objects into new XML config objects. No state is kept
 * between calls.
 */
package cip.cfg;

import cip.sys.MessageQueueManager;
import elrovio.xml.XmlConfigObject;
import elrovio.xml.XmlDefaultConfigObject;

/**
 * Creates config managers and builds configuration objects from parameter objects.
 */
class ConfigObjectFactory {
  private ConfigObjectFactory() {
  }

  static PhoneConfigManager createSysObject(MessageQueueManager mqm) {
    return new TftpConfigHandler(mqm);
  }

  static ConfigListener createConfigListener() {
    return new VendorConfig();
  }

  static XmlDefaultConfigObject buildDefaultConfigObject(XmlDefaultConfigParmObject parms) {
    return new XmlDefaultConfigObject(parms.getLoad7970(), parms.getLoadCommunicator(),
        parms.getLoadMakha61(), parms.getLoadStCroix(), parms.getLoadMakaha41(),
        parms.getLoadTurboCharge(), parms.getLoadGoped(), parms.getLoadMakha61GE(),
        parms.getLoadMakha41GE(), parms.getLoadTurboProp(), parms.getLoadCaffreys62G(), parms
            .getLoadCaffreys42G(), parms.getLoadBeamish65(), parms.getLoadBeamish45(), parms
            .getLoadMurphys75G());
  }

  static XmlConfigObject buildConfigObject(XmlConfigParmObject parms) {
    XmlCommonProfileObject cfg = parms.getCommonProfileObject();
    // When the parameters carry no common profile object, 2 is passed in place of
    // getCallLogBlfEn(), so a missing profile never causes a null dereference here.
    return new XmlConfigObject(parms.getDeviceSecurityMode(), parms.getDscpForCm2Dvce(), parms
        .getDscpForSccpPhoneConfig(), parms.getDscpForSccpPhoneSvc(),
        cfg != null ? cfg.getCallLogBlfEn() : 2);
  }
}
