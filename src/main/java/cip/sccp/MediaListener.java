/*
 * Declares the receiver side of decoded notices. Each method takes the fields of one notice as
 * plain values or arrays and returns nothing, so nothing flows back to the caller through this
 * interface.
 */
package cip.sccp;

import app.AppEvent;

public interface  MediaListener {

    void    onAppList (
        int         		callId,
        int         		count,
        AppEvent[]  	    data
    );

    /**
     * Each TrimmedPair holds a byte array and a short array cut to the same length, and that
     * length can differ from pair to pair within one call.
     */
    void    onTrimmedList (
        int         		op,
        int         		array_size,
        TrimmedPair[]		pairs
    );

    void    onLineStatus (
        int         		isEncrypted,
        String      		prgmPath,
        String      		locale,
        String      		softKeyTemplate,
        boolean				isMulti,
        boolean				dndStatus,
        boolean				useXml,
        boolean				activeConnection,
        int         		servicesMask
    );

    void    onSpeedDialStatus (
        int         		isMlppEnabled,
        String      		macAddress,
        String      		dn
    );

    void    onStatus (
        int         		channelId,
        int         		deachId,
        int         		status,
        String      		displayOutput,
        int         		httpStatus
    );

    void    onServiceUrl (
        int         		errCode,
        String              deviceName,
        String              lastMessage
    );

    void    onNotify (
        String              macAddress,
        int         		nofKeys,
        int         		mlppState,
        int         		flag,
        String              name,
        String              displayText
    );

    /**
     * data is typed Pair[] here, while onTrimmedList takes TrimmedPair[]; the two are separate
     * types.
     */
    void    onButtonTemplate (
        int         		op,
        int         		count,
        Pair[]  	        data
    );

    void    onForwardStatus (
        boolean				isLink,
        int         		speed,
        boolean				negFailed,
        String      		primaryAddress,
        boolean				secValid,
        String      		sec1,
        boolean				ternValid,
        String      		term
    );



    /**
     * Receives the time both as separate fields and as unixtime, so a receiver can use either
     * form.
     */
    void    onDateTime (
        int         		hour,
        int         		minute,
        int         		second,
        int         		day,
        int         		month,
        int         		year,
        int         		tz,
        long        		unixtime
    );



    void    onText (
        int         		dataSize,
        int         		channel,
        int         		index,
        String              message
    );

    void    onCodes (
        int         		deviceType,
        int         		maxCode,
        int         		reloadNow,
        int         		maxConn
    );

}
