/*
 * Group of students within a union, built from server JSON, from a GroupDTO for lesson conduction,
 * or from an existing Union as an elective group. Its own type field, a GroupType, hides the type
 * inherited from Union, which the no-argument constructor sets through super.type.
 */
package ru.talrilix.school.library.api2.model;

import app.session.init.AppComponentHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.talrilix.school.R;
import ru.talrilix.school.library.api2.core.ParseHelper;
import ru.talrilix.school.library.model.Contact;
import ru.talrilix.school.library.mvp.models.GroupDTO;

public class Group extends Union implements Iterable<Contact> {
    public enum GroupType {
        VariantGroup, // собственно вариант
        ElectiveGroup // произвольная группа (может быть и в несколько вариантов)
    }

    public int subject_id;
    public int school_id;
    public GroupType type;

    @Override
    public UnionType getType(String value) {
        return UnionType.Group;
    }


    public Group() {
        super();
        super.type = UnionType.Group;
    }

    /**
     * Keys handed to ParseHelper.parse: name as a string and four integer keys; no date keys are
     * given.
     */
    private static final ParseHelper<Group> helper = new ParseHelper<Group>() {
        @Override
        public List<String> getStringFields() {
            return Collections.singletonList("name");
        }

        @Override
        public List<String> getIntFields() {
            return Arrays.asList("union_id", "subject_id", "teacher_id", "school_id");
        }

        @Override
        public List<String> getDateFields() {
            return null;
        }
    };

    public Group(JSONObject json) {
        super(json);
        helper.parse(this, json);
        // Student ids come from pupil_ids, student_profile_ids or student_ids, in that order. A
        // fresh HashSet replaces any earlier set and collapses duplicate ids.
        JSONArray array = optStudentProfileIdsOrPupilIds(json);
        this.student_profile_ids = new HashSet<>();

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                this.student_profile_ids.add(array.optInt(i));
            }
        }
        String type_str = json.optString("type");

        // valueOf is case-sensitive, and a missing key yields an empty string. So "ElectiveGroup"
        // parses, but a missing key or any other text falls back to VariantGroup.
        try {
            type = GroupType.valueOf(type_str);
        } catch (Exception e) {
            type = GroupType.VariantGroup;
        }
    }

    private Group(GroupDTO groupDTO) {
        this.id = groupDTO.getGroupId();

        if (groupDTO.getStudentIds() != null) {
            student_profile_ids.addAll(groupDTO.getStudentIds());
        }
    }

    public static Group createForLessonConduction(GroupDTO groupDTO) {
        return new Group(groupDTO);
    }

    /**
     * The copy keeps the union's name and a new list of its student profiles, but takes id 0 and
     * type ElectiveGroup.
     */
    public Group(Union union) {
        this.id = 0;
        this.name = union.name;
        this.type = GroupType.ElectiveGroup;
        this.studentProfiles = new ArrayList<>(union.studentProfiles);
    }

    @Override
    public Iterator<Contact> iterator() {
        return null;
    }

    @Override
    public String toString() {
        return name != null ? name : AppComponentHolder.application().getString(R.string.unknown_group);
    }
}
