package app.lesson.conduction;

/**
 * Turns on the font-size warning in the owner when run.
 */
public final class SetFlagTask implements Runnable {
    public final TeacherLessonActivity2 owner;

    public SetFlagTask(TeacherLessonActivity2 teacherlessonactivity2) {
        super();
        this.owner = teacherlessonactivity2;
    }

    @Override
    public final void run() {
        owner.updateCaLFontSizeWarning(true);
    }
}
