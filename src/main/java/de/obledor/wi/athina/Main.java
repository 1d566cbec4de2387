package de.obledor.wi.athina;

import de.obledor.wi.athina.gui.MainGUI;

import javafx.application.Application;

/**
 * 
 * Der Einstiegspunkt des Programms. 
 *
 */
public class Main {

	/**
	 * Der Einstiegspunkt des Programms. 
	 */
	public static void main(String[] args) {
		// Starts the JavaFX application with MainGUI as its application class.
		Application.launch(MainGUI.class, args);
	}
}
