/*
 * Checked exception carrying only a text, thrown by tryParseCommonMessage for unrecognized
 * commands.
 */
package ru.talrilix.school.library.api2.jabber;

public class ParseMessageException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParseMessageException(String message) {
		super(message);
	}

}
