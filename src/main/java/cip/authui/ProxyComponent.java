/*
 * A component whose enabled state and activity follow its application proxy. Its submit commits
 * the collected form data before handing the submission to the proxy.
 */
package cip.authui;

import app.ApplicationState;
import cip.common.Submission;
import cip.comp.ItemParent;
import cip.comp.ProxiedComponent;

public class ProxyComponent extends ProxiedComponent {
    public ProxyComponent(ItemParent parent) {
        super(parent);
    }

    @Override
    protected void updateText() {
        this.contentModel.setEnabled(getApplicationProxy().isActive());
    }

    @Override
    protected void onExit() {
        this.getApplicationProxy().setState(ApplicationState.EXIT_INACTIVE);
    }

    /**
     * Commits only when the component is active and the model's collect succeeds, but the proxy
     * submit and the clearing of dirty happen either way.
     */
    public void submit() {
        Submission submission = new Submission();
        if (isActive() && this.contentModel.collect(submission)) {
            submission.commit();
        }
        getApplicationProxy().submit();
        this.dirty = false;
    }

    @Override
    public boolean hasMenus() {
        return true;
    }

    @Override
    public boolean isActive() {
        return getApplicationProxy().isActive();
    }

    @Override
    protected void onRelease() {
    }

    @Override
    protected void onInitialize() {
    }
}
