/*
 * Describes a group of students, a class unit or a group, built from a server JSON object. The
 * JSON constructor lets an anonymous ParseHelper copy the integer "id" and string "name", then
 * collects "student_ids" into a set and turns "type" into a UnionType, with Unknown for anything
 * unreadable. The studentProfiles list starts empty and nothing here fills it.
 */
package ru.talrilix.school.library.api2.model;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.talrilix.school.library.api2.core.ParseHelper;
import ru.talrilix.school.library.user.model.Contact;

import base.app.util.common.CommonUtils;

public class Union extends Entity {
    public String name; // name
    public transient List<Contact.Student> studentProfiles = new ArrayList<>();
    /**
     * A set, so repeated ids in the JSON array are stored once.
     */
    public transient Set<Integer> student_profile_ids = new HashSet<>();
    public UnionType type;
    
    
    public Union() {}
    
    public enum UnionType {
        ClassUnit, Group, Unknown;
        
        /**
         * Null, empty or the literal text "null" give Unknown silently; any other unmatched value,
         * such as "group" in lowercase, is logged as a warning and also gives Unknown.
         */
        public static UnionType fromString(String value){
            if(TextUtils.isEmpty(value) || value.equals("null")){
                return UnionType.Unknown;
            }else {
                try {
                    return UnionType.valueOf(value);
                } catch (IllegalArgumentException e) {
                    Log.w("com.example.lms_api2", String.format("CalendarLesson.UnionType valueOf('%s')", value), e);
                    return UnionType.Unknown;
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Uses only its argument, never this union's fields.
     */
    public UnionType getType(String value) {
        return UnionType.fromString(value);
    }

    @Override
    public String toString() {
        final StringBuilder sb = CommonUtils.newBuilder("Union{");
        sb.append("pupils=").append(studentProfiles);
        sb.append(", name='").append(name);
        sb.append("', student_profile_ids=").append(student_profile_ids);
        sb.append('}');
        return sb.toString();
    }

    public Union(JSONObject if_union) {
        // Lists the JSON keys ParseHelper copies into this object: "id" as an int, "name" as a
        // string, and no date fields.
        new ParseHelper<Union>() {
            @Override
            public List<String> getIntFields() {
                return Collections.singletonList("id");
            }

            @Override
            public List<String> getStringFields() {
                return Collections.singletonList("name");
            }

            @Override
            public List<String> getDateFields() {
                return null;
            }
        }.parse(this, if_union);
        // A missing "student_ids" array leaves the set empty; entries that are not numbers become
        // 0 through optInt.
        student_profile_ids = new HashSet<>();
        JSONArray students = if_union.optJSONArray("student_ids");
        if (students != null) {
            for (int index = 0; index < students.length(); index++) {
                student_profile_ids.add(students.optInt(index));
            }
        }
        // A missing or unrecognised "type" ends up as UnionType.Unknown through fromString.
        type = getType(Entity.optString(if_union, "type"));
    }
        
}
