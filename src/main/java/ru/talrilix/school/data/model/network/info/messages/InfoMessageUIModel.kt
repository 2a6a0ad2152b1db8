package ru.talrilix.school.data.model.network.info.messages

private const val TAG_MESSAGE = "ITEM_INFO_MESSAGE"

/**
 * Same text as the prefix used in InfoMessagePageUIModel.id; keep them equal if either changes.
 */
private const val TAG_MESSAGE_PAGE = "ITEM_INFO_MESSAGE_PAGE"
