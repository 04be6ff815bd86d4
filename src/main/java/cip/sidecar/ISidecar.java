package cip.sidecar;

import cip.sys.ConfigSubsystem;

/**
 * The expansion module service as the call agent drives it: started when the phone is in
 * service, stopped when it goes out of service.
 */
public interface ISidecar extends ConfigSubsystem
{
	void start();

	void stop();
}
