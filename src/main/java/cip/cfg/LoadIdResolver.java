package cip.cfg;

import cip.props.StringProperty;
import cip.sys.SystemManager;
import elrovio.xml.XmlDefaultConfigObject;

/**
 * Picks from a default configuration the firmware load of this phone's model: the model whose
 * name device.settings.modelnumber contains, the longest one when several match.
 */
final class LoadIdResolver
{
    private LoadIdResolver() {}

    static String getLoadId(XmlDefaultConfigObject config)
    {
        String modelNumber = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();
        String match = null;
        for (int i = 0; i < XmlDefaultConfigObject.MODELS.length; i++)
        {
            String model = XmlDefaultConfigObject.MODELS[i];
            if (modelNumber.indexOf(model) >= 0 && (match == null || model.length() > match.length()))
                match = model;
        }
        return match == null ? "" : config.getLoad(match);
    }
}
