/*
 * Holds a ConnectivityManager; the Context is taken only as a constructor argument.
 */
package app.lesson.modal

import android.content.Context
import android.net.ConnectivityManager

class ConnectivityHolder(context: Context, val connectivityManager: ConnectivityManager)
