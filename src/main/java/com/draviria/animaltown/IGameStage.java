package com.draviria.animaltown;

/**
 * The life of a stage of the game: its initialisation passes, first frames and modes.
 */
public interface IGameStage {
	void create();

	void resize(int width, int height);

	void render();

	void pause();

	void resume();

	void beforeInitialize();

	/** One initialisation pass; true once the stage is done. */
	boolean afterInitialize(int pass);

	void firstRender();

	void secondRender();

	void startEditMode();

	void stopEditMode();

	void startInventoryMode();

	void stopInventoryMode();

	void startPurchaseMode();

	void stopPurchaseMode();

	void onVisitingNeighbor();

	void onReturningHome();
}
