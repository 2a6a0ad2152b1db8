/*
 * Legacy contact model holding a person's ids, type, name parts, gender, birth date and subjects.
 * It is built from raw fields, from test respondent statistics, or by copying a new-model contact,
 * which it keeps a reference to. Equality and hashing use profileId and userId only, while
 * ordering compares formatted names, so compareTo can return 0 for contacts that are not equal.
 * Static helpers scan collections linearly and return the first contact matching a profile or user
 * id.
 */
package ru.talrilix.school.library.model;

import android.text.TextUtils;

import app.session.init.AppComponentHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import ru.talrilix.school.R;
import ru.talrilix.school.library.api2.Profiles;
import ru.talrilix.school.library.model.muc.commands.TestRespondentStatistics;

import base.app.util.common.CommonUtils;

@Deprecated
public class Contact implements Comparable<Contact>, Serializable {

	// The new-model contact this one was created from, if any
	private ru.talrilix.school.library.user.model.Contact contact = null;

	private static final long serialVersionUID = 2L;
	public String firstName;
	/**
	 * Public and settable, yet hashCode and equals depend on it, so changing it alters the hash of
	 * a contact already held in a hashed collection.
	 */
	public int profileId;
	public final int userId;
    private Profiles.UserType type;
    private String midName;
    public String lastName;
	private final Profiles.Gender gender;
    private String dateOfBirth;
	private final Set<Subject> subjects = new HashSet<>();

	public static Contact fromTestRespondentStatistics(TestRespondentStatistics statistics) {
		// Only the first name slot gets the respondent's name; user id is 0 and middle name, last
		// name and birth date are null.
		return new Contact(statistics.getPupilProfileId(), 0, Profiles.UserType.PUPIL, statistics.getName(), null, null, statistics.getGender(), null);
	}

	/**
	 * @return the non-empty name parts joined with spaces, last name first
	 */
	public static String getFormattedName(String lastName, String firstName, String midName) {
		// A space is added only when something precedes and the next part is non-empty: ("Lee",
		// "", "Jo") gives "Lee Jo", ("", "Ann", null) gives "Ann".
		StringBuilder sb = new StringBuilder();
		boolean hasLast = !TextUtils.isEmpty(lastName), hasName = !TextUtils.isEmpty(firstName), hasMid = !TextUtils.isEmpty(midName);
		sb.append(hasLast ? lastName : "");
		sb.append(sb.length() > 0 && hasName ? " " : "");
		sb.append(hasName ? firstName : "");
		sb.append(sb.length() > 0 && hasMid ? " " : "");
		sb.append(hasMid ? midName : "");
		return sb.toString();
	}

	private static Contact getByProfileId(Collection<Contact> contacts, final int profileId) {
		// A null collection yields null rather than a scan.
		if (contacts == null) return null;
		for(Contact contact : contacts) {
			if (contact.getProfileId() == profileId) {
				return contact;
			}
		}
		return null;
	}

	public static List<Integer> getIdsSet(Collection<Contact> contacts) {
		// Duplicate profile ids collapse to one, and the resulting list order follows the hash
		// set, not the input.
		Set<Integer> profileIds = new HashSet<Integer>();
		for(final Contact contact : contacts) {
			profileIds.add(contact.getProfileId());
		}
		return new ArrayList<Integer>(profileIds);
	}

	public static Integer getUserIdByProfileId(Collection<Contact> actualList, int id) {
		Contact result = Contact.getByProfileId(actualList, id);
		// Null means no contact with that profile id, or a null collection.
		if (result == null) return null;
		return result.getUserId();
	}

	public static Contact getByUserId(Collection<Contact> contacts, final int userId) {
		// Unlike getByProfileId there is no null check here, so the collection must be non-null.
		for(Contact contact : contacts) {
			if (contact.getUserId() == userId) {
				return contact;
			}
		}
		return null;
	}

	public Contact(int profileId, int userId, Profiles.UserType type, String fname, String mname, String lname, Profiles.Gender gender, String dateOfBirth) {
		this.profileId = profileId;
		this.userId = userId;
		this.type = type;
		this.firstName = fname;
		this.midName = mname;
		this.lastName = lname;
		this.gender = gender;
		this.dateOfBirth = dateOfBirth;
	}

	public Contact(ru.talrilix.school.library.user.model.Contact contact) {
		this.contact = contact;
		profileId = contact.getId();
		userId = contact.getUserId();
		type = contact.getType();
		String firstName = contact.getFirstName();
		// An empty first name or the literal "unknown" counts as missing.
		if (!TextUtils.isEmpty(firstName) && !firstName.equals("unknown")) {
			this.firstName = firstName;
			this.midName = contact.getMiddleName();
			this.lastName = contact.getLastName();
		}
		else {
			firstName = null;
			// For a missing name a student's shortName is tried first, then the localized
			// unavailable-data string; middle and last names are emptied so the formatted name
			// shows only that fallback.
			if (contact instanceof ru.talrilix.school.library.user.model.Contact.Student) {
				firstName = ((ru.talrilix.school.library.user.model.Contact.Student) contact).shortName;
			}
			if (TextUtils.isEmpty(firstName)) this.firstName =
					AppComponentHolder.application().getString(R.string.data_unavailable);
			else this.firstName = firstName;
			this.midName = ""; this.lastName = "";
		}
		this.dateOfBirth = contact.dateOfBirth;
		this.gender = contact.getGender();
		// Subjects are copied into this contact's own set.
		subjects.addAll(contact.getSubjects());
	}

	public final int getUserId() {
		return userId;
	}

	public ru.talrilix.school.library.user.model.Contact getContact() {
		return contact;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getFormattedName() {
		// Leaves out the middle name; getFormattedNameAsFullName includes it.
		return getFormattedName(lastName, firstName, "");
    }

	public String getFormattedNameAsFullName() {
		return getFormattedName(lastName, firstName, midName);
	}

	public Profiles.Gender getGender() {
		return gender;
	}

	public String getLastName() {
		return lastName;
	}

	public String getMidName() {
		return midName;
	}

	public int getProfileId() {
		return profileId;
	}

	public List<Subject> getSubjects() {
		// Returns a fresh list, so callers cannot change the internal set through it.
		return new ArrayList<Subject>(subjects);
	}

	public Profiles.UserType getType() {
		return type;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Profile 5 and user 7 hash to 5 * 31 + 7 = 162.
		int result = profileId;
		result = prime * result + userId;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// instanceof also accepts subclasses, and an equal pair needs both ids to match.
		if (!(obj instanceof Contact))
			return false;
		Contact other = (Contact) obj;
		if (profileId != other.profileId)
			return false;
		if (userId != other.userId)
			return false;
		return true;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public void setFirstName(String fname) {
		this.firstName = fname;
	}

	public void setLastName(String lname) {
		this.lastName = lname;
	}

	public void setMidName(String mname) {
		this.midName = mname;
	}

	public void setProfileId(int profileId) {
		this.profileId = profileId;
	}

	public void setSubjects(List<Subject> newSubjects) {
		// Existing subjects whose id matches any new subject are dropped before all new ones are
		// added: ids {1, 2} with new {2, 3} keep 1, replace 2 and add 3.
		Iterator<Subject> iterator = subjects.iterator();
		while (iterator.hasNext()) {
			Subject subject = iterator.next();
			for (Subject newSubject : newSubjects) {
				if (newSubject.getId() == subject.getId()) {
					iterator.remove();
					break;
				}
			}
		}
		subjects.addAll(newSubjects);
	}

	public void setType(Profiles.UserType type) {
		this.type = type;
	}

	public String toString() {
		return CommonUtils.newBuilder("Contact [").append(getFormattedName())
				.append("]")
				.toString();
	}

	@Override
	public int compareTo(Contact another) {
		// Orders by last name then first name as formatted, so contacts with identical names
		// compare as 0.
		return getFormattedName().compareTo(another.getFormattedName());
	}
}
