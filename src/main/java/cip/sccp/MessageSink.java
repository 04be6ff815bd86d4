package cip.sccp;

interface MessageSink
{
    void onEventA(final int id);

    void onEventB(final int id, final int value);

    void onEventC(final int id, final int first, final int second, final String text);

    void onEventD(final int id, final String text);

    void onEventE(final int id, final int value);

    void onEventF(final int id, final String text);

    void onEventG(final int id, final int value);

    void onEventH(final int id);

    void onEventI(final int id, final int value);

    void onEventJ(final int id);
}
