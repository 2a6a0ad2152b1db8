/*
 * Consumer that replaces the owning profile's contacts with the loaded students.
 */
package app.contacts.load

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.model.Contact
import ru.talrilix.school.library.mvp.models.StudentProfileDTO

class StudentContactsSetter(
    val owner: CurrentYearStudents
) : Consumer<List<StudentProfileDTO>> {
    override fun accept(t: List<StudentProfileDTO>) {
        // Each student is wrapped as a Student contact, so an empty list clears the contacts.
        owner.profile.contacts = t.map { Contact(ru.talrilix.school.library.user.model.Contact.Student(it)) }
    }
}
