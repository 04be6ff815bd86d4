package app;

/**
 * A message shown on the prompt line: its text, its kind (1 shows the busy icon) and its
 * slot (0 the prompt, 1..5 notifications).
 */
public class Prompt extends KeyedValue {
	public Prompt(String text, int kind, int slot) {
		super(text, kind, slot);
	}
}
