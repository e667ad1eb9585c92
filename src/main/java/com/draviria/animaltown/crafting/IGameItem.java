package com.draviria.animaltown.crafting;

/**
 * Something the player can own and be given: a resource or a collectable.
 */
public interface IGameItem {

	enum GameItemType { RESOURCE, COLLECTABLE }

	String getId();

	String getName();

	GameItemType getGameItemType();
}
