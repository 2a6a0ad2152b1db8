/*
 * Records every HomeworkEntryView call as a Moxy view command so that screens attaching later, or
 * re-attaching after recreation, can be brought up to date. Each method builds a command and hands
 * it to viewCommands.beforeApply so the queue's strategy can store it. It returns early when no
 * view is attached; otherwise it forwards the same arguments to every attached view and then calls
 * afterApply. AddToEndSingleStrategy commands stay in the queue for replay, while
 * OneExecutionStateStrategy ones are dropped once applied, so the early return keeps a one-shot
 * message pending until a view arrives.
 */
package app.homework.entry.view;

import app.homework.entry.attachment.AttachmentFileModel;
import app.homework.paragraphs.SelectParagraphScreenParams;
import app.lesson.modal.UriAttachment;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import ru.talrilix.school.library.homework.core.model.HomeworkMaterialDTO;
import ru.talrilix.school.library.mvp.models.AttachmentDTO;
import ru.talrilix.school.library.mvp.models.GroupDTO;

/**
 * Extends MvpViewState, whose viewCommands queue and views set are shared by all methods below;
 * the nested commands are inner classes, so each instance also keeps a reference to this view
 * state.
 */
public class HomeworkMaterialsViewState
    extends MvpViewState<HomeworkEntryView>
    implements HomeworkEntryView {
  /**
   * One-shot network error: if no view is attached, the command stays queued and is shown once on
   * attach, after which afterApply removes it.
   */
  @Override
  public void showNoNetworkError() {
    HomeworkMaterialsViewState.ShowNoNetworkMessageCommand showNoNetworkMessageCommand = new HomeworkMaterialsViewState.ShowNoNetworkMessageCommand();
    viewCommands.beforeApply(showNoNetworkMessageCommand);
    if (hasNotView()) return;
    for (HomeworkEntryView homeworkEntryView : views) {
      homeworkEntryView.showNoNetworkError();
    }
    viewCommands.afterApply(showNoNetworkMessageCommand);
  }
  /**
   * The string given to super is this command's tag and differs from the method name, while apply
   * still calls showNoNetworkError.
   */
  public class ShowNoNetworkMessageCommand
      extends ViewCommand<HomeworkEntryView> {
    public ShowNoNetworkMessageCommand() {
      super("showNoNetworkMessage", OneExecutionStateStrategy.class);
    }
    @Override
    public void apply(HomeworkEntryView view) {
      view.showNoNetworkError();
    }
  }
  /**
   * Remove-button visibility is kept state: the queue holds only the latest value, so after
   * setRemoveButtonVisible(true) and then (false), a view that attaches replays just false.
   */
  @Override
  public void setRemoveButtonVisible(boolean visible) {
    HomeworkMaterialsViewState.ShowRemoveVariantButtonCommand showRemoveVariantButtonCommand = new HomeworkMaterialsViewState.ShowRemoveVariantButtonCommand(visible);
    viewCommands.beforeApply(showRemoveVariantButtonCommand);
    if (hasNotView()) return;
    for (HomeworkEntryView homeworkEntryView : views) {
      homeworkEntryView.setRemoveButtonVisible(visible);
    }
    viewCommands.afterApply(showRemoveVariantButtonCommand);
  }
  public class ShowRemoveVariantButtonCommand
      extends ViewCommand<HomeworkEntryView> {
    /**
     * Captured at call time, so a replay reapplies this visibility rather than any later value.
     */
    public final boolean visible;
    public ShowRemoveVariantButtonCommand(boolean visible) {
      super("showRemoveVariantButton", AddToEndSingleStrategy.class);
      this.visible = visible;
    }
    @Override
    public void apply(HomeworkEntryView view) {
      view.setRemoveButtonVisible(visible);
    }
  }
  /**
   * The attachment list is kept for replay and replaces any earlier list, so a recreated view
   * shows the most recent attachments.
   */
  @Override
  public void showAttachments(List<AttachmentFileModel> attachments) {
    HomeworkMaterialsViewState.ShowAttachmentsCommand showAttachmentsCommand = new HomeworkMaterialsViewState.ShowAttachmentsCommand(attachments);
    viewCommands.beforeApply(showAttachmentsCommand);
    if (hasNotView()) return;
    for (HomeworkEntryView homeworkEntryView : views) {
      homeworkEntryView.showAttachments(attachments);
    }
    viewCommands.afterApply(showAttachmentsCommand);
  }
  public class ShowAttachmentsCommand
      extends ViewCommand<HomeworkEntryView> {
    /**
     * Stores the caller's list reference as passed; changes made to that list after the call
     * appear when the command is replayed.
     */
    public final List<AttachmentFileModel> attachments;
    public ShowAttachmentsCommand(List<AttachmentFileModel> attachments) {
      super("showAttachments", AddToEndSingleStrategy.class);
      this.attachments = attachments;
    }
    @Override
    public void apply(HomeworkEntryView view) {
      view.showAttachments(attachments);
    }
  }
  /**
   * Opens scenario selection once, forwarding the materials, group and position unchanged; if no
   * view is attached, the dialog opens when one attaches and the command is then discarded.
   */
  @Override
  public void showScenarioSelection(List<HomeworkMaterialDTO> homeworkMaterials, GroupDTO group, int position) {
    HomeworkMaterialsViewState.OpenSelectScenarioDialogCommand openSelectScenarioDialogCommand = new HomeworkMaterialsViewState.OpenSelectScenarioDialogCommand(homeworkMaterials, group, position);
    viewCommands.beforeApply(openSelectScenarioDialogCommand);
    if (hasNotView()) return;
    for (HomeworkEntryView homeworkEntryView : views) {
      homeworkEntryView.showScenarioSelection(homeworkMaterials, group, position);
    }
    viewCommands.afterApply(openSelectScenarioDialogCommand);
  }
  public class OpenSelectScenarioDialogCommand
      extends ViewCommand<HomeworkEntryView> {
    public final List<HomeworkMaterialDTO> homeworkMaterials;
    public final GroupDTO group;
    /**
     * Kept alongside the list so the replayed dialog receives the same position value that the
     * caller passed.
     */
    public final int position;
    public OpenSelectScenarioDialogCommand(List<HomeworkMaterialDTO> homeworkMaterials, GroupDTO group,
        int position) {
      super("openSelectScenarioDialog", OneExecutionStateStrategy.class);
      this.homeworkMaterials = homeworkMaterials;
      this.group = group;
      this.position = position;
    }
    @Override
    public void apply(HomeworkEntryView view) {
      view.showScenarioSelection(homeworkMaterials, group, position);
    }
  }
  /**
   * The attach menu is a one-shot popup, so it is not reopened when a view is recreated after it
   * has already been shown.
   */
  @Override
  public void showAttachMenu() {
    HomeworkMaterialsViewState.ShowPopupCommand showPopupCommand = new HomeworkMaterialsViewState.ShowPopupCommand();
    viewCommands.beforeApply(showPopupCommand);
    if (hasNotView()) return;
    for (HomeworkEntryView homeworkEntryView : views) {
      homeworkEntryView.showAttachMenu();
    }
    viewCommands.afterApply(showPopupCommand);
  }
  public class ShowPopupCommand
      extends ViewCommand<HomeworkEntryView> {
    public ShowPopupCommand() {
      super("showPopup", OneExecutionStateStrategy.class);
    }
    @Override
    public void apply(HomeworkEntryView view) {
      view.showAttachMenu();
    }
  }
  /**
   * The upload dialog for the given UriAttachment runs once per call; the form object is held only
   * until the command has been applied to a view.
   */
  @Override
  public void showUploadDialog(UriAttachment uploadForm) {
    HomeworkMaterialsViewState.ShowUploadDialogCommand showUploadDialogCommand = new HomeworkMaterialsViewState.ShowUploadDialogCommand(uploadForm);
    viewCommands.beforeApply(showUploadDialogCommand);
    if (hasNotView()) return;
    for (HomeworkEntryView homeworkEntryView : views) {
      homeworkEntryView.showUploadDialog(uploadForm);
    }
    viewCommands.afterApply(showUploadDialogCommand);
  }
  public class ShowUploadDialogCommand
      extends ViewCommand<HomeworkEntryView> {
    public final UriAttachment uploadForm;
    public ShowUploadDialogCommand(UriAttachment uploadForm) {
      super("showUploadDialog", OneExecutionStateStrategy.class);
      this.uploadForm = uploadForm;
    }
    @Override
    public void apply(HomeworkEntryView view) {
      view.showUploadDialog(uploadForm);
    }
  }
  /**
   * Shows the uploaded-files dialog once with the given AttachmentDTO list, which the command
   * holds by reference until it is applied.
   */
  @Override
  public void showUploadedAttachments(List<AttachmentDTO> uploadedAttachments) {
    HomeworkMaterialsViewState.OpenSelectUploadedFilesDialogCommand openSelectUploadedFilesDialogCommand = new HomeworkMaterialsViewState.OpenSelectUploadedFilesDialogCommand(uploadedAttachments);
    viewCommands.beforeApply(openSelectUploadedFilesDialogCommand);
    if (hasNotView()) return;
    for (HomeworkEntryView homeworkEntryView : views) {
      homeworkEntryView.showUploadedAttachments(uploadedAttachments);
    }
    viewCommands.afterApply(openSelectUploadedFilesDialogCommand);
  }
  public class OpenSelectUploadedFilesDialogCommand
      extends ViewCommand<HomeworkEntryView> {
    public final List<AttachmentDTO> uploadedAttachments;
    public OpenSelectUploadedFilesDialogCommand(List<AttachmentDTO> uploadedAttachments) {
      super("openSelectUploadedFilesDialog", OneExecutionStateStrategy.class);
      this.uploadedAttachments = uploadedAttachments;
    }
    @Override
    public void apply(HomeworkEntryView view) {
      view.showUploadedAttachments(uploadedAttachments);
    }
  }
  /**
   * Paragraph selection opens once with the given SelectParagraphScreenParams; a null argument is
   * stored and forwarded as is, because neither the method nor the command checks it.
   */
  @Override
  public void showParagraphSelection(SelectParagraphScreenParams paragraph) {
    HomeworkMaterialsViewState.OpenSelectParagraphDialogCommand openSelectParagraphDialogCommand = new HomeworkMaterialsViewState.OpenSelectParagraphDialogCommand(paragraph);
    viewCommands.beforeApply(openSelectParagraphDialogCommand);
    if (hasNotView()) return;
    for (HomeworkEntryView homeworkEntryView : views) {
      homeworkEntryView.showParagraphSelection(paragraph);
    }
    viewCommands.afterApply(openSelectParagraphDialogCommand);
  }
  public class OpenSelectParagraphDialogCommand
      extends ViewCommand<HomeworkEntryView> {
    public final SelectParagraphScreenParams paragraph;
    public OpenSelectParagraphDialogCommand(SelectParagraphScreenParams paragraph) {
      super("openSelectParagraphDialog", OneExecutionStateStrategy.class);
      this.paragraph = paragraph;
    }
    @Override
    public void apply(HomeworkEntryView view) {
      view.showParagraphSelection(paragraph);
    }
  }
  /**
   * Description text is replayable state; repeated calls leave only the last string in the queue,
   * so a reattached view shows the newest description.
   */
  @Override
  public void setDescription(String description) {
    HomeworkMaterialsViewState.ShowDescriptionCommand showDescriptionCommand = new HomeworkMaterialsViewState.ShowDescriptionCommand(description);
    viewCommands.beforeApply(showDescriptionCommand);
    if (hasNotView()) return;
    for (HomeworkEntryView homeworkEntryView : views) {
      homeworkEntryView.setDescription(description);
    }
    viewCommands.afterApply(showDescriptionCommand);
  }
  public class ShowDescriptionCommand
      extends ViewCommand<HomeworkEntryView> {
    public final String description;
    public ShowDescriptionCommand(String description) {
      super("showDescription", AddToEndSingleStrategy.class);
      this.description = description;
    }
    @Override
    public void apply(HomeworkEntryView view) {
      view.setDescription(description);
    }
  }
  /**
   * The file-size limit error is shown once per call; two calls made before any view attaches
   * queue two commands, and each is shown once.
   */
  @Override
  public void showFileSizeLimitError() {
    HomeworkMaterialsViewState.ShowLimitSizeMessageCommand showLimitSizeMessageCommand = new HomeworkMaterialsViewState.ShowLimitSizeMessageCommand();
    viewCommands.beforeApply(showLimitSizeMessageCommand);
    if (hasNotView()) return;
    for (HomeworkEntryView homeworkEntryView : views) {
      homeworkEntryView.showFileSizeLimitError();
    }
    viewCommands.afterApply(showLimitSizeMessageCommand);
  }
  /**
   * Carries no data; apply only triggers showFileSizeLimitError on the view it is given.
   */
  public class ShowLimitSizeMessageCommand
      extends ViewCommand<HomeworkEntryView> {
    public ShowLimitSizeMessageCommand() {
      super("showLimitSizeMessage", OneExecutionStateStrategy.class);
    }
    @Override
    public void apply(HomeworkEntryView view) {
      view.showFileSizeLimitError();
    }
  }
}
