/*
 * Runnable that calls updateCaLFontSizeWarning(true) on its TeacherLessonActivity2 owner each time
 * it runs.
 */
package app.lesson.conduction;

public final class SetFlagTask implements Runnable {
    public final TeacherLessonActivity2 owner;

    public SetFlagTask(TeacherLessonActivity2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.updateCaLFontSizeWarning(true);
    }
}
