package cip.service;

import app.AppEvent;

/**
 * Ignores every callback. handleFeature returns false, so no feature is claimed.
 */
final class NoOpCallback implements ServiceCallbacks {

    @Override
    public void onSoftKey(int idx) {
        // no op
    }

    @Override
    public void onError(String app) {
        // no op
    }

    @Override
    public void onStart() {
        // no op
    }

    @Override
    public void onStop() {
        // no op
    }
    @Override
    public void onTitleChanged(String page) {
		// no Op
    }
    @Override
    public void onItemChanged(String item) {
		// no Op
    }
    @Override
    public boolean handleFeature(AppEvent f, int id) {
		return false;
    }
}
