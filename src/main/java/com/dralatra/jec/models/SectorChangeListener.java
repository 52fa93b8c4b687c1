package com.dralatra.jec.models;

/**
 * Called once per registered listener after an island's sectors are reloaded.
 */
public interface SectorChangeListener {

	public void sectorChanged(SectorChangeEvent event);

}
