/*
 * Common abstract base that lets medications and observations share one plan entry list.
 */
package de.obledor.wi.athina.data;

public abstract class MPListEntry {

	@Override
	public String toString() {
		return "MPListEntry";
	}

}
