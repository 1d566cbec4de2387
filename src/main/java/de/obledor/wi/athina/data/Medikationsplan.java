/*
 * Root object of a plan document, tying one patient, one author and the list of plan entries
 * together for JAXB marshalling and unmarshalling.
 */
package de.obledor.wi.athina.data;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Serialised as element "MP" in a fixed namespace, with children "P", "A" and "M"; FIELD access
 * means only these fields are bound.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "MP", namespace = "http://wi.rwth-aachen.de/papp/XML_Schema#ATHINA")
public class Medikationsplan {
	@XmlElement(name = "P")
	public Patient patient;
	@XmlElement(name = "A")
	public Author author;
	@XmlElement(name = "M")
	public List<MPListEntry> medEntries;

	public Medikationsplan() {
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show up in the plan.
	 */
	public Medikationsplan(final Patient patient, final Author author,
			final List<MPListEntry> medikamente) {
		super();
		this.patient = patient;
		this.author = author;
		this.medEntries = medikamente;
	}

	public Patient getPatient() {
		return this.patient;
	}

	public Author getAuthor() {
		return this.author;
	}

	public List<MPListEntry> getMedEntryList() {
		return this.medEntries;
	}

    @Override
    public String toString() {
        return "Medikationplan[\npatient=" + patient + ",\nauthor=" + author
                + ",\nmedEntries=" + medEntries + "\n]";
    }


}
