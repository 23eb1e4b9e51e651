/* Stand-in for the host application's title item: a tree root or heading that only shows a text. */
package rs.zendenix.icmynet.utility;

import java.io.Serializable;

public class CommonDisplayTitle implements CommonDisplayItem, Serializable {

	private static final long serialVersionUID = 1L;

	private String title;

	public CommonDisplayTitle() {
	}

	public CommonDisplayTitle(String title) {
		this.title = title;
	}

	@Override
	public String getDisplayText() {
		return title;
	}

	@Override
	public String toString() {
		return title;
	}
}
