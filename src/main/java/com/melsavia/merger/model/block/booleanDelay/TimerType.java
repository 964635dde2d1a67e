/*
 * Timer modes with display labels; saved XML uses the constant name and merger data uses its
 * position in declaration order.
 */
package com.melsavia.merger.model.block.booleanDelay;

public enum TimerType {
	ON_PULSE_TIMER("On Pulse"), RESETABLE_ON_PULSE_TIMER("Resetable On Pulse"), STOPPABLE_ON_PULSE_TIMER("Stoppable On Pulse");

	private final String label;

	private TimerType(final String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return this.label;
	}
}
