/*
 * Parses a version text, after dropping a leading "Version " prefix and surrounding whitespace,
 * into dot-separated segments that are ordered segment by segment.
 */
package de.obledor.wi.athina.versioning;

public class AthinaVersionIdentifier implements Comparable<AthinaVersionIdentifier> {

	private final String rawVersion;
	private final String[] versionSplit;
	
	public AthinaVersionIdentifier(String rawVersion) {
		if(rawVersion.startsWith("Version ")) {
			rawVersion = rawVersion.substring("Version ".length());
		}
		rawVersion = rawVersion.trim();
		this.rawVersion = rawVersion;
		this.versionSplit = rawVersion.split("\\.");
	}

	@Override
	public int compareTo(AthinaVersionIdentifier o) {
		for(int i = 0; i < Math.min(versionSplit.length, o.versionSplit.length); ++i) {
			// Segments compare as strings, so "4.1d" sorts before "5.0" because "4" precedes "5".
			int cmp = this.versionSplit[i].compareTo(o.versionSplit[i]);
			if(cmp != 0) {
				return cmp;
			}
		}

		// With an equal common prefix, more segments is greater: "5.0" precedes "5.0.1".
		return versionSplit.length - o.versionSplit.length;
	}
	
	public String getRawVersion() {
		return rawVersion;
	}

	@Override
	public String toString() {
		return "AthinaVersionIdentifier[" + rawVersion + "]";
	}
	
}
