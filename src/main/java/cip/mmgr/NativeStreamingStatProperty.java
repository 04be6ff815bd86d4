/*
 * Reads one media stream's statistics from the media manager's peg array into a fixed list of
 * strings and writes that list as XML. The constructor calls refresh, which fetches the pegs for
 * streamId and formats each one into the slot named by an index constant: unsigned counts,
 * fixed-point quality values, timestamps in seconds, addresses and codec names. updateLegacyStats
 * then fills slots 36 to 49. toXml pairs each slot with the tag at the same position in TAG_TABLE,
 * so the index constants and the table must stay in step. The media manager interface is looked up
 * once and cached, and reportCounter carries over from one refresh to the next.
 */
package cip.mmgr;

import cip.core.DateTimeFormat;
import cip.io.IpAddress;
import cip.io.LogFileWriter;
import cip.l10n.LocalizedStrings;
import cip.logger.LogLevel;
import cip.props.StringListProperty;
import cip.sys.QueueEmptyException;
import cip.sys.SystemManager;
import elrovio.xml.XmlSerializable;
import elrovio.xml.XmlStringArrayElement;
import elrovio.xml.XmlVersionString;

/**
 * Holds one string per statistic: slot i is written by setValue(i, ...) and read back by
 * getValue(i) in toXml. The list is created from an array of TAG_TABLE.length nulls, and refresh
 * fills it.
 */
public class NativeStreamingStatProperty
  extends StringListProperty
  implements XmlSerializable
{

  /**
   * Stream id passed to getPegs on every refresh; only the constructor sets it.
   */
  private int streamId = 0;
  /**
   * Counts successful refreshes. updateLegacyStats increments it once per call, so it is 1 after
   * the constructor's first successful refresh. A failed getPegs leaves it unchanged.
   */
  private int reportCounter = 0;

  /**
   * Scale of a Q12 fixed-point peg (2^12), used for the MOS LQK values: a raw 10240 reads as 2.5.
   */
  private static long Q12_FACTOR = 4096;
  /**
   * Scale of a Q16 fixed-point peg (2^16), used for the concealment ratios: a raw 32768 reads as
   * 0.5.
   */
  private static long Q16_FACTOR = 65536;

  // Fixed-point value types accepted by formatFloat
  public static final int VQ_TYPE_MOS_LQK      = 0;
  /**
   * Values for formatFloat's second argument: 0 selects Q12 scaling and 1 selects Q16.
   */
  public static final int VQ_TYPE_CONCEAL_RATIO= 1;

  // Format for a time value of "0"
  private static final String ZERO_TIME_FORMAT = "00:00:00";

  /**
   * XML version string.
   */
  private static XmlVersionString version = new XmlVersionString();

  //-------------------------------------------------------------------
  // Indexes into the list of statistic values.

  public static int REMOTE_ADDR = 0;

  /**
   * Each index is one more than the one before, so REMOTE_ADDR through RCVR_REPORT_TIME_RECEIVED
   * run from 0 to 35. Each index must equal the position of its tag in TAG_TABLE, because toXml
   * pairs slots and tags by position.
   */
  public static int LOCAL_ADDR = REMOTE_ADDR + 1;

  public static int START_TIME = LOCAL_ADDR + 1;

  public static int STREAM_STATUS = START_TIME + 1;

  public static int NAME = STREAM_STATUS + 1;

  public static int SENDER_PKTS = NAME + 1;

  public static int SENDER_OCTETS = SENDER_PKTS + 1;

  public static int SENDER_CODEC = SENDER_OCTETS + 1;

  public static int SENDER_REPORTS_SENT = SENDER_CODEC + 1;

  public static int SENDER_REPORT_TIME_SENT = SENDER_REPORTS_SENT + 1;

  public static int RCVR_LOST_PKTS = SENDER_REPORT_TIME_SENT + 1;

  public static int AVG_JITTER = RCVR_LOST_PKTS + 1;

  public static int RCVR_CODEC = AVG_JITTER + 1;

  public static int RCVR_REPORTS_SENT = RCVR_CODEC + 1;

  public static int RCVR_REPORT_TIME_SENT = RCVR_REPORTS_SENT + 1;

  public static int RCVR_PKTS = RCVR_REPORT_TIME_SENT + 1;

  public static int RCVR_OCTETS = RCVR_PKTS + 1;

  public static int MOSLQK = RCVR_OCTETS + 1;

  public static int AVG_MOSLQK = MOSLQK + 1;

  public static int MIN_MOSLQK = AVG_MOSLQK + 1;

  public static int MAX_MOSLQK = MIN_MOSLQK + 1;

  public static int MOSLQK_VERSION = MAX_MOSLQK + 1;

  public static int CMLT_CONCEAL_RATIO = MOSLQK_VERSION + 1;

  public static int INTR_CONCEAL_RATIO = CMLT_CONCEAL_RATIO + 1;

  public static int MAX_CONCEAL_RATIO = INTR_CONCEAL_RATIO + 1;

  public static int CONCEALED_SECONDS = MAX_CONCEAL_RATIO + 1;

  public static int SEV_CONCEALED_SECONDS = CONCEALED_SECONDS + 1;

  public static int LATENCY = SEV_CONCEALED_SECONDS + 1;

  public static int MAX_JITTER = LATENCY + 1;

  public static int SENDER_SIZE = MAX_JITTER + 1;

  public static int SENDER_REPORTS_RECEIVED = SENDER_SIZE + 1;

  public static int SENDER_REPORT_TIME_RECEIVED = SENDER_REPORTS_RECEIVED + 1;

  public static int RCVR_SIZE = SENDER_REPORT_TIME_RECEIVED + 1;

  public static int RCVR_DISCARDED = RCVR_SIZE + 1;

  public static int RCVR_REPORTS_RECEIVED = RCVR_DISCARDED + 1;

  public static int RCVR_REPORT_TIME_RECEIVED = RCVR_REPORTS_RECEIVED + 1;



  ///////////////////////////////////////////////////////////////////////
  // Legacy statistics, filled by updateLegacyStats.
  ///////////////////////////////////////////////////////////////////////

  private static int MAX_NORMAL_STATS = RCVR_REPORT_TIME_RECEIVED;
  /**
   * Legacy slots follow the last normal one, so DOMAIN is 36 and RCVR_START_TIME is 49.
   */
  private static int DOMAIN = MAX_NORMAL_STATS + 1;
  private static int SENDER_JOINS = MAX_NORMAL_STATS + 2;
  private static int RCVR_JOINS = MAX_NORMAL_STATS + 3;
  private static int BYES = MAX_NORMAL_STATS + 4;
  private static int ROW_STATUS = MAX_NORMAL_STATS + 5;
  private static int SENDER_TOOL = MAX_NORMAL_STATS + 6;
  private static int SENDER_REPORTS = MAX_NORMAL_STATS + 7;
  private static int SENDER_REPORT_TIME = MAX_NORMAL_STATS + 8;
  private static int SENDER_START_TIME = MAX_NORMAL_STATS + 9;
  private static int RCVR_JITTER = MAX_NORMAL_STATS + 10;
  private static int RCVR_TOOLS = MAX_NORMAL_STATS + 11;
  private static int RCVR_REPORTS = MAX_NORMAL_STATS + 12;
  private static int RCVR_REPORT_TIME = MAX_NORMAL_STATS + 13;
  private static int RCVR_START_TIME = MAX_NORMAL_STATS + 14;
  /**
   * Works out to 50, the same as TAG_TABLE.length.
   */
  private static int MAX_STATISTIC = RCVR_START_TIME + 1; 

  // Addition to the above constants requires adding the tag to
  // the following static string table:

  static final String TAG_TABLE[] =
  {
    //-------------------------------------------------------------------
    "RemoteAddr",           // 0
    "LocalAddr",            // 1
    "StartTime",            // 2
    "StreamStatus",         // 3
    "Name",                 // 4
    //-------------------------------------------------------------------
    "SenderPackets",        // 5
    "SenderOctets",         // 6
    "SenderCodec",          // 7
    "SenderReportsSent",    // 8
    "SenderReportTimeSent", // 9
    //-------------------------------------------------------------------
    "RcvrLostPackets",      // 10
    "AvgJitter",            // 11
    "RcvrCodec",            // 12
    "RcvrReportsSent",      // 13
    "RcvrReportTimeSent",   // 14
    //-------------------------------------------------------------------
    "RcvrPackets",          // 15
    "RcvrOctets",           // 16
    "MOSLQK",               // 17
    "AvgMOSLQK",            // 18
    "MinMOSLQK",            // 19
    "MaxMOSLQK",            // 20
    "MOSLQKVersion",        // 21
    "CmltveConcealRatio",   // 22
    "IntervalConcealRatio", // 23
    "MaxConcealRatio",      // 24
    "ConcealSecs",          // 25
    "SeverelyConcealSecs",  // 26
    //-------------------------------------------------------------------
    "Latency",              // 27
    "MaxJitter",            // 28
    "SenderSize",           // 29
    "SenderReportsReceived",// 30
    "SenderReportTimeReceived",// 31
    "RcvrSize",             // 32
    "RcvrDiscarded",        // 33
    "RcvrReportsReceived",  // 34
    "RcvrReportTimeReceived",// 35
    //----------------------------------------------------------
    // Legacy tags
    "Domain",               // 36
    "SenderJoins",          // 37
    "ReceiverJoins",        // 38
    "Byes",                 // 39
    "RowStatus",            // 40
    "SenderTool",           // 41
    "SenderReports",        // 42
    "SenderReportTime",     // 43
    "SenderStartTime",      // 44
    "RcvrJitter",           // 45
    "ReceiverTool",         // 46
    "RcvrReports",          // 47
    "RcvrReportTime",       // 48
    "RcvrStartTime",        // 49
  };

  /**
   * Set by getMediaManager on first use and null until then.
   */
  private IMediaManager mediaManager;

  /**
   * The number of digits after the decimal point in a formatted fixed-point value.
   */
  final static int FRACTION_LENGTH = 4;

  /**
   * Creates the property for the given stream and reads its statistics.
   */
  public NativeStreamingStatProperty(int id)
  {
    // One slot per tag, so every index constant, legacy ones included, has a slot to write.
    super(new String[TAG_TABLE.length]);

    streamId = id;
    // Fills the slots at once, so a new instance already holds the current pegs, or a single blank
    // entry if the query fails.
    refresh();
  }


  //-----------------------------------------------------------------------
  private IMediaManager getMediaManager()
  {
    // Looks the interface up through SystemManager only on the first call. Later calls, including
    // the repeated getDspVersion queries in refresh, reuse the cached reference.
    if (mediaManager == null)
    {
      mediaManager = (IMediaManager)
             SystemManager.getRegisteredInterface(IMediaManager.class).
                           getInterface(IMediaManager.class);
    }
    return mediaManager;
  }


  /**
   * Rereads every peg for streamId and rewrites the slots. A slot that is not rewritten keeps what
   * an earlier refresh stored; this happens to the status slots when the channel state is neither
   * 0 nor 1.
   */
  public void refresh()
  {
    int[] peg_buffer;

    try
    {
      // One call returns the whole peg array, indexed by the Pegs constants. The largest index
      // read here is RX_REPORT_TIME_RX (79).
      peg_buffer = getMediaManager().getPegs(streamId);
    }
    catch (MediaManagerException mme)
    {
      if (TraceDefaults.checkLevel(LogLevel.WARN))
      {
        TraceDefaults.traceInterface.warn(mme);
      }
      // On failure the list is set to a single blank string and the method returns. No other slot
      // is written and reportCounter is not advanced.
      setValue(new String[] {" "});
      return;
    }
    catch (QueueEmptyException qee)
    {
      if (TraceDefaults.checkLevel(LogLevel.WARN))
      {
        TraceDefaults.traceInterface.warn(qee);
      }
      setValue(new String[] {" "});
      return;
    }

    // channel state: 0 = inactive, 1 = active
    if(peg_buffer[(Pegs.CHANNEL_STATE)] == 0)
    {
      // Only states 0 and 1 map to text; any other value leaves STREAM_STATUS as it was.
      // updateLegacyStats applies the same mapping to ROW_STATUS.
      setValue(STREAM_STATUS,LocalizedStrings.getString(258));
    }
    else if(peg_buffer[(Pegs.CHANNEL_STATE)] == 1)
    {
      setValue(STREAM_STATUS,LocalizedStrings.getString(415));
    }

    // The remote address fills four consecutive pegs from Pegs.REMOTE_IP (30 to 33), and the port
    // is in the next peg (34).
    int tempConvIp[] =
       {peg_buffer[(Pegs.REMOTE_IP)], peg_buffer[(Pegs.REMOTE_IP + 1)],
      peg_buffer[(Pegs.REMOTE_IP + 2)], peg_buffer[(Pegs.REMOTE_IP + 3)]};

      String formatIp =
          this.convertAndFormatAddressAndPort(tempConvIp,
                                     peg_buffer[(Pegs.REMOTE_PORT)]);
            setValue(REMOTE_ADDR,formatIp);

    // The local address uses pegs 35 to 38, with the port in peg 39.
    tempConvIp =
       new int[]{peg_buffer[(Pegs.LOCAL_IP)], peg_buffer[(Pegs.LOCAL_IP + 1)],
             peg_buffer[(Pegs.LOCAL_IP + 2)], peg_buffer[(Pegs.LOCAL_IP + 3)]};

      formatIp =
          this.convertAndFormatAddressAndPort(tempConvIp,
                                 peg_buffer[(Pegs.LOCAL_PORT)]);

         setValue(LOCAL_ADDR,formatIp);

      //-----------------------------------
      // START_TIME (START_TIME IE)
      if (peg_buffer[(Pegs.START_TIME)] == 0)
      {
           setValue(START_TIME,ZERO_TIME_FORMAT);
      }
      else
      {
         // The peg holds seconds. It is widened to long before the multiplication, so the
         // millisecond value cannot overflow an int; for example, 3600 becomes 3600000. A zero peg
         // skips formatting and shows ZERO_TIME_FORMAT.
         setValue(START_TIME,DateTimeFormat.formatTime(new Integer(peg_buffer[(Pegs.START_TIME)]).longValue()*1000));
      }

     // The stream name comes from the device hostname property, not from a peg.
     setValue(NAME,SystemManager.getPropertyManager().getProperty("device.settings.network.hostname").
                      toString());

     //-----------------------------------
     // SENDER_PKTS (TX_COUNT IE)
     setValue(SENDER_PKTS,unsignedToString(peg_buffer[(Pegs.TX_COUNT)]));

     //-----------------------------------
     // SENDER_OCTETS (TX_OCTETS IE)
     setValue(SENDER_OCTETS,unsignedToString(peg_buffer[(Pegs.TX_OCTETS)]));

     //-----------------------------------
     // SENDER_CODEC (TX_CODEC IE)
     if (peg_buffer[(Pegs.TX_CODEC)] == 0)
     {
         // A codec peg of 0 gets a fixed localized string; any other value is looked up through
         // CallStats.getCodec. RCVR_CODEC below follows the same rule.
         setValue(SENDER_CODEC,LocalizedStrings.getString(862));
     }
     else
     {
       setValue(SENDER_CODEC,CallStats.getCodec(peg_buffer[(Pegs.TX_CODEC)]));
      }

     // SENDER_REPORTS_SENT (TX_REPORT_COUNT_TX IE)
     setValue(SENDER_REPORTS_SENT,unsignedToString(peg_buffer[(Pegs.TX_REPORT_COUNT_TX)]));

     // SENDER_REPORT_TIME_SENT (TX_REPORT_TIME_TX IE)
     if (peg_buffer[(Pegs.TX_REPORT_TIME_TX)] == 0)
     {
          setValue(SENDER_REPORT_TIME_SENT,ZERO_TIME_FORMAT);
     }
     else
     {

        setValue(SENDER_REPORT_TIME_SENT,DateTimeFormat.formatTime(new Integer(peg_buffer[(Pegs.TX_REPORT_TIME_TX)]).longValue()*1000));
     }

     //-----------------------------------
     // RCVR_LOST_PKTS (RX_LOST IE)
     setValue(RCVR_LOST_PKTS,unsignedToString(peg_buffer[(Pegs.RX_LOST)]));

     //----------------------------------
     // AVG_JITTER (AVG_JITTER IE)
     setValue(AVG_JITTER,String.valueOf(peg_buffer[(Pegs.AVG_JITTER)]));

     //----------------------------------
     // RCVR_CODEC (RX_CODEC IE)
     if (peg_buffer[(Pegs.RX_CODEC)] == 0)
     {
        setValue(RCVR_CODEC,LocalizedStrings.getString(862));
     }
        else
        {
          setValue(RCVR_CODEC,CallStats.getCodec(peg_buffer[(Pegs.RX_CODEC)]));
        }

     //----------------------------------
     // RCVR_REPORTS_SENT (RX_REPORT_COUNT_TX IE)
     setValue(RCVR_REPORTS_SENT,unsignedToString(peg_buffer[(Pegs.RX_REPORT_COUNT_TX)]));

     //----------------------------------
     // RCVR_REPORT_TIME_SENT (RX_REPORT_TIME_TX IE)
     if (peg_buffer[(Pegs.RX_REPORT_TIME_TX)] == 0)
     {
          setValue(RCVR_REPORT_TIME_SENT,ZERO_TIME_FORMAT);

     }
     else
     {
         setValue(RCVR_REPORT_TIME_SENT,DateTimeFormat.formatTime(new Integer(peg_buffer[(Pegs.RX_REPORT_TIME_TX)]).longValue()*1000));
     }

     //----------------------------------
     // RCVR_PKTS (RX_COUNT IE)
     setValue(RCVR_PKTS,unsignedToString(peg_buffer[(Pegs.RX_COUNT)]));

     //----------------------------------
     // RCVR_OCTETS (RX_OCTETS IE)
     setValue(RCVR_OCTETS,unsignedToString(peg_buffer[(Pegs.RX_OCTETS)]));

     //----------------------------------
     // MOSLQK (MOS_LQK IE)
     setValue(MOSLQK,toFloatValue(peg_buffer[(Pegs.MOS_LQK)],Q12_FACTOR));

     //----------------------------------
     // AVG_MOSLQK (AVG_MOS_LQK IE)
     setValue(AVG_MOSLQK,toFloatValue(peg_buffer[(Pegs.AVG_MOS_LQK)],Q12_FACTOR));

     //----------------------------------
     // MIN_MOSLQK (MIN_MOS_LQK IE)
     setValue(MIN_MOSLQK,toFloatValue(peg_buffer[(Pegs.MIN_MOS_LQK)],Q12_FACTOR));

     //----------------------------------
     // MAX_MOSLQK (MAX_MOS_LQK IE)
     setValue(MAX_MOSLQK,toFloatValue(peg_buffer[(Pegs.MAX_MOS_LQK)],Q12_FACTOR));

     // Each getDspVersion call queries the media manager again. A failure here only blanks
     // MOSLQK_VERSION, and the rest of refresh still runs.
     try
     {
       //----------------------------------
       // MOSLQK_VERSION
       if (getMediaManager().
             getDspVersion(3) == null)
       {
         // A null version is shown as "0.0". If the query fails, the slot gets an empty string
         // instead.
         setValue(MOSLQK_VERSION,"0.0");
       }
       else
       {
           // getDspVersion is called a second time here, so the stored value comes from this
           // second query.
           setValue(MOSLQK_VERSION,getMediaManager().
                    getDspVersion(3));
       }
     }
     catch(MediaManagerException mme)
     {
           setValue(MOSLQK_VERSION,"");
     }
     catch(QueueEmptyException qee)
     {
           setValue(MOSLQK_VERSION,"");
     }

     //----------------------------------
     // CMLT_CONCEAL_RATIO (CMLT_CONCEAL_RATIO IE)
     setValue(CMLT_CONCEAL_RATIO,
                   toFloatValue(peg_buffer[(Pegs.CMLT_CONCEAL_RATIO)],Q16_FACTOR));

     //----------------------------------
     // INTR_CONCEAL_RATIO (INTR_CONCEAL_RATIO IE)
     setValue(INTR_CONCEAL_RATIO,
                    toFloatValue(peg_buffer[(Pegs.INTR_CONCEAL_RATIO)],Q16_FACTOR));

     //----------------------------------
     // MAX_CONCEAL_RATIO (MAX_CONCEAL_RATIO IE)
     setValue(MAX_CONCEAL_RATIO,
                    toFloatValue(peg_buffer[(Pegs.MAX_CONCEAL_RATIO)],Q16_FACTOR));

     //----------------------------------
     // CONCEALED_SECONDS (CONCEAL_SECS IE)
     setValue(CONCEALED_SECONDS,unsignedToString(peg_buffer[(Pegs.CONCEAL_SECS)]));

     //----------------------------------
     // SEV_CONCEALED_SECONDS (SCONCEAL_SECS IE)
     setValue(SEV_CONCEALED_SECONDS,unsignedToString(peg_buffer[(Pegs.SCONCEAL_SECS)]));

     //----------------------------------
     // LATENCY (DELAY IE)
     setValue(LATENCY,String.valueOf(peg_buffer[(Pegs.DELAY)]));

     //----------------------------------
     // MAX_JITTER (MAX_JITTER IE)
     setValue(MAX_JITTER,String.valueOf(peg_buffer[(Pegs.MAX_JITTER)]));

     //----------------------------------
     // SENDER_SIZE (TX_MS IE)
     setValue(SENDER_SIZE, LocalizedStrings.getString(peg_buffer[(Pegs.TX_MS)]));

     //----------------------------------
     // SENDER_REPORTS_RECEIVED (TX_REPORT_COUNT_RX IE)
     setValue(SENDER_REPORTS_RECEIVED,unsignedToString(peg_buffer[(Pegs.TX_REPORT_COUNT_RX)]));

     //----------------------------------
     // SENDER_REPORT_TIME_RECEIVED (TX_REPORT_TIME_RX IE)
     if (peg_buffer[(Pegs.TX_REPORT_TIME_RX)] == 0)
     {
          setValue(SENDER_REPORT_TIME_RECEIVED,ZERO_TIME_FORMAT);
     }
     else
     {
        setValue(SENDER_REPORT_TIME_RECEIVED,DateTimeFormat.formatTime(new Integer(peg_buffer[(Pegs.TX_REPORT_TIME_RX)]).longValue()*1000));
     }

     //----------------------------------
     // RCVR_SIZE (RX_MS IE)
     setValue(RCVR_SIZE, LocalizedStrings.getString(peg_buffer[(Pegs.RX_MS)]));

     //----------------------------------
     // RCVR_DISCARDED (RX_DISCARDED IE)
     setValue(RCVR_DISCARDED,unsignedToString(peg_buffer[(Pegs.RX_DISCARDED)]));

     //----------------------------------
     // RCVR_REPORTS_RECEIVED (RX_REPORT_COUNT_RX IE)
     setValue(RCVR_REPORTS_RECEIVED,unsignedToString(peg_buffer[(Pegs.RX_REPORT_COUNT_RX)]));

     //----------------------------------
     // RCVR_REPORT_TIME_RECEIVED (RX_REPORT_TIME_RX IE)
     if (peg_buffer[(Pegs.RX_REPORT_TIME_RX)] == 0)
     {
          setValue(RCVR_REPORT_TIME_RECEIVED, ZERO_TIME_FORMAT);
     }
     else
     {
          setValue(RCVR_REPORT_TIME_RECEIVED, DateTimeFormat.formatTime(new Integer(peg_buffer[(Pegs.RX_REPORT_TIME_RX)]).longValue()*1000));
     }

     // Runs only after getPegs succeeds, so the legacy slots and reportCounter change only when
     // fresh pegs arrive.
     updateLegacyStats(peg_buffer);

  }

  //-----------------------------------------------------------------------------
  // Formats an address given as four words plus a port: IPv4 as "addr/port",
  // IPv6 as "[addr]:port".
  private final String
    convertAndFormatAddressAndPort (int []ip, int port)
  {
          // Sixteen bytes hold all four words. For IPv4, only the first four bytes come from a
          // nonzero word.
          byte[] tempIp = new byte[16];

          for(int i = 0; i < 4; i++)
          {
            // Each word is split most significant byte first: 0x01020304 yields bytes 1, 2, 3 and
            // 4.
            int j = ip[i];
                tempIp[0+i*4] = (byte)(j>>>24);
                tempIp[1+i*4] = (byte)(j>>>16);
                tempIp[2+i*4] = (byte)(j>>>8);
                tempIp[3+i*4] = (byte)j;
          }

       // The family test ORs words 1 to 3 together. If they are all zero, the stream is IPv4 with
       // the address in word 0; otherwise the stream is IPv6 across all 16 bytes. The port is
       // printed as a signed int.
       String addrStr = null;
       // This determines if we are IPV4 or IPV6. If != 0 then we are
       // IPV6.
       if ((ip[1]| ip[2] | ip[3]) == 0)
       {
         // IPV4
         IpAddress formip = new IpAddress(0, tempIp);
         addrStr = formip.toString() + "/" +String.valueOf(port);

       }
       else
       {
         // IPV6
         IpAddress formip = new IpAddress(1, tempIp);
         addrStr = "[" + formip.toString() + "]:" +String.valueOf(port);
       }

        return addrStr;
  }

  //-----------------------------------------------------------------------------
  // Fills the legacy statistics that follow the normal ones.
   private final void updateLegacyStats(int[] peg_buffer)
   {

     //----------------------------------
     // DOMAIN
     setValue(DOMAIN,"snmpUDPDomain");

     //----------------------------------
     // SENDER_JOINS (TX_JOINS IE)
     setValue(SENDER_JOINS,unsignedToString(peg_buffer[(Pegs.TX_JOINS)]));

     //----------------------------------
     // RCVR_JOINS (RX_JOINS IE)
     setValue(RCVR_JOINS,unsignedToString(peg_buffer[(Pegs.RX_JOINS)]));

     //----------------------------------
     // BYES (BYES IE)
     setValue(BYES,unsignedToString(peg_buffer[(Pegs.BYES)]));

     //----------------------------------
     // ROW_STATUS (CHANNEL_STATE IE: 0 = inactive, 1 = active)
     if(peg_buffer[(Pegs.CHANNEL_STATE)] == 0)
     {
       setValue(ROW_STATUS,LocalizedStrings.getString(258));

     }
    else if(peg_buffer[(Pegs.CHANNEL_STATE)] == 1)
    {
       setValue(ROW_STATUS,LocalizedStrings.getString(415));
    }

     //----------------------------------
     // SENDER_TOOL (TX_CODEC IE)
     if (peg_buffer[(Pegs.TX_CODEC)] == 0)
     {

         // SENDER_TOOL repeats the codec mapping of SENDER_CODEC from the same TX_CODEC peg.
         setValue(SENDER_TOOL,LocalizedStrings.getString(862));
     }
    else
    {
      setValue(SENDER_TOOL,CallStats.getCodec(peg_buffer[(Pegs.TX_CODEC)]));
     }

     //----------------------------------
     // SENDER_REPORTS (Increment Counter)
         setValue(SENDER_REPORTS,String.valueOf(++reportCounter));

     //----------------------------------
     // SENDER_REPORT_TIME (REPORT_TIME IE)
     if (peg_buffer[(Pegs.REPORT_TIME)] == 0)
     {
         // SENDER_REPORT_TIME and RCVR_REPORT_TIME both come from the single REPORT_TIME peg, so
         // they always match. Zero gives ZERO_TIME_FORMAT, and other values are seconds scaled to
         // milliseconds.
         setValue(SENDER_REPORT_TIME,ZERO_TIME_FORMAT);
     }
    else
    {
      setValue(SENDER_REPORT_TIME,DateTimeFormat.formatTime(new Integer(peg_buffer[(Pegs.REPORT_TIME)]).longValue()*1000));
     }

     //----------------------------------
     // SENDER_START_TIME (TX_START_TIME IE)
     if (peg_buffer[(Pegs.TX_START_TIME)] == 0)
     {
         setValue(SENDER_START_TIME,ZERO_TIME_FORMAT);
     }
    else
    {
     // The legacy start times use the first-packet pegs TX_START_TIME and RX_START_TIME, not the
     // stream START_TIME peg (42) that feeds the normal START_TIME slot.
     setValue(SENDER_START_TIME,DateTimeFormat.formatTime(new Integer(peg_buffer[(Pegs.TX_START_TIME)]).longValue()*1000));
     }

     //----------------------------------
     // RCVR_JITTER (MAX_JITTER IE)
     setValue(RCVR_JITTER,String.valueOf(peg_buffer[(Pegs.MAX_JITTER)]));

     //----------------------------------
     // RCVR_TOOLS (RX_CODEC IE)
     if (peg_buffer[(Pegs.RX_CODEC)] == 0)
     {
         // RCVR_JITTER, set just above, copies the MAX_JITTER peg and so equals the normal
         // MAX_JITTER slot. RCVR_TOOLS repeats the RCVR_CODEC mapping.
         setValue(RCVR_TOOLS,LocalizedStrings.getString(862));
     }
    else
    {
      setValue(RCVR_TOOLS,CallStats.getCodec(peg_buffer[(Pegs.RX_CODEC)]));
     }

     //----------------------------------
     // RCVR_REPORTS (Same Counter as SENDER_REPORTS)
          setValue(RCVR_REPORTS,String.valueOf(reportCounter));

     //----------------------------------
     // RCVR_REPORT_TIME (REPORT_TIME IE)
     if (peg_buffer[(Pegs.REPORT_TIME)] == 0)
     {
          // RCVR_REPORTS, set just above, reads reportCounter without incrementing it, so it
          // matches the SENDER_REPORTS value from the same call.
          setValue(RCVR_REPORT_TIME,ZERO_TIME_FORMAT);
     }
     else
     {
         setValue(RCVR_REPORT_TIME,DateTimeFormat.formatTime(new Integer(peg_buffer[(Pegs.REPORT_TIME)]).longValue()*1000));
     }

     //----------------------------------
     // RCVR_START_TIME (RX_START_TIME IE)
     if (peg_buffer[(Pegs.RX_START_TIME)] == 0)
     {
          setValue(RCVR_START_TIME,ZERO_TIME_FORMAT);
     }
     else
     {
         setValue(RCVR_START_TIME,DateTimeFormat.formatTime(new Integer(peg_buffer[(Pegs.RX_START_TIME)]).longValue()*1000));
     }
   }


  //-----------------------------------------------------------------------------
  @Override
  public void dispose()
  {
    // hook method
  }

  //-----------------------------------------------------------------------------
  @Override
  public void toXml(LogFileWriter lfw)
  {
    // An anonymous element walks TAG_TABLE and asks getValueText for each position, so slot i is
    // written under tag i.
    XmlStringArrayElement arrayElem = new XmlStringArrayElement()
    {

      protected String[] getTags()
      {
        return TAG_TABLE;
      }

      protected String getValueText(int index)
      {
        String val = getValue(index);
        // A slot that was never set is written as the text "null" instead of failing.
        return (val == null) ? "null" : val;
      }

      public String getFormatter()
      {
        return "";
      }

      public XmlSerializable getXmlVersionNumber()
      {
        return new XmlVersionString();
      }
    };
    // The version string is written ahead of the array element, so it comes first in the log
    // output.
    lfw.writeString(new XmlVersionString().xmlToString());
    arrayElem.toXml(lfw);
  }

  /**
   * Return a fixed decimal number of the specified long integer.
   *
   * @param fixed  The Q12 or Q16 int.
   * @param places The value type: VQ_TYPE_MOS_LQK (Q12) or
   *               VQ_TYPE_CONCEAL_RATIO (Q16).
   *
   * @return A String with the fixed decimal value.
   */
  public static String formatFloat(long fixed, int places)
  {
    // Switches on the raw value: 0 and 1 are VQ_TYPE_MOS_LQK and VQ_TYPE_CONCEAL_RATIO.
    switch(places)
    {
      case 0:
        return toFloatValue(fixed, Q12_FACTOR);
      case 1:
        return toFloatValue(fixed, Q16_FACTOR);
    }
    // Any other type gives zero with four fraction digits, the same width toFloatValue produces.
    return "0.0000";
  }

  /**
   * Splits the value into a quotient and a remainder, then scales the remainder to ten-thousandths
   * by truncating division. Worked for Q12: 10240 gives 2 and 2048*10000/4096 = 5000, so "2.5000".
   * A value of 1 gives 10000/4096 = 2, padded to "0.0002".
   */
  private static String toFloatValue(long value, long factor)
  {
    String intPart   = Long.toString(value / factor);
    String fracPart  = Long.toString(value % factor * 10000 / factor);

    // Round up the last digits of the fraction part
    if (fracPart.length() > FRACTION_LENGTH)
    {
      // Only reached when the fraction string is longer than four characters; the fifth character
      // decides the rounding.
      Integer lastDigit = new Integer(fracPart.substring(FRACTION_LENGTH,
                                                         FRACTION_LENGTH+1));
      if (lastDigit.intValue() > 4)
      {
        fracPart = Long.toString(((value % factor) * 10000 / factor)
                                   + 10 - lastDigit.intValue());
      }
      fracPart = fracPart.substring(0, FRACTION_LENGTH);
    }
    // pad with leading zeros if the fraction part is less than four digits
    while (fracPart.length() < FRACTION_LENGTH)
    {
      // Leading zeros keep the place value, so a fraction of 5 ten-thousandths prints as "0005",
      // not "5".
      fracPart = "0" + fracPart;
    }
    return intPart + "." + fracPart;

  }

  /**
   * Prints the int's 32 bits as an unsigned number, so counters above 2147483647 do not show as
   * negative. For example, -1 prints as 4294967295.
   */
  private String unsignedToString(int value)
  {
    long unsignedInt = (long)value;

    // Shifting left and then logically right by 32 clears the sign-extended upper bits, which
    // leaves a value from 0 to 4294967295.
    unsignedInt = unsignedInt << 32;

    unsignedInt = unsignedInt >>> 32;

    // Nonzero only when bit 31 is set. The branch then rebuilds the same value from the low 31
    // bits plus 2147483648; for -1 that is 2147483647 + 2147483648 = 4294967295.
    long unsignedIntLimit = (~(2147483647)) & unsignedInt;

    long unsignedIntHigh = 2147483648L;

    if(unsignedIntLimit > 0)
    {

       unsignedInt = unsignedInt & 2147483647L;

       unsignedInt = unsignedIntHigh + unsignedInt;

    }
    return Long.toString(unsignedInt);
  }
  //-----------------------------------------------------------------------------
}
