package cip.midp.media;

/**
 * Implemented by media entities that expose a name, such as MediaCache.
 */
public interface Named {

    /**
     *  @return the content type of the entity
     */
    public abstract String getContentType();
}
