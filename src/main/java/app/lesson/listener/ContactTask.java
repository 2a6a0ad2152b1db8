/*
 * Replays an onContact call on the owner's target listener when run, with the contact and the
 * boolean captured at construction.
 */
package app.lesson.listener;

import ru.talrilix.school.library.model.Contact;

public final class ContactTask implements Runnable {
    public final DeferredStageListener owner;
    public final Contact contact;
    public final boolean flag;

    public ContactTask(DeferredStageListener owner, Contact contact, boolean flag) {
        this.owner = owner;
        this.contact = contact;
        this.flag = flag;
    }
    @Override
    public final void run() {
        this.owner.target.onContact(this.contact, this.flag);
    }
}
