/*
 * Maps each supported version to an AthinaIO implementation: getCompatibleVersion scans the
 * constants in declaration order and returns the first whose range lists the given version, and
 * createIO on that constant then builds an instance from its supplier.
 */
package de.obledor.wi.athina.versioning;

import de.obledor.wi.athina.Athina4_1d;
import de.obledor.wi.athina.Athina5_0;
import de.obledor.wi.athina.AthinaIO;
import de.obledor.wi.athina.exception.VersioningException;
import de.obledor.wi.athina.loc.Localization;

import java.util.function.Supplier;

public enum VersionedAthinaIO {
	AthinaV4_1d(new AthinaVersionRange("4.1d"), () -> new Athina4_1d()),
	AthinaV5_0(new AthinaVersionRange("5.0", "5.1", "5.2"), () -> new Athina5_0());
	
	
	public final AthinaVersionRange compatibleRange;
	
	private final Supplier<AthinaIO> factory;
	
	private VersionedAthinaIO(AthinaVersionRange compatibleRange, Supplier<AthinaIO> factory) {
		this.compatibleRange = compatibleRange;
		this.factory = factory;
	}
	
	public AthinaIO createIO() {
		// Each call runs the supplier again, producing a new instance.
		return factory.get();
	}
	
	public static VersionedAthinaIO getCompatibleVersion(AthinaVersionIdentifier athinaVersion) throws VersioningException {
		for(VersionedAthinaIO version : VersionedAthinaIO.values()) {
			if(version.compatibleRange.isInRange(athinaVersion)) {
				return version;
			}
		}
		// Reached when no constant's list contains the version, for example "5.3" or "4.1".
		throw new VersioningException(Localization.errorIncompatibleAthinaVersion);
	}
}
