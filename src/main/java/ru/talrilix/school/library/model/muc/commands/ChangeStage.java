/*
 * Carries one integer stage identifier as a command of type STAGE. The class annotations make
 * Jackson use the named custom serializer and deserializer for this class instead of its default
 * bean handling.
 */
package ru.talrilix.school.library.model.muc.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import ru.talrilix.school.library.api2.jabber.muc.jackson.ChangeStageDeserializer;
import ru.talrilix.school.library.api2.jabber.muc.jackson.ChangeStageSerializer;
import ru.talrilix.school.library.model.muc.MucCommandType;

@JsonDeserialize(using = ChangeStageDeserializer.class)
@JsonSerialize(using = ChangeStageSerializer.class)
public class ChangeStage extends MucCommand {
    private final int stageId;

    @JsonCreator
    public ChangeStage(@JsonProperty("stageId") int stageId) {
        this.stageId = stageId;
    }

    public int getStageId() {
        return stageId;
    }

    @Override
    public MucCommandType getType() {
        return MucCommandType.STAGE;
    }

    @Override
    public String toString() {
        return "ChangeStage{stageId=" + stageId + '}';
    }
}
