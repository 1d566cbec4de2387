/*
 * Matches a version against an explicit list of accepted versions, not against bounds.
 */
package de.obledor.wi.athina.versioning;

public class AthinaVersionRange {

	private AthinaVersionIdentifier[] matchingVersions;
	
	public AthinaVersionRange(AthinaVersionIdentifier... versions) {
		this.matchingVersions = versions;
	}
	
	public AthinaVersionRange(String... versions) {
		this.matchingVersions = new AthinaVersionIdentifier[versions.length];
		for(int i = 0; i < versions.length; ++i) {
			this.matchingVersions[i] = new AthinaVersionIdentifier(versions[i]);
		}
	}

	public boolean isInRange(AthinaVersionIdentifier version) {
		for(AthinaVersionIdentifier mversion : matchingVersions) {
			// Compares the normalized raw text rather than using compareTo, so "Version 5.1"
			// matches "5.1" but "5.10" does not.
			if(version.getRawVersion().equals(mversion.getRawVersion())) return true;
		}
		return false;
	}
	
}
