/*
 * Assigns a test variant to one pupil as a SET_VARIANT command. Unlike the annotated siblings,
 * Jackson reads it through the annotated constructor and writes it through the two getters using
 * its default bean handling, so the property names pupilId and variantId form the wire format.
 */
package ru.talrilix.school.library.model.muc.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ru.talrilix.school.library.model.muc.MucCommandType;

public class SetVariant extends MucCommand {
    private final int pupilId;
    private final int variantId;

    @JsonCreator
    public SetVariant(@JsonProperty("pupilId") int pupilId, @JsonProperty("variantId") int variantId) {
        this.pupilId = pupilId;
        this.variantId = variantId;
    }

    public int getPupilId() {
        return pupilId;
    }

    @Override
    public MucCommandType getType() {
        return MucCommandType.SET_VARIANT;
    }

    public int getVariantId() {
        return variantId;
    }

    @Override
    public String toString() {
        return "SetVariant{variantId=" + variantId + ", pupilId=" + pupilId + '}';
    }
}
