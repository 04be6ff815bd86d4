/*
 * A DirectoryApplication with no items and no show or hide behaviour; each of its hooks is empty.
 */
package call.dir;

import cip.authui.ItemGroup;

public class CommDirectories extends DirectoryApplication {
	
	@Override
	void setupItems(final ItemGroup itemGroup) {
		// Empty
	}

	@Override
	void onShow() {
		// Empty
	}
	@Override
	void onHide() {
		// Empty
	}
}
