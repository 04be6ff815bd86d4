/*
 * Holds one fixed, public table that pairs each name string with the XML object class bound to it,
 * as XmlBinding entries. The menu, image, text, status, input, directory and execute names bind to
 * classes in this package. The background and ring-tone names bind to cip.setg classes, and the
 * device-caps and media start/stop names bind to elrovio.xml classes.
 */
package cip.xsi;

import cip.setg.XmlCancelBgPreview;
import cip.setg.XmlSetBackground;
import cip.setg.XmlSetBackgroundPreview;
import cip.setg.XmlSetRingTone;
import cip.setg.XmlSetRingTonePreview;
import elrovio.xml.XmlBinding;
import elrovio.xml.XmlGetDeviceCapsObject;
import elrovio.xml.XmlStartMediaObject;
import elrovio.xml.XmlStopMediaObject;

public class ServiceRegistry {
  /**
   * The array is built once when the class initializes. Each name appears once in it.
   */
  public static final XmlBinding [] entries = {
    new XmlBinding("ElroVioPhoneMenu", XmlMenuObject.class),
    new XmlBinding("ElroVioPhoneIconMenu", XmlIconMenuObject.class),
    new XmlBinding("ElroVioPhoneIconFileMenu", XmlIconFileMenuObject.class),
    new XmlBinding("ElroVioPhoneGraphicMenu", XmlGraphicMenuObject.class),
    new XmlBinding("ElroVioPhoneGraphicFileMenu", XmlGraphicFileMenuObject.class),
    new XmlBinding("ElroVioPhoneImage", XmlImageObject.class),
    new XmlBinding("ElroVioPhoneImageFile", XmlImageFileObject.class),
    new XmlBinding("ElroVioPhoneText", XmlTextObject.class),
    new XmlBinding("ElroVioPhoneStatus", XmlStatusObject.class),
    new XmlBinding("ElroVioPhoneStatusFile", XmlStatusFileObject.class),
    new XmlBinding("ElroVioPhoneInput", XmlInputObject.class),
    new XmlBinding("ElroVioPhoneDirectory", XmlDirectoryObject.class),
    new XmlBinding("ElroVioPhoneExecute", XmlExecuteObject.class),
    new XmlBinding("setBackgroundPreview", XmlSetBackgroundPreview.class),
    new XmlBinding("setBackground", XmlSetBackground.class),
    new XmlBinding("cancelBackgroundPreview", XmlCancelBgPreview.class),
    new XmlBinding("setRingTonePreview", XmlSetRingTonePreview.class),
    new XmlBinding("setRingTone", XmlSetRingTone.class),
    new XmlBinding("getDeviceCaps", XmlGetDeviceCapsObject.class),
    new XmlBinding("startMedia", XmlStartMediaObject.class),
    new XmlBinding("stopMedia", XmlStopMediaObject.class),

  };

  /**
   * The class only carries the static table, so the private constructor keeps it from being
   * instantiated.
   */
  private ServiceRegistry() {}
}
