package javax.microedition.media;

import cip.logger.LogLevel;
import cip.logger.TraceContext;
import cip.midp.media.BasicAudioSource;
import cip.midp.media.HttpStreamSource;
import cip.midp.media.InputStreamSource;
import cip.midp.media.SampledAudioPlayer;
import cip.midp.media.StreamSource;
import cip.midp.media.TonePlayer;
import cip.midp.media.VirtualPlayer;
import cip.midp.media.WavConverter;
import cip.midp.midlet.MidletInfo;
import cip.sys.SystemThreadGroup;

import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;

/**
 * Static factory for players; the private constructor prevents instances.
 */
public final class Manager {

  public static final String TONE_DEVICE_LOCATOR = "device://tone";
  private static final String VIRTUAL_PLAYER_DEVICE_LOCATOR = "device://virtualplayer";

  private final static String[] supportedProtocols = { "http", "device" };
  private final static String[] supportedContentTypes = {
    "audio/basic", "audio/wav", "audio/x-wav", "audio/x-tone-seq"
  };



  private Manager() {
  }


  /**
   * Plays a single tone of given pitch and duration at a given volume.
   * 
   * @param note the relative, not absolute pitch, of the note in the range 0-127.
   * @param duration the duration of the tone in milliseconds. This must be a positive, non-zero value.
   * @param volume the relative volume, clamped to the range of 0 to 100.
   */
  public static void playTone(int note, int duration, int volume) throws MediaException {
    // note and duration are rejected when out of range, but volume is clamped instead: -5 becomes
    // 0 and 150 becomes 100.
    if ((note < 0) || (note > 127)) {
      throw new IllegalArgumentException("Invalid note");
    }
    if (duration <= 0) {
      throw new IllegalArgumentException("Invalid duration");
    }

    if (volume < 0) {
      volume = 0;
    }
    if (volume > 100) {
      volume = 100;
    }
    TonePlayer.playTone(note, duration, volume);
  }


  /**
   * Creates a Player for the specified type. Player contstructor implements type specific logic to convert the given
   * byte from stream to a valid Player.
   * 
   * 
   * @param stream a sequence of audio data or control information encoded as bytes. InputStream data must conform to
   *        the content type.
   * @param type The type of the media encapsulated in the input stream, which may be null
   */
  public static Player createPlayer(InputStream stream, String type) throws MediaException {
    if (stream == null) {
      throw new IllegalArgumentException("InputStream cannot be null");
    }
    if (stream == null) {
      throw new MediaException("Could not determine content type of media");
    }

    // A null type reaches getPlayer, which throws MediaException.
    return Manager.getPlayer(new InputStreamSource(stream), type);
  }


  /**
   * Creates a Player that represents the specified multimedia resource. The MediaException is thrown if the player
   * cannot be created because of errors. For example, the specified file does not exist, the contents of the file are
   * not recognized as multimedia information, etc.
   * 
   * @param locator the locator of the media resource.
   */
  public static Player createPlayer(String locator) throws MediaException {
    if (TraceContext.isEnabled(LogLevel.NOTICE)) {
      TraceContext.logger.notice(Manager.class.getName(), "?", "createPlayer(" + locator + ") called");
    }
    if (locator == null) {
      throw new IllegalArgumentException("Locator cannot be null");
    }

    // Exact, case-sensitive match. The tone player needs no stream.
    if (locator.equals(TONE_DEVICE_LOCATOR)) {
      return getPlayer(null, "audio/x-tone-seq");
    }

    if (locator.equals(VIRTUAL_PLAYER_DEVICE_LOCATOR)) {
      // The current thread must belong to a SystemThreadGroup, or the cast throws. Permission
      // comes from an attribute of the running MIDlet.
      MidletInfo mi = (MidletInfo) ((SystemThreadGroup) Thread.currentThread().getThreadGroup()).getMidlet();
      if (mi.hasAttribute("com.cisco.media.VirtualPlayer")) {
        return new VirtualPlayer();
      } else {
        throw new SecurityException("Application "
                + "does not have permission to use media device: " + locator);
      }
    }

    HttpStreamSource stream = null;
    String type = null;

    Connection conn = null;
    try {
      // SecurityException is rethrown unchanged so permission failures stay distinct; any other
      // failure becomes MediaException.
      conn = Connector.open(locator, 1, true);
    } catch (SecurityException e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new MediaException("Unable to connect to locator=" + locator);
    }

    // Only HTTP locators get a stream source. For other connections the player is built with a
    // null stream.
    if (conn instanceof HttpConnection) {
      stream = new HttpStreamSource(locator);
    }

    // The connection is used only to read the content type. The HTTP source opens the locator
    // again by itself.
    if (conn instanceof ContentConnection) {
      String t;
      t = ((ContentConnection) conn).getType();
      if (null != t) {
        type = t.toUpperCase();
      }
      try {
        conn.close();
      } catch (java.io.IOException e) {
        // The type has been read; a failed close leaves nothing to undo.
      }
    } else {
      try {
        conn.close();
      } catch (java.io.IOException e) {
        // Nothing was read from this connection; a failed close leaves nothing to undo.
      }
    }

    // When the type is missing or a generic binary type, fall back to the text after the last dot
    // in the whole locator. "song.wav" gives AUDIO/WAV and "clip.raw" gives AUDIO/BASIC.
    if ((type == null) || (type.equals("APPLICATION/OCTET-STREAM"))) {
      if (locator.lastIndexOf('.') != -1) {
        String ext = locator.substring(locator.lastIndexOf('.') + 1).toUpperCase();

        if (ext.equals("RAW")) {
          type = "AUDIO/BASIC";
        } else if (ext.equals("WAV")) {
          type = "AUDIO/WAV";
        }
      }

      // This throws only for a missing type. APPLICATION/OCTET-STREAM with an unknown extension
      // goes on to getPlayer, which rejects it as unsupported.
      if (type == null) {
        throw new MediaException("Media type unknown");
      }
    }

    return Manager.getPlayer(stream, type);
  }


  private static Player getPlayer(StreamSource stream, String type) throws MediaException {
    if (type == null) {
      throw new MediaException("Unable to derive media type");
    }

    // Makes the comparison case-insensitive, matching the uppercasing done by callers.
    type = type.toUpperCase();

    if (type.equals("AUDIO/BASIC")) {
      return new SampledAudioPlayer(new BasicAudioSource(stream));
    } else if (type.equals("AUDIO/X-WAV") || type.equals("AUDIO/WAV")) {
      return new SampledAudioPlayer(new WavConverter(stream));
    } else if (type.equals("AUDIO/X-TONE-SEQ")) {
      return new TonePlayer();
    }

    throw new MediaException("Media type '" + type + "' not supported.");
  }


  /**
   * Report what transfer protocols are supported for the specified content type. If contentType is null then report the
   * protocols supported for all types supported by the implementation. If contentType is not null but is not supported
   * or the empty string then return an empty array.
   * 
   * @param type the content type
   * @return array containing protocols supported for the specified content type.
   */
  public static String[] getSupportedProtocols(String type) {
    if (type == null) {
      return supportedProtocols;
    }

    type = type.toUpperCase();
    if (type.equals("AUDIO/X-WAV") || type.equals("AUDIO/WAV") || type.equals("AUDIO/BASIC")
            || type.equals("AUDIO/X-TONE-SEQ")) {
      return supportedProtocols;
    }

    // An unknown or empty type gets an empty array, never null.
    return new String[] {};
  }


  /**
   * Report what content types are supported for the specified protocol. If protocol is null then report the content
   * types supported for all protocols supported by the implementation. If protocol is not null but is not supported or
   * the empty string then return an empty array.
   * 
   * @param protocol the protocol
   * @return a non null array containing the content types supported for the specified protocol.
   */
  public static String[] getSupportedContentTypes(String protocol) {
    if (protocol == null) {
      return supportedContentTypes;
    }

    // Protocol names match regardless of case.
    if (protocol.toUpperCase().equals("HTTP") || protocol.toUpperCase().equals("DEVICE")) {
      return supportedContentTypes;
    }

    return new String[] {};
  }
}
