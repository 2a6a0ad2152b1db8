/*
 * Plain holder for a conduction's saved details: room, lesson template id, lesson state,
 * no-teacher and invite flags, a timestamp and a uuid. Most fields are fixed by the constructor.
 * Only the template id and the conduction name can change afterwards, through their setters.
 * toString prints every field except the conduction name.
 */
package ru.talrilix.school.library.lesson_conduction.model;

import app.pupil.lesson.event.LessonState;

public class RestoredConduction {
    private final String room;
    /**
     * This is the only constructor-set field that is not final, because setLessonTemplateId can
     * replace it later.
     */
    private int lessonTemplateId;
    private final LessonState state;
    private final boolean isWrecklyBrokenDueToNoTeacher;
    private final boolean isStartLessonReceived;
    private final boolean receivedInvite;
    /**
     * The value is stored exactly as passed in. Nothing here checks its unit, or whether it agrees
     * with isWrecklyBrokenDueToNoTeacher.
     */
    private final long becameWrecklyBrokenDueToNoTeacherTimestamp;
    private final String uuid;
    /**
     * The name is not a constructor argument. It starts as an empty string until setConductionName
     * is called, and it is left out of toString.
     */
    private String conductionName = "";

    public RestoredConduction(
            String room, int lessonTemplateId, LessonState state,
            boolean isWrecklyBrokenDueToNoTeacher, boolean isStartLessonReceived, boolean receivedInvite,
            long becameWrecklyBrokenDueToNoTeacherTimestamp, String uuid) {
        this.room = room;
        this.lessonTemplateId = lessonTemplateId;
        this.state = state;
        this.isWrecklyBrokenDueToNoTeacher = isWrecklyBrokenDueToNoTeacher;
        this.isStartLessonReceived = isStartLessonReceived;
        this.receivedInvite = receivedInvite;
        this.becameWrecklyBrokenDueToNoTeacherTimestamp = becameWrecklyBrokenDueToNoTeacherTimestamp;
        this.uuid = uuid;
    }

    public long getBecameWrecklyBrokenDueToNoTeacherTimestamp() {
        return becameWrecklyBrokenDueToNoTeacherTimestamp;
    }

    public String getConductionName() {
        return conductionName;
    }

    public int getLessonTemplateId() {
        return lessonTemplateId;
    }

    public String getRoom() {
        return room;
    }

    public LessonState getState() {
        return state;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isReceivedInvite() {
        return receivedInvite;
    }

    public boolean isStartLessonReceived() {
        return isStartLessonReceived;
    }

    public boolean isWrecklyBrokenDueToNoTeacher() {
        return isWrecklyBrokenDueToNoTeacher;
    }

    public void setConductionName(String conductionName) {
        this.conductionName = conductionName;
    }

    public void setLessonTemplateId(int lessonTemplateId) {
        this.lessonTemplateId = lessonTemplateId;
    }

    @Override
    public String toString() {
        // Strings are printed inside single quotes for the room only. The uuid and the state are
        // printed bare, so a null uuid shows as the word null.
        return "RestoredConduction{" +
                "room='" + room + '\'' +
                ", lessonTemplateId=" + lessonTemplateId +
                ", state=" + state +
                ", isWrecklyBrokenDueToNoTeacher=" + isWrecklyBrokenDueToNoTeacher +
                ", isStartLessonReceived=" + isStartLessonReceived +
                ", receivedInvite=" + receivedInvite +
                ", becameWrecklyBrokenDueToNoTeacherTimestamp=" + becameWrecklyBrokenDueToNoTeacherTimestamp +
                ", uuid=" + uuid +
                '}';
    }
}
