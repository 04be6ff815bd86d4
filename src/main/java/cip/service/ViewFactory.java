/*
 * Chooses and constructs a view for a model in createView by testing its runtime type in order:
 * ServiceUrl, then ServicePage by kind(), then XmlDocument subtypes. Most views get the caller's
 * window and dispatcher. Image-type ServicePages instead use a CallItem taken from the model
 * itself.
 */
package cip.service;

import app.AppEvent;
import cip.comp.CallItem;
import elrovio.xml.XmlDocument;
import elrovio.xml.XmlGraphicObject;
import cip.xsi.XmlDirectoryObject;
import cip.xsi.XmlGraphicFileMenuObject;
import cip.xsi.XmlGraphicMenuObject;
import cip.xsi.XmlIconFileMenuObject;
import cip.xsi.XmlIconMenuObject;
import cip.xsi.XmlImageFileObject;
import cip.xsi.XmlImageObject;
import cip.xsi.XmlInputObject;
import cip.xsi.XmlMenuObject;
import cip.xsi.XmlTextObject;

final class ViewFactory {
    /**
     * Any model that matches no branch leaves view null and causes IllegalArgumentException, so a
     * null model throws as well, since every instanceof test fails for null.
     */
    static Object createView(Object model, CallItem window, AppEvent dispatcher)
    {
        Object view = null;

        // Tested before ServicePage, so a model that is both gets this view.
        if (model instanceof ServiceUrl) {
            view = new cip.authui.ComponentDescriptor(window, dispatcher);
        }
        else if (model instanceof ServicePage) {
            // A kind with no case here, for example 0 or 14, reaches default and ends in the
            // exception below.
            switch (((ServicePage) model).kind()) {
                case 1:
                case 4:
                case 5:
                case 11:
                case 12:
                    view = new cip.authui.ComponentDescriptor(window, dispatcher);
                    break;
                case 3:
                case 9:
                case 10:
                case 6:
                    // Image-based kinds may carry their own window settings
                    if (((ServicePage) model).kind() == 9) {
                        // The cast requires a kind-9 model to be an ImagePage, otherwise
                        // ClassCastException is thrown. Kinds 10, 6 and 3 likewise assume
                        // GraphicFileMenuResponse, ImageResponse and GraphicMenuResponse.
                        CallItem windowComponent = ((ImagePage) model).getWindowStyle();
                        view = new cip.authui.ImageWindow(windowComponent, dispatcher);
                    }
                    else if (((ServicePage) model).kind() == 10) {
                        CallItem windowComponent = ((GraphicFileMenuResponse) model).getScreenMode();
                        view = new cip.authui.ImageWindow(windowComponent, dispatcher);
                    }
                    else if (((ServicePage) model).kind() == 6) {
                        CallItem windowComponent = ((ImageResponse) model).getWindowComponent();
                        view = new cip.authui.ImageWindow(windowComponent, dispatcher);
                    }
                    else if (((ServicePage) model).kind() == 3) {
                        CallItem windowComponent = ((GraphicMenuResponse) model).getWindowComponent();
                        view = new cip.authui.ImageWindow(windowComponent, dispatcher);
                    } else {
                        view = new cip.authui.ImageWindow(window, dispatcher);
                    }
                    break;
                case 7:
                    view = new cip.authui.InputView(window, dispatcher);
                    break;
                case 2:
                    view = new ServiceListFeature(window, dispatcher);
                    break;
                case 8:
                    view = new cip.authui.CallDetailsNode(window, dispatcher);
                    break;
                case 13:
                    // This view takes the window only, with no dispatcher.
                    view = new cip.midp.midlet.MidletView(window);
                    break;
                default:
                    break;
            }
        } else if (model instanceof XmlDocument) {
                // Menu and directory types are tested first, and the first matching group decides
                // the view.
                if (model instanceof XmlMenuObject ||
                    model instanceof XmlIconMenuObject ||
                    model instanceof XmlDirectoryObject) {
                    view = new cip.authui.ComponentDescriptor(window, dispatcher);
                }
                else if (model instanceof XmlGraphicObject ||
                         model instanceof XmlGraphicFileMenuObject ||
                         model instanceof XmlIconFileMenuObject ||
                         model instanceof XmlGraphicMenuObject ||
                         model instanceof XmlImageFileObject ||
                         model instanceof XmlImageObject) {
                    view = new cip.authui.ImageWindow(window, dispatcher);
                }
                else if (model instanceof XmlInputObject) {
                    view = new cip.authui.InputView(window, dispatcher);
                }
                else if (model instanceof XmlTextObject) {
                    view = new cip.authui.CallDetailsNode(window, dispatcher);
                }
         }

        // All unmatched cases end here as IllegalArgumentException rather than a null return.
        if (view == null) {
            throw new IllegalArgumentException();
        } else {
            return view;
        }
    }

    /**
     * Private, so the factory is used only through createView.
     */
    private ViewFactory() { }
}
