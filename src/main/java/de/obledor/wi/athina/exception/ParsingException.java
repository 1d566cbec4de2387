package de.obledor.wi.athina.exception;

/**
 * Checked exception for data that cannot be read or written. The error code is shown to the user
 * in hex, so a problem can be reported by its number.
 */
public class ParsingException extends Exception
{
	private static final long serialVersionUID = 4087716592374981536L;

	private final int errorCode;
	
	public ParsingException(int errorCode, String message)
	{
		super(message);
		
		this.errorCode = errorCode;
	}
	
	public ParsingException(int errorCode, String message, Throwable cause)
	{
		super(message, cause);
		
		this.errorCode = errorCode;
	}
	
	public int getErrorCode()
	{
		return errorCode;
	}
}
