package cip.midp.media;

/**
 * Implemented by media entities that expose a name, such as MediaCache.
 */
public interface Named {

    /**
     *  @return name of entity
     */
    public abstract String getName();
}
