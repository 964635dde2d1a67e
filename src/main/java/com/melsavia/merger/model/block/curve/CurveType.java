/*
 * Curve choices with display labels; the merger encodes the position, so order matters.
 */
package com.melsavia.merger.model.block.curve;

public enum CurveType {
	LOG_8_BIT("8 bit log"), LOG_16_BIT("16 bit log"), INVERT("Invert");

	private final String label;

	private CurveType(final String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return this.label;
	}
}
