/*
 * Describes one medication line of a plan for XML binding: identifier, drug name, active
 * ingredients, strengths, dosage form, as-needed and long-term flags, dose per time of day, unit,
 * notes, reason and two further remark fields. Every value is a public field bound as an
 * attribute, with getters and setters around it and no checks on any value.
 */
package de.obledor.wi.athina.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * FIELD access binds the annotated fields directly, so the getters and setters play no part in the
 * XML and can be changed without altering the format.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Medikament extends MPListEntry {

	/**
	 * Integer rather than int, so a missing number can stay null; JAXB leaves null attributes out
	 * when marshalling.
	 */
	@XmlAttribute(name = "pzn")
	public Integer pzn;

	@XmlAttribute(name = "am")
	public String arzneimittel;

	@XmlAttribute(name = "w")
	public String wirkstoffe;

	@XmlAttribute(name = "s")
	public String staerken;

	@XmlAttribute(name = "df")
	public String dosierform;

	/**
	 * Primitive booleans cannot be null, so both flags are always written and default to false
	 * when the attribute is absent on reading.
	 */
	@XmlAttribute(name = "bm")
	public boolean bedarfsmedikation;

	@XmlAttribute(name = "dm")
	public boolean dauermedikation;

	/**
	 * The four dose fields are free strings for morning, noon, evening and night, so any text is
	 * kept as given without parsing.
	 */
	@XmlAttribute(name = "mo")
	public String morgens;

	@XmlAttribute(name = "mi")
	public String mittags;

	@XmlAttribute(name = "ab")
	public String abends;

	@XmlAttribute(name = "na")
	public String nachts;

	@XmlAttribute(name = "e")
	public String einheit;

	@XmlAttribute(name = "h")
	public String hinweise;

	@XmlAttribute(name = "g")
	public String behandlungsgrund;

	/**
	 * abweichungen and bemerkungen are not taken by the full constructor; they get values only
	 * through their setters or by unmarshalling.
	 */
	@XmlAttribute(name = "abw")
	public String abweichungen;

	@XmlAttribute(name = "bem")
	public String bemerkungen;

	/**
	 * Stores each argument unchecked; abweichungen and bemerkungen stay null here.
	 */
	public Medikament(final Integer pzn, final String arzneimittel, final String wirkstoffe, final String staerken,
			final String dosierform, final boolean bedarfsmedikation, final boolean dauermedikation,
			final String morgens, final String mittags, final String abends, final String nachts, final String einheit,
			final String hinweise, final String behandlungsgrund) {
		super();
		this.pzn = pzn;
		this.arzneimittel = arzneimittel;
		this.wirkstoffe = wirkstoffe;
		this.staerken = staerken;
		this.dosierform = dosierform;
		this.bedarfsmedikation = bedarfsmedikation;
		this.dauermedikation = dauermedikation;
		this.morgens = morgens;
		this.mittags = mittags;
		this.abends = abends;
		this.nachts = nachts;
		this.einheit = einheit;
		this.hinweise = hinweise;
		this.behandlungsgrund = behandlungsgrund;
	}

	/**
	 * Needed by JAXB to instantiate the entry while unmarshalling; all fields start null or false.
	 */
	public Medikament() {

	}

	public Integer getPzn() {
		return this.pzn;
	}

	public String getArzneimittel() {
		return this.arzneimittel;
	}

	public String getWirkstoffe() {
		return this.wirkstoffe;
	}

	public String getStaerken() {
		return this.staerken;
	}

	public String getDosierform() {
		return this.dosierform;
	}

	public boolean isBedarfsmedikation() {
		return this.bedarfsmedikation;
	}

	public boolean isDauermedikation() {
		return this.dauermedikation;
	}

	public String getMorgens() {
		return this.morgens;
	}

	public String getMittags() {
		return this.mittags;
	}

	public String getAbends() {
		return this.abends;
	}

	public String getNachts() {
		return this.nachts;
	}

	public String getEinheit() {
		return this.einheit;
	}

	public String getHinweise() {
		return this.hinweise;
	}

	public String getBehandlungsgrund() {
		return this.behandlungsgrund;
	}

	public void setPzn(final Integer pzn) {
		this.pzn = pzn;
	}

	public void setArzneimittel(final String arzneimittel) {
		this.arzneimittel = arzneimittel;
	}

	public void setWirkstoffe(final String wirkstoffe) {
		this.wirkstoffe = wirkstoffe;
	}

	public void setStaerken(final String staerken) {
		this.staerken = staerken;
	}

	public void setDosierform(final String dosierform) {
		this.dosierform = dosierform;
	}

	public void setBedarfsmedikation(final boolean bedarfsmedikation) {
		this.bedarfsmedikation = bedarfsmedikation;
	}

	public void setDauermedikation(final boolean dauermedikation) {
		this.dauermedikation = dauermedikation;
	}

	public void setMorgens(final String morgens) {
		this.morgens = morgens;
	}

	public void setMittags(final String mittags) {
		this.mittags = mittags;
	}

	public void setAbends(final String abends) {
		this.abends = abends;
	}

	public void setNachts(final String nachts) {
		this.nachts = nachts;
	}

	public void setEinheit(final String einheit) {
		this.einheit = einheit;
	}

	public void setHinweise(final String hinweise) {
		this.hinweise = hinweise;
	}

	public void setBehandlungsgrund(final String behandlungsgrund) {
		this.behandlungsgrund = behandlungsgrund;
	}

	public String getAbweichungen() {
		return this.abweichungen;
	}

	public void setAbweichungen(final String abweichungen) {
		this.abweichungen = abweichungen;
	}

	public String getBemerkungen() {
		return this.bemerkungen;
	}

	public void setBemerkungen(final String bemerkungen) {
		this.bemerkungen = bemerkungen;
	}

	/**
	 * Lists all sixteen fields, including the two the constructor skips.
	 */
	@Override
	public String toString() {
		return "Medikament [pzn=" + this.pzn + ", arzneimittel=" + this.arzneimittel + ", wirkstoffe="
				+ this.wirkstoffe + ", staerken=" + this.staerken + ", dosierform=" + this.dosierform
				+ ", bedarfsmedikation=" + this.bedarfsmedikation + ", dauermedikation=" + this.dauermedikation
				+ ", morgens=" + this.morgens + ", mittags=" + this.mittags + ", abends=" + this.abends + ", nachts="
				+ this.nachts + ", einheit=" + this.einheit + ", hinweise=" + this.hinweise + ", behandlungsgrund="
				+ this.behandlungsgrund + ", abweichungen=" + this.abweichungen + ", bemerkungen=" + this.bemerkungen
				+ "]";
	}

}
