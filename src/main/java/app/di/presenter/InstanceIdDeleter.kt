/*
 * An RxJava Action that deletes the Firebase instance id. deleteInstanceId blocks, so run this off
 * the main thread. IOException is only logged, and other exceptions propagate.
 */
package app.di.presenter

import android.util.Log
import com.google.firebase.iid.FirebaseInstanceId
import ru.talrilix.school.library.api2.util.Tags
import io.reactivex.functions.Action
import java.io.IOException

internal object InstanceIdDeleter : Action {

    override fun run() {
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId()
            Log.d("Firebase", "unsubscribe from all topics")
        } catch (e: IOException) {
            Tags.e("Failed delete firebase instance", e)
        }
    }
}
