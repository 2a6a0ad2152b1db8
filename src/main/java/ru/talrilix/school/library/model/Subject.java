/*
 * Models a school subject with an id and a name, plus JSON-mapped education levels, knowledge
 * fields and class unit ids. Subjects sort with the special "all" id first, then by name. Id 0
 * marks a dummy subject whose displayed name comes from a localized resource. The JSONObject
 * constructor fills classUnitIds from either an array of objects or an array of plain ids.
 */
package ru.talrilix.school.library.model;

import android.content.Context;

import app.lesson.modal.ContextHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.talrilix.school.R;
import ru.talrilix.school.library.mvp.models.SubjectEducationLevelDTO;

import com.google.gson.annotations.SerializedName;

public class Subject extends EntityIdName implements Comparable<Subject>, Serializable {
    @SerializedName("subject_group_id")
    private String subjectGroupId;
    @SerializedName("knowledge_fields")
    private List<Object> knowledgeFields;
    @SerializedName("knowledge_field_ids")
    private List<Object> knowledgeFieldIds;
    @SerializedName("education_levels")
    private List<SubjectEducationLevelDTO> educationLevels;
    @SerializedName("education_level_ids")
    private List<Integer> educationLevelIds;
    /**
     * Subjects with this id sort ahead of every other subject in compareTo.
     */
    private static final int ALL_SUBJECT_DISCIPLINE_ID = -1000;
    /**
     * Filled by the JSONObject constructor, while the other constructors leave it empty.
     */
    public final List<Integer> classUnitIds = new ArrayList<>();

    public Subject() {}

    public List<Integer> getEducationLevelIds() {
        return educationLevelIds;
    }

    public List<SubjectEducationLevelDTO> getEducationLevels() {
        return educationLevels;
    }

    @Override
    public String getName() {
        String ret;
        if (isDummy()) {
            Context context = ContextHolder.context.get();
            // With no context available, a fixed fallback name is used instead of the localized
            // label.
            if (context == null) {
                ret = "empty";
            } else {
                ret = context.getResources().getString(R.string.filter_without_discipline);
            }
        } else {
            ret = super.getName();
        }
        return ret;
    }

    public boolean isDummy() {
        return id == 0;
    }

    public void setEducationLevelIds(List<Integer> educationLevelIds) {
        this.educationLevelIds = educationLevelIds;
    }

    public void setEducationLevels(List<SubjectEducationLevelDTO> educationLevels) {
        this.educationLevels = educationLevels;
    }

    @Override
    public String toString() {
        // Returns the raw field rather than getName, so a dummy subject prints its stored name and
        // not the localized label.
        return name;
    }

    @Override
    public int compareTo(Subject x) {
        // Checked before the other side; two "all" subjects compare as equal.
        if (this.id == ALL_SUBJECT_DISCIPLINE_ID)
            return x.id == ALL_SUBJECT_DISCIPLINE_ID ? 0 : -1;

        if (x.id == ALL_SUBJECT_DISCIPLINE_ID)
            return 1;

        // A null name sorts first, and x's null name is caught below; two null names
        // compare as equal.
        if (this.name == null)
            return x.name == null ? 0 : -1;

        try {
            // Comparison is case-sensitive by UTF-16 code units, so "Zoology" sorts before
            // "algebra". A null x.name makes compareTo throw, and the catch answers 1, which puts
            // the null name first.
            return name.compareTo(x.name);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return 1;
        }
    }

    public Subject(JSONObject subject) {
        super(subject);

        // class_units wins when present, and the id field of each object is taken. Otherwise
        // class_unit_ids is read as plain numbers, where optInt gives 0 for an entry that cannot
        // be read as a number.
        JSONArray node = subject.optJSONArray("class_units");
        if (node == null) {
            node = subject.optJSONArray("class_unit_ids");
            if (node != null) {
                for (int i = 0; i < node.length(); i++) {
                    classUnitIds.add(node.optInt(i));
                }
            }
        } else {
            for (int i = 0; i < node.length(); i++) {
                classUnitIds.add(node.optJSONObject(i).optInt("id"));
            }
        }
        // When education_levels is present, node's numeric entries not already listed are
        // appended.
        if (subject.optJSONArray("education_levels") != null
                && node != null) {
            for (int i = 0; i < node.length(); i++) {
                Object entry = node.opt(i);
                if (entry instanceof Number && !classUnitIds.contains(((Number) entry).intValue())) {
                    classUnitIds.add(((Number) entry).intValue());
                }
            }
        }
    }

    public Subject(int id, String name) {
        // A null name becomes a label such as "Subject #7" for id 7, and Locale.US keeps the
        // digits ASCII.
        super(id, name == null ? String.format(Locale.US, "Subject #%d", id) : name);
    }

}
