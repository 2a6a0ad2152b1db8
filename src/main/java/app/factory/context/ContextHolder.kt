package app.factory.context

import android.content.Context

// Обёртка над Context
class ContextHolder(val context: Context)
