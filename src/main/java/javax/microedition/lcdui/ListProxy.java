/*
 * Adapts a List to ListView. Element, selection, font and fit-policy changes pass their arguments
 * unchanged to the List's Impl methods, and the proxy itself validates nothing.
 */
package javax.microedition.lcdui;

import cip.midp.ui.ListView;

/**
 * Forwards each ListView call to the matching Impl method on the List.
 */
class ListProxy implements ListView {

	final List list;

	ListProxy(List list) {
		this.list = list;
	}

	@Override
	public void append(String name, Image image) {
		list.appendImpl(name, image);
	}

	@Override
	public void delete(int index) {
		list.deleteImpl(index);
	}

	@Override
	public void deleteAll() {
		list.deleteAllImpl();
	}

	@Override
	public void insert(int index, String name, Image image) {
		list.insertImpl(index, name, image);
	}

	@Override
	public void set(int index, String name, Image image) {
		list.setImpl(index, name, image);
	}

	@Override
	public void setSelectCommand(Command command) {
		list.setSelectCommandImpl(command);
	}

	/**
	 * This is the one call whose target has a different name: setSelected is routed to
	 * setSelectedIndexImpl.
	 */
	@Override
	public void setSelected(int offset, boolean value) {
		list.setSelectedIndexImpl(offset, value);
	}

	@Override
	public void setSelectedFlags(boolean[] vector) {
		list.setSelectedFlagsImpl(vector);
	}

	@Override
	public void setFont(int offset, Font font) {
		list.setFontImpl(offset, font);
	}

	@Override
	public void setFitPolicy(int value) {
		list.setFitPolicyImpl(value);
	}
}
