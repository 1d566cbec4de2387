/*
 * Holds the patient data of a plan for XML binding: names, sex, birth and creation dates, weight,
 * height, creatinine, allergies and other notes, each as a short attribute. Values are plain
 * public fields read through getters; nothing is validated or converted beyond what JAXB does for
 * the two dates.
 */
package de.obledor.wi.athina.data;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * FIELD access binds the public fields by their annotations; the getters are ignored for XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Patient {

	@XmlAttribute(name = "v")
	public String vorname;

	@XmlAttribute(name = "n")
	public String nachname;

	@XmlAttribute(name = "x")
	public String geschlecht;

	/**
	 * JAXB writes java.util.Date attributes as xsd:dateTime, so the birth date carries a time part
	 * as well.
	 */
	@XmlAttribute(name = "g")
	public Date dateBirth;

	@XmlAttribute(name = "e")
	public Date dateCreated;

	/**
	 * Weight, height and creatinine are kept as text, so units and format are whatever the caller
	 * supplies.
	 */
	@XmlAttribute(name = "ge")
	public String gewicht;

	@XmlAttribute(name = "gr")
	public String groesse;

	@XmlAttribute(name = "kr")
	public String kreatinin;

	@XmlAttribute(name = "al")
	public String allergien;

	@XmlAttribute(name = "etc")
	public String sonstiges;

	public Patient(final String vorname, final String nachname,
			final String geschlecht, final Date dateBirth,
			final Date dateCreated, final String gewicht, final String groesse,
			final String kreatinin, final String allergien,
			final String sonstiges) {
		super();
		this.vorname = vorname;
		this.nachname = nachname;
		this.geschlecht = geschlecht;
		this.dateBirth = dateBirth;
		this.dateCreated = dateCreated;
		this.gewicht = gewicht;
		this.groesse = groesse;
		this.kreatinin = kreatinin;
		this.allergien = allergien;
		this.sonstiges = sonstiges;
	}

	/**
	 * Needed by JAXB to create the object before setting fields on unmarshalling.
	 */
	public Patient() {

	}

	public String getVorname() {
		return this.vorname;
	}

	public String getNachname() {
		return this.nachname;
	}

	public String getGeschlecht() {
		return this.geschlecht;
	}

	public Date getDateBirth() {
		return this.dateBirth;
	}

	public Date getDateCreated() {
		return this.dateCreated;
	}

	public String getGewicht() {
		return this.gewicht;
	}

	public String getGroesse() {
		return this.groesse;
	}

	public String getKreatinin() {
		return this.kreatinin;
	}

	public String getAllergien() {
		return this.allergien;
	}

	public String getSonstiges() {
		return this.sonstiges;
	}

	@Override
	public String toString() {
		return "Patient [vorname=" + this.vorname + ", nachname=" + this.nachname + ", geschlecht="
				+ this.geschlecht + ", dateBirth=" + this.dateBirth + ", dateCreated=" + this.dateCreated
				+ ", gewicht=" + this.gewicht + ", groesse=" + this.groesse + ", kreatinin=" + this.kreatinin
				+ ", allergien=" + this.allergien + ", sonstiges=" + this.sonstiges + "]";
	}

}
