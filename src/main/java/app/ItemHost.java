package app;

/**
 * Owns prompt items and tells the prompt controller when one changes.
 */
interface ItemHost {
	PromptController getController();
}
