/*
 * Declares what a call handler must supply: one configure call taking the call's direction, four
 * numbers, the caller, a log reference and a security level, plus setters for display content and
 * state, text output, a reset and a call-state query. All members are abstract and
 * package-private, so only classes in this package can implement them.
 */
package cip.callagent;

import app.ListenedFeature;

abstract class CallAgentHandler
{
	abstract void configure(
		CallDirection direction,
		CallAgentNumber auxNumber1,
		CallAgentNumber auxNumber2,
		CallAgentNumber displayNumber,
		CallAgentNumber dialNumber,
		CallAgentNumber caller,
		CallId logRef,
		SecurityLevel level );

	abstract void setLevel( int level );

	abstract void setSettings( SecurityLevel level );

	abstract void setNameValue( String key, String value );

	abstract void addNameValue( String key, String value );

	abstract void setText( String text );

	abstract void setFeatures( ListenedFeature features[] );

	abstract void reset();

	abstract void writeChar( char c );

	abstract void writeText( String text );

	abstract void setEnabled( boolean enabled );

	abstract CallState getCallState();

	abstract void setIndex( int index );
}
