/*
 * SwingX Filter subclass with empty hooks: getSize reports zero rows and mapTowardModel returns
 * model row 0 for every row.
 */
package com.dralatra.jec.models;

import org.jdesktop.swingx.decorator.Filter;

public class SectorFilter extends Filter {

	public SectorFilter() {
		super();
	}

	public SectorFilter(int mode) {
		super(mode);
	}

	@Override
	public int getSize() {
		return 0;
	}

	@Override
	protected void init() {

	}

	@Override
	protected void reset() {

	}

	@Override
	protected void filter() {

	}

	@Override
	protected int mapTowardModel(int row) {
		return 0;
	}

}
