package ru.talrilix.school.data.model.ui.chat
