package app.lesson.time

import app.session.CurrentValueHolder

class LessonTimeState {
    //The counter variable
    val counter = CurrentValueHolder(0L)
}
