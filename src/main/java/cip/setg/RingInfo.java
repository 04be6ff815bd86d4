package cip.setg;

/**
 * One ring of the ring list (device.settings.rings.info): its value (its position in the list),
 * its name, its tone files (the n-th plays cadence n + 1), the tone selected and the volume
 * it rings at.
 */
public final class RingInfo
{
    private final int value;
    private final String name;
    private final String[] tones;
    private int selectedIndex;
    private int volume;

    RingInfo(int value, String name, String[] tones, int selectedIndex, int volume)
    {
        this.value = value;
        this.name = name;
        this.tones = tones;
        this.selectedIndex = selectedIndex;
        this.volume = volume;
    }

    public int getRingValue()
    {
        return value;
    }

    public String getName()
    {
        return name;
    }

    /** The tone file of the given index; the selected one when the index is out of range. */
    public String getTone(int index)
    {
        return tones[index >= 0 && index < tones.length ? index : selectedIndex];
    }

    public int getCadence(int index)
    {
        return index + 1;
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public int getVolume()
    {
        return volume;
    }

    int getToneCount()
    {
        return tones.length;
    }
}
