package cip.midp.media;

/**
 * Finalize guard that disposes the SampledAudioPlayer when the guard is garbage collected.
 */
class ResourceFinalizer
{

    final SampledAudioPlayer holder;

    ResourceFinalizer(final SampledAudioPlayer holder) {
        super();
        this.holder = holder;
    }

    /**
     * Disposes the owning player when this guard is finalized.
     */
    @Override
    public void finalize() {
        // The runtime calls this at most once, after the guard becomes unreachable.
        holder.dispose();
    }
}
