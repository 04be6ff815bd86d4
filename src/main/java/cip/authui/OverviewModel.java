package cip.authui;

/**
 * The model of an application's overview screen.
 */
public class OverviewModel extends ScreenModel {
    public OverviewModel(String name, Object data) {
        super(name, data);
    }
}
