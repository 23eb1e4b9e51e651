/*
 * Reply that carries the tag nodes for the tree, plus a flag telling whether some devices have no
 * tag at all.
 */
package rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.tag;

import java.util.List;

import rs.zendenix.icmynet.view.commons.tree.TagNode;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetTagsResponse extends Response {

	private static final long serialVersionUID = 1L;

	/**
	 * Tags used by devices on the network.
	 */
	private List<TagNode> tags;

	/**
	 * False unless setUntaggedDevicesExists(true) is called. The tag list, by contrast, stays null
	 * until setTags is called.
	 */
	private boolean untaggedDevicesExists = false;

	public GetTagsResponse() {
	}

	public List<TagNode> getTags() {
		return tags;
	}

	public void setTags(List<TagNode> tags) {
		this.tags = tags;
	}

	public boolean isUntaggedDevicesExists() {
		return untaggedDevicesExists;
	}

	public void setUntaggedDevicesExists(boolean untaggedDevicesExists) {
		this.untaggedDevicesExists = untaggedDevicesExists;
	}
}
