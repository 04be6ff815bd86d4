/*
 * Mutable record of a media item's content type and duration, which start as empty and zero.
 */
package cip.midp.media;

public class MediaInfo
{
    public String contentType = "";
    public long duration = 0;
    
    public MediaInfo() {
    }
}
