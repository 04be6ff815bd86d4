/*
 * Reads a VPN group block from the XML configuration tree. It holds two numbers for mtu and
 * failConnectTime, four integer flags, and two nested child objects for addresses and credentials.
 * getXmlNodeMap registers these keys after the parent Element's map. The integer getters return a
 * fixed fallback whenever the lookup throws IllegalArgumentException.
 */
package cip.cfg;

import elrovio.xml.Element;
import elrovio.xml.IntegerParameter;
import elrovio.xml.NodePath;
import elrovio.xml.XmlElementFactory;
import elrovio.xml.XmlNodeMapEntry;

public final class XmlVpnGroupObject extends Element {
  private final static String MTU = "mtu";
  private final static String FAIL_CONNECT_TIME = "failConnectTime";
  private final static String ADDRESSES = "addresses";
  private final static String CREDENTIALS = "credentials";
  private final static String AUTH_METHOD = "authMethod";
  private final static String PSWD_PERSISTENT = "pswdPersistent";
  private final static String AUTO_NET_DETECT = "autoNetDetect";
  private final static String ENABLE_HOST_ID_CHECK = "enableHostIDCheck";

  /**
   * mtu is the only entry whose first number is not 0 (it is 256). Its last argument, 1290, is
   * also getMtu's fallback, just as 30 is for failConnectTime.
   */
  @Override
  protected final XmlNodeMapEntry[] getXmlNodeMap() {
    return XmlNodeMapEntry.concat(super.getXmlNodeMap(), new XmlNodeMapEntry[] {
        new IntegerParameter(MTU, false, 256, 1406, 1290),
        new IntegerParameter(FAIL_CONNECT_TIME, false, 0, 600, 30),
        new XmlElementFactory(ADDRESSES, XmlConcentratorAddressesObject.class, 0, 1),
        new XmlElementFactory(CREDENTIALS, XmlConcentratorCredentialsObject.class, 0, 1),
        new IntegerParameter(AUTH_METHOD, false, 0, 2, 0),
        new IntegerParameter(PSWD_PERSISTENT, false, 0, 1, 0),
        new IntegerParameter(AUTO_NET_DETECT, false, 0, 1, 0),
        new IntegerParameter(ENABLE_HOST_ID_CHECK, false, 0, 1, 1) });
  }

  public final int getMtu() {
    try {
      return getIntegerElement(MTU);
    } catch (IllegalArgumentException e) {
      return 1290;
    }
  }

  public final int getFailConnectTime() {
    try {
      return getIntegerElement(FAIL_CONNECT_TIME);
    } catch (IllegalArgumentException e) {
      return 30;
    }
  }

  /**
   * Casts the element stored under addresses to the class registered for that key in
   * getXmlNodeMap. Unlike the integer getters there is no catch here, so any exception from
   * getElement reaches the caller.
   */
  public final XmlConcentratorAddressesObject getAddresses() {
    return (XmlConcentratorAddressesObject)getElement(ADDRESSES);
  }

  public final XmlConcentratorCredentialsObject getCredentials() {
    return (XmlConcentratorCredentialsObject)getElement(CREDENTIALS);
  }

  public final int getAuthMethod() {
    try {
      return getIntegerElement(AUTH_METHOD);
    } catch (IllegalArgumentException e) {
      return 0;
    }
  }

  public final int getPswdPersistent() {
    try {
      return getIntegerElement(PSWD_PERSISTENT);
    } catch (IllegalArgumentException e) {
      return 0;
    }
  }

  public final int getAutoNetDetect() {
    try {
      return getIntegerElement(AUTO_NET_DETECT);
    } catch (IllegalArgumentException e) {
      return 0;
    }
  }

  public final int getEnableHostIDCheck() {
    try {
      return getIntegerElement(ENABLE_HOST_ID_CHECK);
    } catch (IllegalArgumentException e) {
      return 1;
    }
  }

  public XmlVpnGroupObject(NodePath path) {
    super(path);
  }
}
