package app.lesson.listener;

import ru.talrilix.school.library.model.Contact;

/**
 * Forwards a contact event to the target; the flag is the online argument.
 */
public final class ContactTask implements Runnable {
    public final DeferredStageListener owner;
    public final Contact contact;
    public final boolean flag;

    public ContactTask(DeferredStageListener deferredStageListener, Contact contact, boolean z) {
        this.owner = deferredStageListener;
        this.contact = contact;
        this.flag = z;
    }
    @Override
    public final void run() {
        DeferredStageListener deferredStageListener = this.owner;
        Contact contact = this.contact;
        boolean bool = this.flag;
        deferredStageListener.target.onContact(contact, bool);
    }
}
