/*
 * Records one visited content entry for navigation history. It extends ContentEntry, is built from
 * the same entry it wraps, and adds the direction the entry was shown with, a scroll point, a
 * label, a sentence with the words around it and a saved Bundle. Equality and hashing use the
 * superclass state plus the direction and the wrapped entry, so records that differ only in label,
 * scroll or sentence are equal. As a Parcelable, the parcel constructor must read fields in
 * exactly the order writeToParcel writes them.
 */
package ru.talrilix.school.library.model;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.book.content.NavigationDirection;
import lesson.content.SentenceHolder;

import ru.talrilix.school.library.book_content.model.ContentEntry;

public class HistoryEntry extends ContentEntry implements SentenceHolder, Parcelable
{
	private static final long serialVersionUID = 1L;
	
	private final ContentEntry contentEntry;
	private final Point scrollPosition;
	private String lastViewedLabel;
	private NavigationDirection appearance;
	private String sentence, wordsBefore, wordsAfter;
	private Bundle savedState;

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof HistoryEntry))
			return false;
		if (!super.equals(o))
			return false;

		HistoryEntry that = (HistoryEntry)o;

		// Enum constants are singletons, so reference comparison is enough, and two null
		// directions match.
		if (appearance != that.appearance)
			return false;
		return contentEntry != null ? contentEntry.equals(that.contentEntry) : that.contentEntry == null;

	}

	public NavigationDirection getAppearance()
	{
		return appearance;
	}

	public ContentEntry getEntry()
	{
		return contentEntry;
	}

	public String getLastViewedLabel()
	{
		return lastViewedLabel;
	}

	@Override
	public String getSentence()
	{
		return sentence;
	}
	@Override
	public String getWordsAfter()
	{
		return wordsAfter;
	}
	@Override
	public String getWordsBefore()
	{
		return wordsBefore;
	}

	@Override
	public int hashCode()
	{
		// Mixes the same fields equals checks, so equal records get equal hashes.
		int result = super.hashCode();
		result = 31 * result + (appearance != null ? appearance.hashCode() : 0);
		result = 31 * result + (contentEntry != null ? contentEntry.hashCode() : 0);
		return result;
	}

	public void setLastViewedLabel(String lastViewedLabel)
	{
		this.lastViewedLabel = lastViewedLabel;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		// Write order is the wire format: the parcel constructor reads back superclass, entry,
		// point, four strings, direction name and bundle in this sequence, so a new field must go
		// at the same spot in both.
		dest.writeParcelable(contentEntry, 0);
		dest.writeParcelable(scrollPosition, 0);
		dest.writeString(lastViewedLabel);
		dest.writeString(sentence);
		dest.writeString(wordsBefore);
		dest.writeString(wordsAfter);
		// A null appearance, which the public constructor allows, is written as an empty name
		// and read back as null.
		dest.writeString(appearance != null ? appearance.name() : "");
		dest.writeParcelable(savedState, 0);
	}




	// Parcelable creator:
	public static final Parcelable.Creator<HistoryEntry> CREATOR = new Parcelable.Creator<HistoryEntry>()
	{
		public HistoryEntry createFromParcel(Parcel source)
		{
			return new HistoryEntry(source);
		}
		public HistoryEntry[] newArray(int size)
		{
			return new HistoryEntry[size];
		}
	};
	// Parcel constructor:
	private HistoryEntry(Parcel parcel)
	{
		super(parcel);
		contentEntry = parcel.readParcelable(HistoryEntry.class.getClassLoader());
		scrollPosition = parcel.readParcelable(HistoryEntry.class.getClassLoader());
		lastViewedLabel = parcel.readString();
		sentence = parcel.readString();
		wordsBefore = parcel.readString();
		wordsAfter = parcel.readString();
		try
		{
			// An empty name written for a null direction, or a name that no constant carries,
			// makes valueOf throw IllegalArgumentException, and the catch turns that into null.
			appearance = NavigationDirection.valueOf(parcel.readString());
		}
		catch (IllegalArgumentException iae)
		{
			appearance = null;
		}
		savedState = parcel.readParcelable(Bundle.class.getClassLoader());
	}

	// OTHER CONSTRUCTOR:
	private HistoryEntry(ContentEntry inContentEntry)
	{
		super(inContentEntry);
		contentEntry = inContentEntry;
		// New entries start at the origin with an empty label, while the sentence fields and the
		// bundle stay null.
		scrollPosition = new Point(0, 0);
		lastViewedLabel = "";
	}
	
	public HistoryEntry(ContentEntry inContentEntry, NavigationDirection inAppearance)
	{
		this(inContentEntry);
		this.appearance = inAppearance;
	}
}
