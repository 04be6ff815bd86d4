/*
 * Tracks session and call start times in milliseconds, where 0 means not started. reset begins a
 * new session and clears the call start, and markCallStart records only the first call start after
 * a reset. getSeconds gives whole seconds of session time, capped at 524287.
 */
package cip.callagent;

public final class ElapsedTimer
{
	private long sessionStart = 0L;

	private long callStart = 0L;

	private long stopTime = 0L;

	public long getCallDuration()
	{
		if ( this.callStart == 0L ) return 0L;
		return System.currentTimeMillis() - this.callStart;
	}

	public long getSessionDuration()
	{
		if ( this.sessionStart == 0L ) return 0L;
		return System.currentTimeMillis() - this.sessionStart;
	}

	void reset()
	{
		this.sessionStart = System.currentTimeMillis();
		this.stopTime = 0L;
		this.callStart = 0L;
	}

	void markCallStart()
	{
		if ( this.callStart == 0L ) this.callStart = System.currentTimeMillis();
	}

	void markStop()
	{
		this.stopTime = System.currentTimeMillis();
	}

	long getSessionStart()
	{
		return this.sessionStart;
	}

	int getSeconds()
	{
		int sec = (int) ( getSessionDuration() / 1000 );
		// For example, a session of 90 s returns 90, and one of 700000 s returns 524287.
		if ( sec > 524287 ) sec = 524287;
		return sec;
	}
}
