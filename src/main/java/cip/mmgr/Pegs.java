package cip.mmgr;

/**
 * This static class contains constants that represent the indexed
 * positions in the peg array.
 */
public final class Pegs
{
  /** The number of audio packets received.           */
  public static final int RX_COUNT                  =  1;
  /**  The number of audio packets transmitted.       */
  public static final int TX_COUNT                  =  2;
  /** The average presence of jitter in the channel. */
  public static final int AVG_JITTER                =  3;
  /** The maximum presence of jitter on this channel. */
  public static final int MAX_JITTER                =  4;
  /** The number of discarded audio packets.          */
  public static final int RX_DISCARDED              =  5;
  /** The number of lost audio packets.               */
  public static final int RX_LOST                   =  6;
  /** The number of buffer flushes in the jitter buf  */
  public static final int FLUSHED                   =  7;
  /** The number of late packets (in DSP)             */
  public static final int DSP_LATE                  =  8;
  /** The number of rcvr not full frames              */
  public static final int NF                        =  9;
  public static final int A                         = 10;
  /** Invalid payload types at the RTP layer          */
  public static final int INV_PAYLOAD               = 11;
  /** Invalid number of frame list type               */
  public static final int InvalidNoFrameType        = 12;
  /** Depth target 1                                  */
  public static final int DEPTH1                    = 13;
  /** Depth target 2                                  */
  public static final int DEPTH2                    = 14;
  /** Delay (DSP) in the RX framer                    */
  public static final int DELAY                     = 15;
  /** Moving time average for depth level 1           */
  public static final int AVG1                      = 16;
  /** Moving time average for depth level 2           */
  public static final int AVG2                      = 17;
  /** Standard deviation 1                            */
  public static final int STD1                      = 18;
  /** Standard deviation 2                            */
  public static final int STD2                      = 19;
  /** Current number of frames                        */
  public static final int CUR                       = 20;
  /** Cmp(n)                                          */
  public static final int CMP                       = 21;
  /** The difference between DEPTH1 and AVG1          */
  public static final int OFF1                      = 22;
  /** The difference between DEPTH2 and AVG2          */
  public static final int OFF2                      = 23;
  /** The number of late packets (in PWM)             */
  public static final int PWM_LATE                  = 24;

  /** The transmit milliseconds per packet.           */
  public static final int TX_MS                     = 25;
  /** The receive milliseconds per packet.            */
  public static final int RX_MS                     = 26;
  /** The RTP payload type of codec used for audio tx.*/
  public static final int TX_CODEC                  = 27;
  /** The RTP payload type of codec used for audio rx.*/
  public static final int RX_CODEC                  = 28;

  /** The first of four words of the remote address.  */
  public static final int REMOTE_IP                 = 30;
  /** The remote UDP port.                            */
  public static final int REMOTE_PORT               = 34;
  /** The first of four words of the local address.   */
  public static final int LOCAL_IP                  = 35;
  /** The local UDP port.                             */
  public static final int LOCAL_PORT                = 39;
  /**  The number of audio octets transmitted.        */
  public static final int TX_OCTETS                 = 40;
  /**  The number of audio octets received.           */
  public static final int RX_OCTETS                 = 41;
  /** The MM start time in seconds.                   */
  public static final int START_TIME                = 42;
  /** The MM start time in MS when STARTTIME was calculated */
  public static final int START_TIME_MS             = 43;
  /** The first tx packet start time in seconds.      */
  public static final int TX_START_TIME             = 44;
  /** The first tx packet start time in ms when calculated */
  public static final int TX_START_TIME_MS          = 45;
  /** The first rx packet start time in seconds.      */
  public static final int RX_START_TIME             = 46;
  /** The first rx packet start time in ms when calculated */
  public static final int RX_START_TIME_MS          = 47;
  /** The MM report time in seconds.                  */
  public static final int REPORT_TIME               = 48;
  /** The MM report time in MS when report was sent   */
  public static final int REPORT_TIME_MS            = 49;
  /** The current state of the channel.      */
  public static final int CHANNEL_STATE           = 50;
  /** The number of transmit joins performed on this channel.  */
  public static final int TX_JOINS                  = 51;
  /** The number of receive joins performed on this channel.  */
  public static final int RX_JOINS                  = 52;
  /** The number of Bye RTP packet seen on this channel.      */
  public static final int BYES                      = 53;

  /** Concealed seconds  */
  public static final int CONCEAL_SECS             = 54;
  /** Severly Concealed seconds  */
  public static final int SCONCEAL_SECS            = 55;
  /** MOS LQK value */
  public static final int MOS_LQK                  = 56;
  /** AVG MOS LQK value */
  public static final int AVG_MOS_LQK              = 57;
  /** MIN MOS LQK value */
  public static final int MIN_MOS_LQK              = 58;
  /** MAX MOS LQK value */
  public static final int MAX_MOS_LQK              = 59;
  
  /**
   * Conceal ratios are Q16 fixed-point; NativeStreamingStatProperty divides them by 65536, so
   * 32768 means 0.5.
   */
  public static final int CMLT_CONCEAL_RATIO       = 60;
  public static final int INTR_CONCEAL_RATIO       = 61;
  public static final int MAX_CONCEAL_RATIO        = 62;

  /**
   * Report counts are shown unsigned. The highest index read, 79, must stay below MAX_PEG_ID
   * because that bounds the expected buffer length.
   */
  public static final int TX_REPORT_COUNT_TX       = 72; 
  /**
   * Report times are in seconds and are multiplied by 1000 before formatting. Zero is shown as
   * "00:00:00".
   */
  public static final int TX_REPORT_TIME_TX        = 73; 
  public static final int TX_REPORT_COUNT_RX       = 74; 
  public static final int TX_REPORT_TIME_RX        = 75; 
  public static final int RX_REPORT_COUNT_TX       = 76;
  public static final int RX_REPORT_TIME_TX        = 77;
  public static final int RX_REPORT_COUNT_RX       = 78;
  public static final int RX_REPORT_TIME_RX        = 79;

  /** One past the largest peg index. */
  public static final int MAX_PEG_ID                = 80;

  // RTP Payload types
  public static final int CODEC_G711_MULAW_PAYLOAD_TYPE        =  0;
  /**
   * These are matched against the TX_CODEC and RX_CODEC pegs.
   */
  public static final int CODEC_GSM_FR_PAYLOAD_TYPE            =  3;
  public static final int CODEC_G723_PAYLOAD_TYPE              =  4;
  public static final int CODEC_G711_ALAW_PAYLOAD_TYPE         =  8;
  public static final int CODEC_LINEAR_8KHZ_PAYLOAD_TYPE      = 12;
  public static final int CODEC_TYPE13_SID_PAYLOAD_TYPE        = 13;
  public static final int CODEC_G729_PAYLOAD_TYPE              = 18;
  public static final int CODEC_GSM_EFR_PAYLOAD_TYPE           = 20;
  /**
   * The largest payload type; CODEC_RTP_PAYLOAD_TYPES_SIZE must stay one above it.
   */
  public static final int CODEC_LINEAR_16KHZ_PAYLOAD_TYPE      = 25;

  // One more than the largest payload type above.
  public static final int CODEC_RTP_PAYLOAD_TYPES_SIZE        = 26;

  /** Private constructor. */
  private Pegs()
  {
  }
}
