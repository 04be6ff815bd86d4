/*
 * A system module that owns the parser's lifecycle. Preload creates and starts the parser and
 * registers this module under ParserService; unload stops the parser and unregisters it. In
 * between, getInterface answers ParserService lookups with the parser itself.
 */
package elrovio.xml;

import cip.sys.ConfigSubsystem;
import cip.sys.SystemManager;
import cip.sys.SystemModule;

public final class XmlFramerParserService
        extends SystemModule {
    private XmlLifecycleHandler parserService;

    @Override
    protected boolean onPreload() {
        boolean success = super.onPreload();
        // The parser is built only after the parent preload succeeds, and the parent's result is
        // passed through unchanged.
        if (success) {
            parserService = ParserFactory.createParser();
            parserService.start();
            SystemManager.registerInterface(ParserService.class, this);
        }
        return success;
    }

    @Override
    protected boolean onLoad() {
        return super.onLoad();
    }

    @Override
    protected void onUnload() {
        parserService.stop();
        parserService = null;
        SystemManager.unregisterInterface(ParserService.class);
        super.onUnload();
    }

    @Override
    public ConfigSubsystem getInterface(Class iface) {
        ConfigSubsystem result;
        if (iface.equals(ParserService.class)) {
            result = parserService;
        } else {
            result = super.getInterface(iface);
        }
        return result;
    }
}
