/*
 * Items that expose an id, a name and a pick-list Step.
 */
package ru.talrilix.school.library.mvp.models;

import app.school.library.client.dialog.picklist.Step;

public interface PickListElement {
    Integer getId();

    String getName();

    Step getStep();
}
