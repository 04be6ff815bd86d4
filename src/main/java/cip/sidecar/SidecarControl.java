package cip.sidecar;

/**
 * The expansion module service as a module: reset clears every key it shows.
 */
public interface SidecarControl
{
	void reset();
}
