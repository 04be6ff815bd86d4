package cip.mmgr;

import cip.sys.ServiceSource;

/**
 * Marker type for the media manager service source; it adds no members.
 */
public interface IMediaManager$Source
	extends ServiceSource {}
