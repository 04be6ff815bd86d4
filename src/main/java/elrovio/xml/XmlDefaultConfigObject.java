package elrovio.xml;

/**
 * The settings of the default configuration file (XMLDefault.cnf.xml): the call agents and the
 * firmware load named for each phone model, keyed by the model name the file uses.
 */
public class XmlDefaultConfigObject extends XmlConfigObject
{
    public static final String[] MODELS = {"7970", "Communicator", "Makha61", "StCroix", "Makaha41",
        "TurboCharge", "Goped", "Makha61GE", "Makha41GE", "TurboProp", "Caffreys62G", "Caffreys42G",
        "Beamish65", "Beamish45", "Murphys75G"};

    public String description;
    private final String[] loads;

    /** One load per entry of MODELS, in that order. */
    public XmlDefaultConfigObject(String... loads)
    {
        super(0, 0, 0, 0, 0);
        this.loads = loads;
    }

    /** The load named for a model, or "" when the file names none. */
    public String getLoad(String model)
    {
        for (int i = 0; i < MODELS.length; i++)
            if (MODELS[i].equals(model) && loads[i] != null)
                return loads[i];
        return "";
    }

    public CallAgentEntry[] getCallAgentInfo()
    {
        return callAgentInfos;
    }
}
