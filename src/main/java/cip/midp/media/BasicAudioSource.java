/*
 * Copies the wrapped stream into the output stream in 1024-byte chunks for the audio/basic content
 * type, and returns a figure derived from the number of bytes copied.
 */
package cip.midp.media;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps an AU audio source.
 *
 */
public class BasicAudioSource extends AudioConverter {
	private StreamSource source;
	
	public BasicAudioSource(StreamSource source) {
		this.source = source;
	}
	
	@Override
	public String getContentType() {
		return "audio/basic";
	}
	
	
	@Override
	protected long writeContent(FileOutputStream outStream) throws IOException {
		InputStream inStream = source.getStream();
		
		byte[] buffer = new byte[1024];
		int len;
		int totalLen = 0;
		
		while((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
			totalLen += len;
		}
		
		// Integer division makes 1000L/8 equal 125, so copying 4000 bytes returns 500000.
		return 1000L/8*totalLen;
	}
}
