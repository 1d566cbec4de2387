/*
 * Plan entry carrying only free text, written as attribute "t", so observations can sit in the
 * same list as medications.
 */
package de.obledor.wi.athina.data;

import javax.xml.bind.annotation.XmlAttribute;

public class Beobachtung extends MPListEntry {

	@XmlAttribute(name = "t")
	public String freitext;

	public Beobachtung(final String freitext) {
		super();
		this.freitext = freitext;
	}

	public Beobachtung() {
	}

	public String getFreitext() {
		return this.freitext;
	}

	@Override
	public String toString() {
		return "Beobachtung [t=" + this.freitext + "]";
	}

}
