/*
 * Checked exception with the five standard Exception constructors, each forwarding its arguments
 * unchanged; the main window's import treats it, when a plain read throws it, as the cue to ask
 * for a password.
 */
package de.obledor.wi.athina.exception;

public class InvalidXMLException extends Exception
{
	private static final long serialVersionUID = 1552432765240648517L;

	public InvalidXMLException()
	{
		super();
	}
	
	public InvalidXMLException(String message)
	{
		super(message);
	}
	
	public InvalidXMLException(Throwable cause)
	{
		super(cause);
	}

	public InvalidXMLException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public InvalidXMLException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace)
	{
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
