/*
 * Answers a capability request by building the media capability list and sending it over the
 * primary connection. A PropertyException while building the list is logged at warn level and
 * nothing is sent. If there is no primary connection, an SccpException is raised instead.
 */
package cip.sccp;

import cip.mmgr.MediaCapabilityList;
import cip.props.PropertyException;

/** A message from the SCCP Interface requesting Media Capabilities.
 */
final class CapabilitiesMessage extends CapabilityMapper {

    @Override
    void readPayload(SccpInputStream input) {}

    @Override
    void dispatch() {

        SccpConnection connection = CcApi.getInstance().getPrimaryConnection();

        try {
            MediaCapabilityList list = CapabilityMapper.buildCapabilityList();

            if (connection != null) {
                connection.sendCapabilities(list);
            } else {
                throw new SccpException("PrimaryConnection is NULL", 155);
            }
        }
        catch (PropertyException e) {
            MessageRegistry.logError(getClass().getName(), e.getMessage());
        }
    }
}
