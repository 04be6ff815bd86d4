/*
 * Forwards open-channel acknowledgements to the SCCP connection, adding the owner's id.
 */
package cip.sccp;

import cip.callagent.NamedId;
import cip.io.IpAddress;
import cip.mmgr.OpenChannelAckIF;

public class OpenChannelAckAdapter implements OpenChannelAckIF
{

	private final NamedId owner;
	private final SccpConnection handler;

	OpenChannelAckAdapter(NamedId connid, SccpConnection sccpconnection)
	{
		owner = connid;
		handler = sccpconnection;
	}

	@Override
	public void openChannelAck(int i, IpAddress ipaddress, short port, int j)
	{
		// Argument order differs from the callback: port moves before j, and the address goes
		// last.
		handler.sendOpenReceive(i, port, j, owner.getId(), ipaddress);
	}
}
