/*
 * Serves as the base type for lesson commands: each subclass reports its MucCommandType, and the
 * static deserialize turns a JSON payload into the class that the type names. By default any
 * command may be deferred for any reason and reports itself valid. Subclasses override these
 * defaults to narrow them.
 */
package ru.talrilix.school.library.model.muc.commands;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

import ru.talrilix.school.library.api2.jabber.muc.MUCCommandHandler;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.model.muc.MucCommandExtended;
import ru.talrilix.school.library.model.muc.MucCommandType;

public abstract class MucCommand implements Serializable {
    @JsonIgnore
    public abstract MucCommandType getType();

    /**
     * A null or empty payload means a command without fields, so the type's class is built through
     * its public no-argument constructor. A class whose constructors all take arguments fails here
     * with NoSuchMethodException. Any such failure, or any parsing exception, is logged and
     * returns null rather than throwing, so callers must check the result for null.
     */
    public static MucCommand deserialize(String json, MucCommandType type) {
        if (TextUtils.isEmpty(json)) {
            try {
                return (MucCommand) type.getDeserializationClass().getConstructor().newInstance();
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException
                    | NoSuchMethodException e) {
                Tags.w(String.format(
                        "Не удалось десериализовать команду %s: %s", type, json), e, "LESSON_LIFECYCLE",
                        "IN_LESSON");
                return null;
            }
        } else try {
            return MUCCommandHandler.Companion.getMapper().readValue(json, type.getDeserializationClass());
        } catch (Exception e) {
            Tags.w(String.format(
                    "Не удалось десериализовать команду %s: %s", type, json), e, "LESSON_LIFECYCLE",
                    "IN_LESSON");
            return null;
        }
    }

    @Override
    public String toString() {
        return new StringBuilder("MucCommand{").append(getType()).append("}").toString();
    }

    public boolean canBeDeferredBy(MucCommandExtended.DeferringReason reason) {
        return true;
    }

    @JsonIgnore
    public boolean isValid() {
        return true;
    }
}
