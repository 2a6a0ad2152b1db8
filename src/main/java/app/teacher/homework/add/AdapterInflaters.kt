package app.teacher.homework.add

import android.view.LayoutInflater
import android.view.ViewGroup

/** Inflates and binds one row layout of the homework editor lists. */
typealias AdapterBindingInflater<VB> = (LayoutInflater, ViewGroup) -> VB

/** Gives the layout inflater for a row from the list it is added to. */
typealias AdapterParentInflater = (ViewGroup) -> LayoutInflater

/** Tells whether a row of the homework editor lists is of the delegate's kind. */
typealias AdapterPredicate = (Any, List<Any>, Int) -> Boolean
