/*
 * Parcelable container that carries journal marks, extra marks, attendance records and one
 * optional AttendanceDTO between Android components. writeToParcel and the Parcel constructor must
 * keep the same field order, because Parcel data holds no field names, and a mismatch would
 * misread every later field.
 */
package app.attestation.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ru.talrilix.school.library.journal.core.model.AttendanceDTO;
import ru.talrilix.school.library.journal.core.model.MarkDTO;

public class JournalEntries implements Parcelable {

	public final ArrayList<MarkDTO> marks = new ArrayList<>();
	public final ArrayList<MarkDTO> extraMarks = new ArrayList<>();
	public final ArrayList<AttendanceDTO> attendances = new ArrayList<>();

	/**
	 * Stays null unless assigned, and a null value is written and read back as null.
	 */
	public AttendanceDTO attendance = null;


	/**
	 * Android looks up this static CREATOR to rebuild instances from a Parcel, and it delegates to
	 * the Parcel constructor.
	 */
	public static final Creator<JournalEntries> CREATOR = new Creator<JournalEntries>() {
		@Override
		public JournalEntries createFromParcel(Parcel in) {
			return new JournalEntries(in);
		}

		@Override
		public JournalEntries[] newArray(int size) {
			return new JournalEntries[size];
		}
	};

	public JournalEntries() {}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(marks);
		dest.writeSerializable(attendance);
		dest.writeList(extraMarks);
		dest.writeList(attendances);
	}

	// Reads in the same order as writeToParcel writes.
	public JournalEntries(Parcel in) {
		// The final lists were just initialized empty, so readList fills them with only the
		// parcelled elements.
		in.readList(marks, MarkDTO.class.getClassLoader());
		attendance = (AttendanceDTO) in.readSerializable();
		in.readList(extraMarks, MarkDTO.class.getClassLoader());
		in.readList(attendances, AttendanceDTO.class.getClassLoader());
	}
}
