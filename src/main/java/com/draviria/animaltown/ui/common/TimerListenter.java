/*
 * Receives a timer's end and each of its updates.
 */
package com.draviria.animaltown.ui.common;

public interface TimerListenter {
	void endTimer();

	void notifyTimerUpdate();
}
