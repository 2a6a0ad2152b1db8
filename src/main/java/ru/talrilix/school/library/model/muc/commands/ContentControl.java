/*
 * Represents a content-control command, made of an Action that says what to do with the displayed
 * content and an argument array whose meaning depends on that action. Unlike the annotated sibling
 * commands, Jackson builds it through the annotated constructor with its default handling.
 */
package ru.talrilix.school.library.model.muc.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

import ru.talrilix.school.library.model.muc.MucCommandExtended;
import ru.talrilix.school.library.model.muc.MucCommandType;

public class ContentControl extends MucCommand {
    private final Action action;
    /**
     * Left untyped because each action takes different arguments. Nothing here checks their count
     * or types, and the array is null when the JSON omits it.
     */
    private final Object[] args;

    @SuppressWarnings("unused")
    public enum Action {
        startVideo, stopVideo, stopSlideshow, startSlideshow, goToSlide, scroll,
        open3Dscene, rotate3Dscene, close3Dscene, setContentScale
    }

    @JsonCreator
    public ContentControl(@JsonProperty("action") Action action,
                          @JsonProperty("args") Object[] args) {
        this.action = action;
        this.args = args;
    }

    @Override
    public boolean canBeDeferredBy(MucCommandExtended.DeferringReason reason) {
        if (reason == MucCommandExtended.DeferringReason.CAN_TOUCH_UI) {
            return !Arrays.asList(Action.open3Dscene, Action.close3Dscene).contains(action);
        }
        return super.canBeDeferredBy(reason);
    }

    public Action getAction() {
        return action;
    }

    public Object[] getArgs() {
        return args;
    }

    @Override
    public MucCommandType getType() {
        return MucCommandType.CONTENT_CONTROL_COMMAND;
    }

    @Override
    public String toString() {
        return String.format("ContentControl{action=%s, args=%s}", action, Arrays.toString(args));
    }
}
