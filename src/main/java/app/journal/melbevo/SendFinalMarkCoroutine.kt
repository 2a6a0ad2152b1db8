/*
 * Saves, changes or deletes one student's final mark for one period in the journal, then refreshes
 * the screen state. The invokeSuspend method compares the entered value with the cell's current
 * final mark. An empty value deletes the stored mark, and any other value is sent as an edit or a
 * new mark. Which endpoints and payload layout are used depends on whether the cell's education
 * type is GENERAL. The method then updates the view model's cached final-mark data in place, or
 * reloads state if a call fails.
 */
package app.journal.melbevo

import ru.talrilix.school.data.model.ui.journal.PeriodType
import ru.talrilix.school.data.model.ui.diary.EducationType
import timber.log.Timber
import app.journal.melbevo2.JournalMelbeVoCell
import app.ui.util.GradeFormatter
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineScope
import ru.talrilix.school.data.model.network.BasicResponse
import ru.talrilix.school.data.model.network.journal.AddFinalMarkItem
import ru.talrilix.school.data.model.network.marks.FinalMark
import ru.talrilix.school.data.model.network.marks.MarkFinalType

/**
 * The cell (markRequest) supplies the student, subject, period type, education type and the
 * current period marks; the view model supplies the repository, user preferences and state.
 */
class SendFinalMarkCoroutine(private val scope: CoroutineScope, private val viewModel: JournalViewModel, private val markValue: String?, private val markRequest: JournalMelbeVoCell) {
    /**
     * Runs every network call through execute(), so it blocks the calling thread until each
     * response arrives; it is a plain function, not a suspend one.
     */
    fun invokeSuspend() {
        // Normalises the entered value so it can be compared with the stored mark. A numeric
        // string is re-printed, so "05" becomes "5". A non-numeric one is looked up by shortType
        // among the first six MarkFinalType values and mapped to its type. A null value stays null
        // without throwing.
        val markUsingObjectId = try {
            markValue?.toInt()?.toString()
        } catch (e: Throwable) {
            MarkFinalType.values().take(6).firstOrNull { it.shortType == markValue }?.type
        }

        // Nothing happens at all, not even a re-render, when the new value equals the stored final
        // mark.
        if (markRequest.periodMarks?.finalMark != markUsingObjectId) {
            // A null or empty value means the mark is being cleared. If the cell has no
            // periodMarks or no finalMarkId, there is nothing to delete and the result defaults to
            // success.
            if(markValue.isNullOrEmpty()) {
                // Delete result
                val result = markRequest.periodMarks?.let { p ->
                    p.finalMarkId?.let { finalMarkId ->
                        try {
                            // GENERAL education deletes through the skill-mark endpoint, and every
                            // other type through the final-mark endpoint.
                            val response = if (markRequest.educationType == EducationType.GENERAL) {
                                viewModel.networkRepository.deleteSkillMark(finalMarkId)
                            } else {
                               viewModel.networkRepository.deleteFinalMarkUsingObjectId(finalMarkId)
                            }.execute()
                            // Only HTTP 200 counts as success. Otherwise the error body is parsed
                            // as BasicResponse to get its message. An exception from the call or
                            // the parse is logged and also yields failure.
                            if(response.raw().code == 200) {
                                Pair(true, null)
                            } else {
                                Pair(false, Moshi.Builder().build().adapter(BasicResponse::class.java).fromJson(response.errorBody()?.string() ?: "")?.message)
                            }
                        } catch (e: Throwable) {
                            Timber.e(e)
                            Pair(false, null)
                        }
                    }
                } ?: Pair(true, null)

                // On success, clears the id and value on the matching period of this student in
                // the cached finalMarkData, mutating those objects in place.
                if (result.first) {
                    val students = viewModel.state.finalMarkData?.third

                    students?.firstOrNull { it.id == markRequest.studentId }?.attestationPeriodsMarks?.forEach {
                        if (it.periodId == markRequest.periodMarks?.periodId) {
                            it.finalMarkId = null
                            it.finalMark = null
                        }
                    }
                } else {
                    // On failure, the screen is rebuilt from reloadState, and the method returns
                    // before the final state render below.
                    viewModel.render(
                        viewModel.reloadState()
                    )
                    return
                }
            }

            // Runs only for a non-empty value, so a cleared mark skips straight to the state
            // render at the end.
            if(!markValue.isNullOrEmpty()) {
                // These defaults describe a plain numeric mark: attested, five-point grading, no
                // debt, no certificate and no good reason.
                var academicDebt = false
                var attested = true
                var isSpravkaMark = false
                var isGoodReason = false
                var gradeSystemType: String? = "five"

                // A non-numeric value takes its flags and value from the matching MarkFinalType.
                // If none matches, attested becomes false, gradeSystemType becomes null and mark
                // is null.
                val mark = try {
                    markValue.toInt().toString()
                } catch (e: Throwable) {
                    val finalType = MarkFinalType.values().take(6).firstOrNull { it.shortType == markValue }
                    academicDebt = finalType?.academicDebt ?: false
                    attested = finalType?.attested ?: false
                    isSpravkaMark = finalType?.noMark ?: false
                    isGoodReason = finalType?.isGoodReason ?: false
                    gradeSystemType = finalType?.gradeSystemType
                    finalType?.value
                }
                // This holds the whole periodMarks entry, not a number; its periodId field is what
                // the checks below compare.
                val periodId = markRequest.periodMarks
                val finalMarkId = markRequest.periodMarks?.finalMarkId

                val finalMark: FinalMark?
                val firstQuarterId: Int?
                val secondQuarterId: Int?
                val thirdQuarterId: Int?
                if (markRequest.educationType != EducationType.GENERAL) {
                    // Puts the period id into exactly one of three slots, chosen by the selected
                    // period type. For example, PERIOD with periodId 12 gives secondQuarterId = 12
                    // and the other two slots null. An id of -1 goes into no slot.
                    firstQuarterId = if ((markRequest.selectedPeriodType == PeriodType.ATTESTATION_PERIOD || markRequest.selectedPeriodType == PeriodType.SYSTEM_FIRST_HALF_YEAR || markRequest.selectedPeriodType == PeriodType.SYSTEM_LAST_HALF_YEAR) && periodId != null && periodId.periodId != -1) {
                        periodId.periodId
                    } else {
                        null
                    }
                    secondQuarterId = if (markRequest.selectedPeriodType == PeriodType.PERIOD && periodId != null && periodId.periodId != -1) {
                        periodId.periodId
                    } else {
                        null
                    }
                    thirdQuarterId = if (markRequest.selectedPeriodType == PeriodType.MODULE && periodId != null && periodId.periodId != -1) {
                        periodId.periodId
                    } else {
                        null
                    }
                    // A period id of -1 marks the whole-year final mark.
                    val isYearFinalMark = periodId != null && periodId.periodId == -1
                    // With ATTESTATION_PERIOD selected, firstQuarterId is null and the mark is not
                    // a year mark only when periodMarks itself is null.
                    val markType = if (firstQuarterId == null && !isYearFinalMark && markRequest.selectedPeriodType == PeriodType.ATTESTATION_PERIOD) {
                        "attestation"
                    } else {
                        null
                    }

                    // Arguments are positional. In this layout the three period slots follow four
                    // nulls, whereas the GENERAL request below puts them right after isGoodReason.
                    val request = AddFinalMarkItem(
                        academicDebt,
                        isYearFinalMark,
                        attested,
                        markType,
                        isSpravkaMark,
                        viewModel.userPreferences.getUserId().toString(),
                        gradeSystemType,
                        isGoodReason,
                        null,
                        null,
                        null,
                        null,
                        firstQuarterId,
                        secondQuarterId,
                        thirdQuarterId,
                        markRequest.subjectId,
                        markRequest.studentId,
                        mark
                    )
                    // An existing finalMarkId means an edit; without one a new mark is added. A
                    // thrown exception is logged and gives null, and body() is also null for an
                    // unsuccessful HTTP response.
                    finalMark = if (finalMarkId != null) {
                        try {
                            viewModel.networkRepository.editFinalMarkUsingObjectId(finalMarkId, request).execute().body()
                        } catch (e: Throwable) {
                            Timber.e(e)
                            null
                        }
                    } else {
                        try {
                            viewModel.networkRepository.addFinalMarkUsingObjectId(request).execute().body()
                        } catch (e: Throwable) {
                            Timber.e(e)
                            null
                        }
                    }
                } else {
                    // Negative period ids stand for the year (-1) and the two half-years (-2, -3)
                    firstQuarterId = if ((markRequest.selectedPeriodType == PeriodType.ATTESTATION_PERIOD || markRequest.selectedPeriodType == PeriodType.SYSTEM_FIRST_HALF_YEAR || markRequest.selectedPeriodType == PeriodType.SYSTEM_LAST_HALF_YEAR) && periodId != null && periodId.periodId != -1 && periodId.periodId != -2 && periodId.periodId != -3) {
                        periodId.periodId
                    } else {
                        null
                    }
                    // Excluding -1, -2 and -3 keeps the year and half-year ids out of every period
                    // slot.
                    secondQuarterId = if (markRequest.selectedPeriodType == PeriodType.PERIOD && periodId != null && periodId.periodId != -1 && periodId.periodId != -2 && periodId.periodId != -3) {
                        periodId.periodId
                    } else {
                        null
                    }
                    thirdQuarterId = if (markRequest.selectedPeriodType == PeriodType.MODULE && periodId != null && periodId.periodId != -1 && periodId.periodId != -2 && periodId.periodId != -3) {
                        periodId.periodId
                    } else {
                        null
                    }
                    val isYearFinalMark = periodId != null && periodId.periodId == -1
                    // With no period slot set, the marker id decides the type. For example,
                    // periodId -2 gives "half_year_first" and -3 gives "half_year_last".
                    val markType = if(firstQuarterId == null) {
                        if(periodId != null && periodId.periodId == -2) {
                            "half_year_first"
                        } else if(periodId != null && periodId.periodId == -3) {
                            "half_year_last"
                        } else if(!isYearFinalMark && markRequest.selectedPeriodType == PeriodType.ATTESTATION_PERIOD) {
                            "attestation"
                        } else {
                            null
                        }
                    } else {
                        // With a real period id, only the half-year period types give a mark type.
                        // ATTESTATION_PERIOD with a real id sends null.
                        when (markRequest.selectedPeriodType) {
                            PeriodType.SYSTEM_FIRST_HALF_YEAR -> "half_year_first"
                            PeriodType.SYSTEM_LAST_HALF_YEAR -> "half_year_last"
                            else -> null
                        }
                    }
                    // This GENERAL layout fills the period slots early and sends null in four
                    // later positions.
                    val request = AddFinalMarkItem(academicDebt, isYearFinalMark, attested, markType, isSpravkaMark, viewModel.userPreferences.getUserId().toString(), gradeSystemType, isGoodReason, firstQuarterId, secondQuarterId, thirdQuarterId, markRequest.subjectId, null, null, null, null, markRequest.studentId, mark)

                    // GENERAL marks are edited or created through the school final-mark endpoints,
                    // with the same exception and null handling as above.
                    finalMark = if(finalMarkId != null) {
                        try {
                            viewModel.networkRepository.editSchoolFinalMarkUsingObjectId(finalMarkId, request).execute().body()
                        } catch (e: Throwable) {
                            Timber.e(e)
                            null
                        }
                    } else {
                        try {
                            viewModel.networkRepository.sendSchoolFinalMark(request).execute().body()
                        } catch (e: Throwable) {
                            Timber.e(e)
                            null
                        }
                    }
                }

                // A null result, whether from an exception or an empty body, reloads state and
                // returns without applying the mark.
                if(finalMark == null) {
                    viewModel.render(
                        viewModel.reloadState()
                    )
                    return
                }

                // Converts the server's saved mark into the pair that applyFinalMark stores
                // against the cell.
                val markPair = GradeFormatter.mapFinalMarkToPair(finalMark)

                viewModel.applyFinalMark(markRequest, markPair)
            }
            // Reached after a successful delete or save. Only finalMarkData, educationLevelIds,
            // selectedControlForm and the request's subjectId carry over; every other field takes
            // the constructor's value.
            val prev = viewModel.state

            val newState = JournalViewState(
                finalMarkData = prev.finalMarkData,
                educationLevelIds = prev.educationLevelIds,
                subjectId = markRequest.subjectId,
                selectedControlForm = prev.selectedControlForm
            )

            viewModel.render(newState)
            viewModel.render(newState)
        }
    }
}
