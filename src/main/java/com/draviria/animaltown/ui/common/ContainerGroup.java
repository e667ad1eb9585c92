package com.draviria.animaltown.ui.common;

/**
 * The tabs of one tab bar.
 */
public class ContainerGroup {

	private final FriendContainer[] containers;

	public ContainerGroup(FriendContainer... containers) {
		this.containers = containers;
	}

	/**
	 * Every tab back to its active look.
	 */
	public void initializeAllContainers() {
		for (FriendContainer container : containers)
			container.activateContainer();
	}
}
