/*
 * Holds the sender details of a plan (name, postal code, city, street, phone, e-mail and export
 * time) for XML binding, each field written as a short attribute. It has no logic beyond plain
 * getters and a text dump.
 */
package de.obledor.wi.athina.data;

import java.util.Date;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Has no accessor-type annotation, unlike Patient and Medikament; the field annotations set the
 * attribute names, e.g. stadt as "o" and exportTime as "d".
 */
public class Author {

	@XmlAttribute(name = "n")
	public String name;

	@XmlAttribute(name = "plz")
	public String plz;

	@XmlAttribute(name = "o")
	public String stadt;

	@XmlAttribute(name = "s")
	public String strasse;

	@XmlAttribute(name = "tel")
	public String tel;

	@XmlAttribute(name = "m")
	public String email;

	@XmlAttribute(name = "d")
	public Date exportTime;

	public Author(final String name, final String plz, final String stadt, final String strasse, final String tel,
			final String email, final Date exportTime) {
		super();
		this.name = name;
		this.plz = plz;
		this.stadt = stadt;
		this.strasse = strasse;
		this.tel = tel;
		this.email = email;
		this.exportTime = exportTime;
	}

	/**
	 * No-argument constructor lets JAXB create the object before filling its fields while
	 * unmarshalling.
	 */
	public Author() {
	}

	public String getName() {
		return this.name;
	}

	public String getPlz() {
		return this.plz;
	}

	public String getStadt() {
		return this.stadt;
	}

	public String getStrasse() {
		return this.strasse;
	}

	public String getTel() {
		return this.tel;
	}

	public String getEmail() {
		return this.email;
	}

	public Date getExportTime() {
		return this.exportTime;
	}

	@Override
	public String toString() {
		return "Author [name=" + this.name + ", plz=" + this.plz + ", stadt=" + this.stadt + ", strasse=" + this.strasse
				+ ", tel=" + this.tel + ", email=" + this.email + ", exportTime=" + this.exportTime + "]";
	}

}
