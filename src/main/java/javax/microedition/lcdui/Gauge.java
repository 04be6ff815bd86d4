package javax.microedition.lcdui;

import midp.midletsuite.CleanupReference;
import cip.midp.ui.GaugeItem;
import cip.midp.ui.IntEventDispatcher;
import cip.midp.ui.ValueListener;
import cip.midp.ui.WeakValueListenerSink;

/**
 * The <code>Gauge</code> class implements a bar graph display of a
 * value intended to represent some quantity in the application's user interface. 
 * <code>Gauge</code>s may be interactive or non-interactive.  Non-interactive
 * <code>Gauge</code>s may also have a <code>Gauge.INDEFINITE</code> maximum value, which indicates 
 * that the application has no clear value for the maximum.  In this case the
 * application calls <code>Gauge.setValue()</code> with one of the states
 * <code>CONTINUOUS_IDLE</code>, <code>INCREMENTAL_IDLE</code>, <code>CONTINUOUS_RUNNING</code>, and <code>INCREMENTAL_UPDATING</code>
 * to hint how the implementation should show the ongoing work.
 */
public class Gauge extends Item {
    /**
     * A predefined value used with non-interactive <code>Gauge</code>s. It indicates that,
     * rather than having a regular <code>value</code>, the gauge is indeterminate.
     * The value for <code>INDEFINITE</code> is <code>-1</code>.
     * @see Gauge#Gauge
     * @see Gauge#getMaxValue
     * @see Gauge#getValue
     */
    public static final int INDEFINITE = -1;

    /**
     * State of an indefinite gauge: continuous, idle.
     * The value for <code>CONTINUOUS_IDLE</code> is <code>0</code>.
     * @see #setValue
     */
    public static final int CONTINUOUS_IDLE = 0;

    /**
     * State of an indefinite gauge: incremental, idle.
     * The value for <code>INCREMENTAL_IDLE</code> is <code>1</code>.
     * @see #setValue
     */
    public static final int INCREMENTAL_IDLE = 1;

    /**
     * State of an indefinite gauge: continuous, running.
     * The value for <code>CONTINUOUS_RUNNING</code> is <code>2</code>.
     * @see #setValue
     */
    public static final int CONTINUOUS_RUNNING = 2;

    /**
     * State of an indefinite gauge: incremental, updating.
     * The value for <code>INCREMENTAL_UPDATING</code> is <code>3</code>.
     * @see #setValue
     */
    public static final int INCREMENTAL_UPDATING = 3;

    static final int MAX_GAUGE_GRAPHIC_HEIGHT = 25;
    private IntEventDispatcher theGaugeProxy;
    private ValueListener theGaugeListener;

    /**
     * Creates a new <code>Gauge</code> object with the given 
     * <code>label</code>, in interactive or non-interactive mode, with the 
     * given maximum value and initial value.  If
     * the <code>Gauge</code> is interactive, then the maximum value must be greater 
     * than zero.  If the <code>Gauge</code> is non-interactive and the value passed as <code>maxValue</code> is <code>INDEFINITE</code>, then the initial 
     * value must be one of <code>CONTINUOUS_IDLE</code>, <code>INCREMENTAL_IDLE</code>, <code>CONTINUOUS_RUNNING</code>, or <code>INCREMENTAL_UPDATING</code>.
     * If <code>maxValue</code> is greater than zero, the <code>initialValue</code> is clamped to the range from zero to <code>maxValue</code>.
     * @param label the item's label
     * @param interactive <code>true</code> if interactive
     * @param maxValue maximum value (must be greater than zero for interactive <code>Gauge</code>s); can also be <code>INDEFINITE</code> for non-interactive ones
     * @param initialValue initial value
     * @throws IllegalArgumentException if <code>maxValue</code> is not valid for the given mode
     * @throws IllegalArgumentException if <code>initialValue</code> is not one of the predefined states for a non-interactive, indefinite <code>Gauge</code>
     */
    public Gauge(String label, boolean interactive, int maxValue, int initialValue) {
        // An interactive gauge needs a maximum of at least 1; zero and all negatives throw.
        if (interactive && maxValue <= 0) {
            throw new IllegalArgumentException("Interactive Gauges must have a " + "positive max value");
        }

        // A non-interactive gauge accepts a positive maximum or exactly INDEFINITE (-1). Zero and
        // other negatives throw.
        if (!interactive && maxValue <= 0 && maxValue != INDEFINITE) {
            throw new IllegalArgumentException("Non-interactive Gauges must have a " + "positive or INDEFINITE max value");
        }

        // For an indefinite gauge the initial value must be one of the four states, 0 to 3.
        if (!interactive && maxValue == INDEFINITE && initialValue != CONTINUOUS_IDLE && initialValue != INCREMENTAL_IDLE && initialValue != CONTINUOUS_RUNNING && initialValue != INCREMENTAL_UPDATING) {
            throw new IllegalArgumentException("Invalid initial value for non-interactive, indefinite Gauge");
        }

        // Clamping applies only to a definite range. With a maximum of 10, an initial value of 15
        // becomes 10 and -3 becomes 0. An INDEFINITE gauge keeps its state value unchanged.
        if (maxValue > 0) {
            if (initialValue < 0) {
                initialValue = 0;
            }

            if (initialValue > maxValue) {
                initialValue = maxValue;
            }
        }

        itemData = new GaugeItem(label, interactive, maxValue, initialValue, this);

        initialize();
    }

    /**
     * Sets the current value represented by this <code>Gauge</code>.  For a gauge with a
     * maximum value, the value is clamped to the range from zero to the maximum value.
     * In the special case of a non-interactive gauge with an indefinite maximum value, the application
     * calls <code>Gauge.setValue()</code> with one of the predefined
     * states.
     * @param value new value. It should be one of the predefined values if the 
     * maximum range is not set.
     * @throws IllegalArgumentException if the gauge is indefinite and value is not one
     * of the predefined values
     */
    public void setValue(int value) {
        GaugeItem lclCD = (GaugeItem) itemData;

        // Validation happens here, before forwarding; clamping is left to setValueImpl.
        if (!lclCD.interactive && lclCD.maxValue == INDEFINITE) {
            switch (value) {
                case CONTINUOUS_IDLE:
                case INCREMENTAL_IDLE:
                case CONTINUOUS_RUNNING:
                case INCREMENTAL_UPDATING:
                    // Any of these are legal.
                    break;
                default:
                    throw new IllegalArgumentException("Illegal value for an Indefinite range");
            }
        }

        // The value travels through the proxy to setValueImpl, so getValue reflects it only after
        // setValueImpl has run.
        theGaugeProxy.onValueChanged(value);
    }

    final void setValueImpl(int value) {
        GaugeItem lclCD = (GaugeItem) itemData;

        // This branch covers every gauge with a definite range. With a maximum of 100, a value of
        // 150 is stored as 100 and -5 as 0.
        if (lclCD.interactive
         || lclCD.interactive == false && lclCD.maxValue != INDEFINITE) {
            if (value < 0) { 
                value = 0;
            } 
            
            if (value > lclCD.maxValue) { 
                value = lclCD.maxValue;
            } 
            
            lclCD.value = value;
            itemDataChanged(new Integer(value));
        } else if (lclCD.interactive == false && lclCD.maxValue == INDEFINITE) {
            lclCD.value = value;
            itemDataChanged(new Integer(value));
        }
    }

    /**
     * Sets the maximum value of the <code>Gauge</code>.  For interactive
     * <code>Gauge</code>s the maximum value must be greater than zero.
     * A maximum value of <code>INDEFINITE</code> is allowed for non-interactive <code>Gauge</code>s.
     * If the new maximum value is less than the <code>Gauge</code>'s current
     * value, the value is set to the new maximum value.
     * @param maxValue positive maximum value (or <code>INDEFINITE</code>)
     * @throws IllegalArgumentException if <code>maxValue</code> is not valid for the <code>Gauge</code>'s mode
     */
    public void setMaxValue(int maxValue) {
        GaugeItem lclCD = (GaugeItem) itemData;

        // For an interactive gauge, zero is rejected along with negatives.
        if (lclCD.interactive && maxValue <= 0)
            throw new IllegalArgumentException("Max value must be non-negative for interactive Gauges");

        if (!lclCD.interactive && maxValue <= 0 && maxValue != INDEFINITE)
            throw new IllegalArgumentException("Max value must be non-negative or INDEFINITE for non-interactive Gauges");

        // onMaxValueChanged carries the new maximum through the proxy to setMaxValueImpl.
        theGaugeProxy.onMaxValueChanged(maxValue);
    }

    final void setMaxValueImpl(int maxValue) {
        GaugeItem lclCD = (GaugeItem) itemData;

        // We may return without doing anything if the maxValue has not changed.
        if (maxValue == lclCD.maxValue)
            return;

        // When the range stays definite, the value is lowered only if it exceeds the new maximum:
        // value 8 becomes 5 under a maximum of 5, and value 3 stays 3. Moving from INDEFINITE to a
        // definite range resets the value to 0, because the old value was a state. Moving to
        // INDEFINITE sets 0, which is CONTINUOUS_IDLE.
        if (maxValue > 0) {
            if (lclCD.maxValue > 0) {
                if (maxValue < lclCD.value) {
                    lclCD.value = maxValue;
                }
            } else {
                lclCD.value = 0;
            }
        } else { //-- when max == INDEFINITE, the value is reset to 0.
            lclCD.value = 0;
        }

        // The maximum is stored after the value so the adjustment above compares against the old
        // maximum.
        lclCD.maxValue = maxValue;
        itemDataChanged();
    }

    /**
     * Gets the current value of the <code>Gauge</code>. If the <code>Gauge</code> is set to <code>INDEFINITE</code> maximum value, then one of the predefined values is returned.
     */
    public int getValue() {
        return ((GaugeItem) itemData).value;
    }

    /**
     * Gets the maximum value of the <code>Gauge</code>.
     */
    public int getMaxValue() {
        return ((GaugeItem) itemData).maxValue;
    }

    /**
     * Tests whether the <code>Gauge</code> is in interactive mode.
     */
    public boolean isInteractive() {
        return ((GaugeItem) itemData).interactive;
    }

    //---------------------- Remote Control Support -------------
    @Override
    final void createListeners() {
        super.createListeners();
        theGaugeListener = new GaugeBridge(this);
    }

    @Override
    final void createProxies() {
        super.createProxies();

        // theGaugeListener is created in createListeners, which must run before this method.
        WeakValueListenerSink sink = new WeakValueListenerSink(theGaugeListener);

        theGaugeProxy = (IntEventDispatcher) midletInfo.queue.createMessageQueue(sink, ValueListener.factory);
        theGaugeProxy.bind(sink, midletInfo.newCmdThread);

        new CleanupReference(this, midletInfo.queue, theGaugeProxy);
    }

    @Override
    void dispose() {
        super.dispose();
        midletInfo.queue.destroyQueue(theGaugeProxy);
    }
    //------------------- end remote control stuff --------------//
}
