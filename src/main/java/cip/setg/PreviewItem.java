package cip.setg;

import app.AppEvent;
import cip.authui.ImageFactory;
import cip.authui.ListModel;
import cip.authui.ListScreen;
import cip.authui.SoftKeyActions;
import cip.comp.Feature;
import cip.display.ImageLoader;
import cip.display.Point;
import cip.display.RenderCanvas;
import cip.display.RootWindow;
import cip.display.Skin;
import cip.service.ParameterizedUrl;

/**
 * The screen of a background preview: the fetched image (source) drawn in the mode window under
 * its title, until Exit or a cancelBackgroundPreview push ends it; a further
 * setBackgroundPreview push fetches the next image, shown by a new preview.
 */
final class PreviewItem extends ListScreen
{
    /** Cancels the preview shown. */
    static final int CANCEL = 6291459;
    /** Previews another image (the data: its {@link PreviewData}). */
    static final int NEXT = 6291460;

    private final String source;
    private ImageLoader image;

    PreviewItem(String title, String source, Feature feature)
    {
        super("PREVIEW", new ListModel("PREVIEW"), null, null, feature);
        this.source = source;
        setTitle(title == null ? "" : title);
    }

    @Override
    protected void onActivate()
    {
        Settings.previewActive = true;
        if (image == null && source != null)
        {
            image = (ImageLoader) ImageFactory.load(source, false);
        }
        setDynamicFeatures(createFeatures());
        super.onActivate();
    }

    @Override
    protected AppEvent[] createFeatures()
    {
        final AppEvent[] t = new AppEvent[3];
        t[2] = SoftKeyActions.create(SoftKeyActions.EXIT, 1016);
        return t;
    }

    @Override
    protected void featureInvoked(AppEvent f, int token)
    {
        if (f.getData() == SoftKeyActions.EXIT)
        {
            removeMe();
        }
        else
        {
            deferFeature(f, token);
        }
    }

    /** A command of the settings application: the preview is cancelled or replaced. */
    void onCommand(int token, Object data)
    {
        if (token == CANCEL)
        {
            removeMe();
        }
        else if (token == NEXT && Settings.instance != null)
        {
            final PreviewData next = (PreviewData) data;
            final Settings settings = Settings.instance;
            settings.resourceHandler.setListener(settings.backgroundPreview);
            settings.resourceHandler.send(new ParameterizedUrl(((XmlSetBackgroundPreview) next.document).getImageFile()));
        }
    }

    @Override
    public void refresh()
    {
        final RootWindow window = Skin.modeWindow;
        if (window == null || !isShown() || image == null || !image.isValid())
        {
            super.refresh();
            return;
        }
        final RenderCanvas canvas = new RenderCanvas(window.getBounds().getWidth(), window.getBounds().getHeight(), 0);
        image.draw(canvas, Point.ORIGIN);
        window.setCanvas(canvas);
        window.refresh();
    }

    @Override
    protected void removeMe()
    {
        super.removeMe();
        Settings.previewActive = false;
        if (image != null)
        {
            image.release();
            image = null;
        }
        if (Settings.instance != null)
        {
            Settings.instance.closeScreen(this);
        }
    }
}
