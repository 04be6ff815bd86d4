/*
 * Immutable pair of an item group and a parameterized URL, both set once by the constructor.
 */
package call.dir;

import cip.authui.ItemGroup;
import cip.service.ParameterizedUrl;

public class DirectoryEntry {
	public final ItemGroup first;
	public final ParameterizedUrl second;
	
	public DirectoryEntry(ItemGroup first, ParameterizedUrl second) {
		this.first = first;
		this.second = second;
	}
}
